/*
 * Footer bar that differs from its base only by supplying the view_chatitem_footer layout to
 * inflate.
 */
package unnamed;

import android.content.Context;

import com.cloud.habit.R;
import com.cloud.habit.widget.MFooterBar;

public class ChatFooterBar extends MFooterBar {

    public ChatFooterBar(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_chatitem_footer;
    }
}
