/*
 * Callbacks a listener receives when a WheelView starts and stops scrolling.
 */
package unnamed;

import com.cloud.habit.external.wheel.WheelView;

public interface WheelListener {
    void onScrollStart(WheelView wheel);
    void onScrollEnd(WheelView wheel);
}
