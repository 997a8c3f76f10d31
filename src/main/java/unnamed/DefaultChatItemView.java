package unnamed;

import android.content.Context;

import com.cloud.habit.R;

/**
 * Row of a sent text message (the text row on the right).
 */
public class DefaultChatItemView extends TypeZeroChatItemView {

    public DefaultChatItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_chatitem_r_text;
    }
}
