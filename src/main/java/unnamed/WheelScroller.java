package unnamed;

import android.content.Context;

/**
 * The scroller of a WheelView. WheelView makes one with its scroll callback and calls nothing on
 * it, so it holds neither.
 */
public class WheelScroller {
    /**
     * Hears of the wheel's scrolling.
     */
    public interface ScrollCallback {
    }

    public WheelScroller(Context context, ScrollCallback listener) {
    }
}
