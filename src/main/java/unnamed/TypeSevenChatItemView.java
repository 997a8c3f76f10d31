package unnamed;

import android.content.Context;

import com.cloud.habit.R;

/**
 * Row of a sent voice message (the voice row on the right).
 */
public class TypeSevenChatItemView extends AudioChatItemView {

    public TypeSevenChatItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_chatitem_r_audio;
    }

    @Override
    public int[] getFrames() {
        return new int[]{R.drawable.chat_r_voice_bg1, R.drawable.chat_r_voice_bg2, R.drawable.chat_r_voice_bg3};
    }
}
