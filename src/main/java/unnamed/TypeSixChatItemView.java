package unnamed;

import android.content.Context;

import com.cloud.habit.R;

/**
 * Row of a sent picture (the picture row on the right).
 */
public class TypeSixChatItemView extends ChatImageItemView {

    public TypeSixChatItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_chatitem_r_img;
    }
}
