package unnamed;

/**
 * A list item that picks its own row layout: LayoutViewAdapter uses getItemViewType() as the
 * row's view type.
 */
public interface MultiItem {
    int getItemViewType();
}
