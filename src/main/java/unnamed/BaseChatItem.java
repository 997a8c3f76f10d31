package unnamed;

import android.content.Context;

/**
 * The text-only habit row under the name the type lists' default row (ChatDefaultItem) extends.
 * A row that is not selectable does not open the habit's records when tapped.
 */
public class BaseChatItem extends PlainItemView {

    public BaseChatItem(Context context) {
        super(context);
    }

    public boolean isSelectable() {
        return true;
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        if (!isSelectable()) {
            setOnClickListener(null);
            setClickable(false);
        }
    }
}
