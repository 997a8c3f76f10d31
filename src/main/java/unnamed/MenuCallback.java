package unnamed;

/**
 * MenuView listener holding the long-click listener that created it.
 */
public class MenuCallback implements MenuView.MenuListener {
    public final HabitLongClickListener parent;

    public MenuCallback(HabitLongClickListener parent) {
        this.parent = parent;
    }

}
