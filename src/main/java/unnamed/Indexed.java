package unnamed;

/**
 * A tab bar that a SwitchTabView drives: getTabCount() is the number of tabs (the pager's page
 * count) and setIndex(int) highlights the selected one.
 */
public interface Indexed {
    int getTabCount();

    void setIndex(int index);
}
