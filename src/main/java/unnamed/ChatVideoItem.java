/*
 * Chat bubble for a video message. render fills the thumbnail, duration and a status icon from the
 * message body. A tap downloads the video on a shared pool of five threads and opens
 * VideoPlayerActivity on the local file. Messages whose "msgisfire" attribute is true get a status
 * icon; once such a message is acked, its thumbnail and duration are hidden and taps do nothing.
 * Downloads run on pool threads, so UI changes go through the handler that render creates or
 * through runOnUiThread. Videos are stored encrypted under the cache root, named by a hash of
 * their remote URL, and reused on later taps.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.activity.VideoPlayerActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.imageview.MThumbImageView;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatVideoItem extends BaseMessageView {

    public ChatVideoItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_chatitem_l_video;
    }

    @ViewInject
    public ImageView imgdar;
    @ViewInject
    public MThumbImageView imgpic;
    @ViewInject
    public TextView tvduration;
    @ViewInject
    public View imgdownloading;
    /**
     * Created on the first render and bound to that thread's looper; setDownloading posts through
     * it from pool threads.
     */
    public Handler handler;

    @Override
    public void render() {
        super.render();

        if (handler == null)
            handler = new Handler();

        EMVideoMessageBody body = (EMVideoMessageBody) data.getMessage().getBody();
        // Three cases: fired and acked shows chat_dar_yes, a placeholder-only thumbnail
        // (loadUrl(null)) and no duration; fired but not acked shows chat_dar_no with the real
        // thumbnail; not fired hides the icon entirely.
        if (isFired()) {
            imgdar.setVisibility(View.VISIBLE);
            if (data.getMessage().isAcked()) {
                imgdar.setImageResource(R.drawable.chat_dar_yes);

                imgpic.setErrorRes(R.drawable.chat_video_dar);
                imgpic.setPlaceholderRes(R.drawable.chat_video_dar);
                imgpic.loadUrl(null);

                // INVISIBLE rather than GONE keeps the duration's layout space reserved.
                tvduration.setVisibility(View.INVISIBLE);
            } else {
                imgdar.setImageResource(R.drawable.chat_dar_no);

                imgpic.setErrorRes(R.drawable.default_image_s);
                imgpic.setPlaceholderRes(R.drawable.default_image_s);
                imgpic.loadUrl(body.getThumbnailUrl());

                // The duration is followed by a ″ mark, so a duration of 12 shows as 12″.
                tvduration.setText(body.getDuration() + "″");
                tvduration.setVisibility(View.VISIBLE);
            }
        } else {
            imgdar.setVisibility(View.GONE);

            imgpic.setErrorRes(R.drawable.default_image_s);
            imgpic.setPlaceholderRes(R.drawable.default_image_s);
            imgpic.loadUrl(body.getThumbnailUrl());

            tvduration.setText(body.getDuration() + "″");
            tvduration.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReady() {
        super.onReady();

        imgpic.setOnLongClickListener(createLongClickListener());
        imgpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same test as the fired-and-acked branch of render: such a message cannot be
                // opened again.
                if (isFired() && data.getMessage().isAcked()) {
                    return;
                } else {
                    downloadExecutor.submit(new Runnable() {
                        @Override
                        public void run() {
                            // The body is read when the task runs, from the item's data at that
                            // moment, not at the time of the tap.
                            EMFileMessageBody body = (EMVideoMessageBody) ((ChatMessageItem) getMessageRef(ChatVideoItem.this)).getMessage().getBody();
                            downloadVideo(body.getRemoteUrl());
                        }
                    });
                }
            }
        });
    }

    /**
     * If reading the attribute throws HyphenateException, the message counts as not fired.
     */
    public boolean isFired() {
        try {
            return data.getMessage().getBooleanAttribute("msgisfire");
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Passed to the player as the "sendack" extra.
     */
    public boolean needsSendAck() {
        return true;
    }

    /**
     * For fired messages, the listener gets false (on the UI thread) before the player starts.
     */
    public void openVideoPlayer(String file) {
        if (isFired()) {
            final String msgId = data.getMessage().getMsgId();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onStatusChanged(msgId, false);
                }
            });
        }

        // The extras carry the local path, the fired flag, needsSendAck, and the sender and id of
        // the message, all read from data at call time.
        Intent it = new Intent(context, VideoPlayerActivity.class);
        it.putExtra("url", file);
        it.putExtra("isfire", isFired());
        it.putExtra("sendack", needsSendAck());
        it.putExtra("chatid", data.getMessage().getFrom());
        it.putExtra("msgid", data.getMessage().getMsgId());
        context.startActivity(it);
    }

    /**
     * Gives cacheRoot/video/hash(remoteurl).mp4, so the same URL always maps to the same file and
     * a later tap finds it already downloaded.
     */
    public final String buildVideoPath(String remoteurl) {
        return FileUtils.getCacheRoot() + File.separator + "video"
                + File.separator + StringUtils.hash(remoteurl) + ".mp4";
    }

    // Downloads and encrypts the video once, then plays the local file.
    public void downloadVideo(final String url) {

        // The whole video is buffered in memory before encryption; 8 KB is only the starting
        // capacity, and the buffer grows as needed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(8 * 1024);
        try {
            String vpath = buildVideoPath(url);

            // A size of zero or less counts as not cached, so an empty file is downloaded again,
            // while any positive size skips straight to the player.
            if (FileUtils.getFileSize(vpath) <= 0) {
                setDownloading(true);

                ImageLoader.getInstance().download(url, baos);
                byte[] encry = ByteCrypto.encrypt(baos.toByteArray());
                // Writing to a temporary name that includes the thread id, for example
                // path.mp4.42.tmp, and then renaming keeps two pool threads fetching the same URL
                // from writing one file, and the final path appears only when it is complete.
                String tmp = vpath + "." + Thread.currentThread().getId() + ".tmp";
                FileUtils.writeFile(encry, tmp);
                // A failed rename throws IOException, which the catch below takes, so the player
                // is not opened.
                if (!new File(tmp).renameTo(new File(vpath)))
                    throw new IOException("rename failed: " + tmp);

                openVideoPlayer(vpath);
            } else {
                openVideoPlayer(vpath);
            }

        } catch (Exception e) {
            // Any failure during download, encryption or writing is only printed, and the player
            // is not opened.
            e.printStackTrace();
        } finally {
            // Runs after both success and failure, so the downloading indicator is always hidden
            // at the end.
            setDownloading(false);

            try {
                baos.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Shared by every ChatVideoItem, so at most five downloads run at once across all items, and
     * further taps wait in the pool's queue.
     */
    public static ExecutorService downloadExecutor = Executors.newFixedThreadPool(5);

    /**
     * Posting to handler moves the visibility change onto the handler's thread even when a pool
     * thread calls this.
     */
    public final void setDownloading(final boolean d) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (d)
                    imgdownloading.setVisibility(View.VISIBLE);
                else
                    imgdownloading.setVisibility(View.GONE);
            }
        });
    }

    public static Object getMessageRef(ChatVideoItem item) {
        return item.data;
    }
}
