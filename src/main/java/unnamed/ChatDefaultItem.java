/*
 * Chat list item that keeps BaseChatItem's behaviour but reports itself as not selectable.
 */
package unnamed;

import android.content.Context;

public class ChatDefaultItem extends BaseChatItem {

    public ChatDefaultItem(Context context) {
        super(context);
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

}
