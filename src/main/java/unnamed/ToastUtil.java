package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cloud.habit.Application;

/**
 * Shows a toast from any thread: the toast is made on the main thread. duration is
 * Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
 */
public class ToastUtil {

    public static void show(int resId, int duration) {
        show(Application.instance.getString(resId), duration);
    }

    public static void show(final String text, final int duration) {
        if (text == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Application.instance, text, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
