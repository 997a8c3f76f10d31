package unnamed;

/**
 * Told when a ListItem (a fragment) joins or leaves its host.
 */
public interface ItemChangeListener {
    void onItemAdded(ListItem item);

    void onItemRemoved(ListItem item);
}
