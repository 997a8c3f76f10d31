package unnamed;

import android.content.Context;
import android.content.Intent;

import com.cloud.habit.R;
import com.cloud.habit.activity.VideoPlayerActivity;

/**
 * Row of a sent video (the video row on the right). The sender's own copy is played without
 * burning it or acknowledging it: only the receiver's viewing of a fired video counts.
 */
public class TypeEightChatItemView extends ChatVideoItem {

    public TypeEightChatItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_chatitem_r_video;
    }

    @Override
    public boolean needsSendAck() {
        return false;
    }

    @Override
    public void openVideoPlayer(String file) {
        Intent it = new Intent(context, VideoPlayerActivity.class);
        it.putExtra("url", file);
        it.putExtra("isfire", false);
        it.putExtra("sendack", needsSendAck());
        it.putExtra("chatid", ImManager.getInstance().stripPrefix(data.getMessage().getTo()));
        it.putExtra("msgid", data.getMessage().getMsgId());
        context.startActivity(it);
    }
}
