package unnamed;

import android.content.Context;
import android.view.View;

/**
 * MenuView listener holding the long-click listener that created it: the menu's choices are the
 * pressed row's (ListMenuView with the row's habit and listener).
 */
public class MenuCallback implements MenuView.MenuListener {
    public final HabitLongClickListener parent;

    public MenuCallback(HabitLongClickListener parent) {
        this.parent = parent;
    }

    @Override
    public View createMenu(Context context) {
        ListMenuView menu = new ListMenuView(context);
        menu.setListener(parent.item.listener);
        menu.bind(parent.item.data);
        return menu;
    }
}
