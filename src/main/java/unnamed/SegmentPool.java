/*
 * Process-wide stack of recycled Segment2 objects, linked through next and guarded by the class
 * lock. Each segment counts as 8192 bytes, and the pool holds at most 65536 bytes, i.e. eight
 * segments.
 */
package unnamed;

public final class SegmentPool {
	public static Segment2 head;
	public static long size;

	public static Segment2 obtain() {
		synchronized (SegmentPool.class) {
			if (SegmentPool.head != null) {
				Segment2 result = SegmentPool.head;
				SegmentPool.head = result.next;
				result.next = null;
				SegmentPool.size -= 8192L;
				return result;
			}
		}
		return new Segment2();
	}

	public static void recycle(Segment2 segment) {
		// Only unlinked segments may be recycled; shared segments are not pooled.
		if (segment.next != null || segment.prev != null) {
			throw new IllegalArgumentException();
		}
		if (segment.shared) {
			return;
		}
		synchronized (SegmentPool.class) {
			 // Once the pool is full, the segment is not pooled.
			 if (SegmentPool.size + 8192L > 65536L) return;
			SegmentPool.size += 8192L;
			segment.next = SegmentPool.head;
			segment.limit = 0;
			segment.pos = 0;
			SegmentPool.head = segment;
		}
	}
}
