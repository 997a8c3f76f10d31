package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.cloud.habit.external.wheel.WheelView;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the item views a WheelView no longer shows, for reuse: views of real items in items, views
 * of the blank places before the first or after the last item (a wheel that is not cyclic) in
 * emptyItems.
 */
public class WheelRecycler {
    public final WheelView wheel;
    public List<View> items = new LinkedList<View>();
    public List<View> emptyItems = new LinkedList<View>();

    public WheelRecycler(WheelView wheel) {
        this.wheel = wheel;
    }

    /**
     * Takes out of layout, whose first child shows item firstItem, every child whose item is not in
     * range, and keeps it for reuse.
     *
     * @return the item the first remaining child shows
     */
    public int recycleItems(LinearLayout layout, int firstItem, ItemsRange range) {
        int index = firstItem;
        for (int i = 0; i < layout.getChildCount(); ) {
            if (!range.contains(index)) {
                View view = layout.getChildAt(i);
                int count = wheel.viewItems.size();
                if ((index < 0 || index >= count) && !wheel.cyclic) {
                    emptyItems.add(view);
                } else {
                    items.add(view);
                }
                layout.removeViewAt(i);
                if (i == 0) {
                    firstItem++;
                }
            } else {
                i++;
            }
            index++;
        }
        return firstItem;
    }
}
