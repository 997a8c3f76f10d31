/*
 * Playback is shared by all rows through the static player and playingId, so each row tells
 * whether it is the playing one by comparing its message id with playingId. A tap runs
 * startPlaying, which builds the playable file on the audio thread and posts back to the view to
 * call play. play stops any other voice, records the new id and refreshes the row, and render
 * either cycles the icon or shows the rest frame. When a voice ends, the completion listener
 * clears the shared state if that player is still current, then refreshes the row.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.habit.R;
import com.cloud.habit.utils.ViewInject;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Row of a received voice message: its length, and a tap plays it (again to stop). The recording
 * arrives encrypted: it is read from its local copy, or downloaded, decrypted into the cache and
 * played from there. One voice plays at a time; the playing row's icon cycles while it plays.
 */
public class AudioChatItemView extends BaseMessageView {

    @ViewInject
    public View rlaudio;
    @ViewInject
    public ImageView imgaudio;
    @ViewInject
    public TextView tvduration;

    /** The one voice playing, and the id of its message. */
    public static MediaPlayer player;
    public static String playingId;

    /**
     * A single thread means files are prepared one at a time, in tap order.
     */
    public static ExecutorService audioExecutor = Executors.newSingleThreadExecutor();

    /**
     * The animation advances this index and takes it modulo the frame count; with 3 frames, frame
     * 4 shows frames[1].
     */
    public int frame;

    public AudioChatItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_chatitem_l_audio;
    }

    /** The icon frames, the last one the icon at rest. */
    public int[] getFrames() {
        return new int[]{R.drawable.chat_l_voice_bg1, R.drawable.chat_l_voice_bg2, R.drawable.chat_l_voice_bg3};
    }

    @Override
    public void render() {
        super.render();
        EMVoiceMessageBody body = (EMVoiceMessageBody) data.getMessage().getBody();
        tvduration.setText(body.getLength() + "″");
        // A reused row may still have the loop pending; posting again without removing it would
        // run two loops and step the icon twice as fast.
        removeCallbacks(animation);
        if (isPlaying()) {
            post(animation);
        } else {
            imgaudio.setImageResource(getFrames()[getFrames().length - 1]);
        }
    }

    @Override
    public void onReady() {
        super.onReady();
        rlaudio.setOnLongClickListener(createLongClickListener());
        rlaudio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying()) {
                    stopPlaying();
                    refresh();
                } else {
                    startPlaying();
                }
            }
        });
    }

    public boolean isPlaying() {
        // Matching by id means a row rebound to another message stops showing as playing.
        return data != null && player != null && data.getMessage().getMsgId().equals(playingId);
    }

    public static void stopPlaying() {
        if (player != null) {
            // The exception is caught so that release and the clearing of playingId still happen.
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // never started
            }
            player.release();
            player = null;
        }
        playingId = null;
    }

    public Runnable animation = new Runnable() {
        @Override
        public void run() {
            // Once playback ends, the loop stops rescheduling itself and leaves the icon at rest.
            if (!isPlaying()) {
                imgaudio.setImageResource(getFrames()[getFrames().length - 1]);
                return;
            }
            int[] frames = getFrames();
            imgaudio.setImageResource(frames[frame % frames.length]);
            frame++;
            postDelayed(this, 300);
        }
    };

    /** Prepares the playable file off the UI thread, then plays it. */
    public void startPlaying() {
        // The item is captured because the row may be rebound before the background work ends;
        // play then records the tapped message's id.
        final ChatMessageItem item = data;
        final EMVoiceMessageBody body = (EMVoiceMessageBody) item.getMessage().getBody();
        audioExecutor.submit(new Runnable() {
            @Override
            public void run() {
                final String path = preparePlayableFile(body);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (path == null) {
                            ToastUtil.show(R.string.get_data_err, Toast.LENGTH_SHORT);
                            return;
                        }
                        play(item, path);
                    }
                });
            }
        });
    }

    /**
     * The decrypted copy of the recording in the cache ("audio/&lt;hash&gt;.aac"), made once;
     * null when the recording can't be had.
     */
    public String preparePlayableFile(EMVoiceMessageBody body) {
        // The same recording always maps to the same cache file: the remote URL is hashed, or the
        // local path when there is no URL.
        String key = StringUtils.isEmpty(body.getRemoteUrl()) ? body.getLocalUrl() : body.getRemoteUrl();
        String path = FileUtils.getCacheRoot() + File.separator + "audio" + File.separator + StringUtils.hash(key) + ".aac";
        if (FileUtils.getFileSize(path) > 0) {
            return path;
        }
        byte[] content = null;
        // An existing local copy is read rather than downloading the recording again.
        if (FileUtils.getFileSize(body.getLocalUrl()) > 0) {
            content = FileUtils.readBytes(body.getLocalUrl());
        } else if (!StringUtils.isEmpty(body.getRemoteUrl())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream(16 * 1024);
            try {
                ImageLoader.getInstance().download(body.getRemoteUrl(), out);
                content = out.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (content == null || content.length == 0) {
            return null;
        }
        // A failed write returns null, and the caller shows the error toast.
        return FileUtils.writeFile(ByteCrypto.decrypt(content), path) ? path : null;
    }

    public void play(ChatMessageItem item, String path) {
        // Stopping first keeps at most one player alive.
        stopPlaying();
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            // If prepare fails, the previous voice is already stopped, and only the new player is
            // released.
            mp.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            mp.release();
            ToastUtil.show(R.string.get_data_err, Toast.LENGTH_SHORT);
            return;
        }
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer finished) {
                // The shared state is cleared only when the finished player is still current, so
                // it cannot stop a voice started later; the row is refreshed either way.
                if (finished == player) {
                    stopPlaying();
                }
                post(new RefreshRunnable(AudioChatItemView.this));
            }
        });
        // player and playingId are set before refresh, so isPlaying is true when the row redraws.
        player = mp;
        playingId = item.getMessage().getMsgId();
        mp.start();
        frame = 0;
        refresh();
    }
}
