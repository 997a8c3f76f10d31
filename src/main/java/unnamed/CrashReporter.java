package unnamed;

import android.os.Looper;
import android.widget.Toast;

import com.cloud.habit.R;

/**
 * Tells the user, during the few seconds before CrashHandler ends the process, that the app has
 * stopped: a toast from a thread of its own, since the crashed thread's looper may be dead.
 */
public class CrashReporter extends Thread {

    public final CrashHandler handler;

    public CrashReporter(CrashHandler handler) {
        super("CrashReporter");
        this.handler = handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        Toast.makeText(handler.context, R.string.app_crash, Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
