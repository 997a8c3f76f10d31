package unnamed;

import android.util.DisplayMetrics;

import com.cloud.habit.Application;

/**
 * The screen's size in pixels, as the app's resources see it now (getInstance reads it again, so
 * it follows a rotation).
 */
public class ScreenInfo {

    public static ScreenInfo instance;
    public final static byte[] LOCK = new byte[0];

    public int width;
    public int height;

    public static ScreenInfo getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ScreenInfo();
            }
            instance.update();
            return instance;
        }
    }

    private void update() {
        DisplayMetrics dm = Application.instance.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
    }
}
