package unnamed;

import android.content.Context;

import com.cloud.habit.R;

/**
 * Row of a system message: the system's icon, the title (sender) and text, and when it came.
 */
public class SystemMessageItemView extends MessageItemView {

    public SystemMessageItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_message_system;
    }
}
