package unnamed;

/**
 * A run of wheel item indexes, first to first + count - 1. Made with no arguments it is empty.
 */
public class ItemsRange {
    public final int first;
    public final int count;

    public ItemsRange() {
        this.first = 0;
        this.count = 0;
    }

    public boolean contains(int index) {
        return index >= first && index < first + count;
    }
}
