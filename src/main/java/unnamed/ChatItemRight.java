/*
 * Right-aligned chat image row: it supplies its own layout and acknowledgement icons and reports
 * that it cannot be acknowledged. It refuses to open the zoomed image when the message's
 * recipient, with its prefix stripped, is "2142".
 */
package unnamed;

import android.content.Context;

import com.cloud.habit.R;

public class ChatItemRight extends ChatImageItem {
    public ChatItemRight(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_chatitem_r_dar;
    }

    @Override
    public boolean canAck() {
        return false;
    }

    @Override
    public int getUnackedIcon() {
        return R.drawable.chat_dar_r_no;
    }

    @Override
    public int getAckedIcon() {
        return R.drawable.chat_dar_r_yes;
    }

    @Override
    public void openZoomImage(String path) {
        String id = ImManager.getInstance().stripPrefix(data.getMessage().getTo());

        // Calling equals on the literal keeps a null id from throwing. A match returns before the
        // parent's zoom runs.
        if ("2142".equals(id)) {
            return;
        }
        super.openZoomImage(path);
    }

}
