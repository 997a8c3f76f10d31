package unnamed;

/**
 * A link of a segment list, as SegmentPool keeps them: the bytes pos to limit are in use; shared
 * segments are never pooled.
 */
public final class Segment2 {
    public Segment2 next;
    public Segment2 prev;
    public int pos;
    public int limit;
    public boolean shared;
}
