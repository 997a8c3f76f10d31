/*
 * Long-press handler for a habit row. It shows the menu overlay over the current activity's
 * content view, anchored at the row's screen position. The overlay also gets a bitmap snapshot of
 * the row and a MenuCallback that builds its choices.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

public class HabitLongClickListener implements View.OnLongClickListener {
	public final HabitItemView item;

	public HabitLongClickListener(HabitItemView item) {
		this.item = item;
	}

	@Override public boolean onLongClick(View view) {
		HabitItemView item = this.item;
		MenuCallback cb = new MenuCallback(this);
		ActivityTracker tracker = ActivityTracker.getInstance();
		ViewGroup group = (ViewGroup) tracker.getCurrentActivity().getWindow().findViewById(android.R.id.content);

		if (group != null) {
            int[] location = new int[2];
            item.getLocationOnScreen(location);

			Context context = group.getContext();
			// reuse the menu overlay if it is already attached
			View child = group.findViewWithTag("habit_menu");
			// Looking the overlay up by tag keeps one per content view. A new one is added with
			// -1, -1, which is MATCH_PARENT for both width and height.
			MenuView menu;
            if (child != null) {
                menu = (MenuView)child;
            } else {
                menu = new MenuView(context);
                menu.setTag("habit_menu");
                group.addView(menu, -1, -1);
            }

            menu.setAnchor(location);
            menu.setListener(cb);
            item.setDrawingCacheEnabled(true);

            // The drawing-cache bitmap belongs to the view and is released once caching is
            // switched off on the next line, so the menu gets a copy.
            Bitmap copy = Bitmap.createBitmap(item.getDrawingCache());
            menu.setSnapshot(copy);
            item.setDrawingCacheEnabled(false);
        }
		// Returning true consumes the long press even when no content view is found, so the row's
		// click listener does not also fire.
		return true;
	}
}
