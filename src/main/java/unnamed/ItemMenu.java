package unnamed;

import android.view.View;

/**
 * The long-press menu of a list row (BitmapUtils.showItemMenu): its one action is reported to
 * the row's ItemClickListener.
 */
public class ItemMenu {

    public interface ItemClickListener {
        void onItemClick(View v);
    }
}
