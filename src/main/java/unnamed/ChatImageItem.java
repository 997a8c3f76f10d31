package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.cloud.habit.R;
import com.cloud.habit.activity.ZoomImageActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.imageview.MThumbImageView;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;

/**
 * Row of a received fired message ("burn after reading"), a picture or a text: a locked
 * placeholder with the lock icon until the user opens it; the picture or text then shows for
 * ChatMessageItem.DAR_TIMEOUT seconds and the message is removed (the listener's
 * onStatusChanged(id, false)). ChatItemRight is the sender's copy, which only shows.
 */
public class ChatImageItem extends BaseMessageView {

    @ViewInject
    public MThumbImageView imgpic;
    @ViewInject
    public ImageView imgdar;

    public ChatImageItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_chatitem_l_dar;
    }

    /** Whether opening the message burns it (the receiver's side). */
    public boolean canAck() {
        return true;
    }

    public int getUnackedIcon() {
        return R.drawable.chat_dar_no;
    }

    public int getAckedIcon() {
        return R.drawable.chat_dar_yes;
    }

    @Override
    public void render() {
        super.render();
        EMMessage message = data.getMessage();
        imgdar.setImageResource(message.isAcked() ? getAckedIcon() : getUnackedIcon());
        imgpic.setErrorRes(R.drawable.default_image_s);
        imgpic.setPlaceholderRes(R.drawable.default_image_s);
        // the receiver sees the content only once opened; the sender sees their own picture
        if (!canAck() && message.getType() == EMMessage.Type.IMAGE) {
            imgpic.loadUrl(((EMImageMessageBody) message.getBody()).getThumbnailUrl());
        } else {
            imgpic.loadUrl(null);
        }
    }

    @Override
    public void onReady() {
        super.onReady();
        imgpic.setOnLongClickListener(createLongClickListener());
        imgpic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openMessage();
            }
        });
    }

    public void openMessage() {
        EMMessage message = data.getMessage();
        if (message.getType() == EMMessage.Type.IMAGE) {
            openZoomImage(((EMImageMessageBody) message.getBody()).getRemoteUrl());
        } else {
            showText(MessageUtil.getMessageText(message));
        }
        if (canAck()) {
            message.setAcked(true);
            if (listener != null) {
                listener.onStatusChanged(message.getMsgId(), false);
            }
        }
    }

    /** Shows the (encrypted) picture full screen, for DAR_TIMEOUT seconds. */
    public void openZoomImage(String path) {
        Intent intent = new Intent(context, ZoomImageActivity.class);
        intent.putExtra("intent_url", new String[]{path});
        intent.putExtra("intent_decrpt", true);
        intent.putExtra("intent_showsave", false);
        intent.putExtra("intent_timeout", ChatMessageItem.DAR_TIMEOUT);
        context.startActivity(intent);
    }

    /** Shows the text in a dialog that closes after DAR_TIMEOUT seconds. */
    public void showText(String text) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(BitmapUtils.getSmiledText(context, text))
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, ChatMessageItem.DAR_TIMEOUT * 1000L);
    }
}
