package unnamed;

/**
 * Told when a tab of a ClickedTabBar is tapped.
 */
public interface OnTabSelectListener {
    void onTabSelected(int index);
}
