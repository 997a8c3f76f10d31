package unnamed;

import android.content.Context;

/**
 * The text-only habit row under the name the type lists' default row (ChatDefaultItem) extends.
 * A tap opens the habit's records, whether the row is selectable or not.
 */
public class BaseChatItem extends PlainItemView {

    public BaseChatItem(Context context) {
        super(context);
    }

    public boolean isSelectable() {
        return true;
    }
}
