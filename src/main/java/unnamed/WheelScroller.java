package unnamed;

import android.content.Context;
import android.widget.Scroller;

/**
 * The scroller of a WheelView: a Scroller with the callback that hears of the wheel's scrolling.
 */
public class WheelScroller {
    /**
     * Hears of the wheel's scrolling.
     */
    public interface ScrollCallback {
    }

    public final ScrollCallback listener;
    public final Scroller scroller;

    public WheelScroller(Context context, ScrollCallback listener) {
        this.listener = listener;
        this.scroller = new Scroller(context);
    }
}
