package unnamed;

/**
 * Something an ItemChangeListener host keeps track of while it is attached (BaseLifecycleFragment).
 */
public interface ListItem {
}
