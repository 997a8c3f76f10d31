package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main thread: the base of the app's message receivers.
 */
public abstract class ReceiverBase extends Handler {

    public ReceiverBase() {
        super(Looper.getMainLooper());
    }
}
