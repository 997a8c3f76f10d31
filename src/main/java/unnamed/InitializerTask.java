/*
 * Runnable that runs one initializer with the given context and logs any Throwable it throws
 * instead of propagating it, so run always returns normally.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public final class InitializerTask implements Runnable {
    public final Context context;
    public final Initializer initializer;

    public InitializerTask(final Initializer initializer, final Context context) {
        super();
        this.initializer = initializer;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            this.initializer.initialize(this.context);
        } catch (final Throwable throwable) {
            Log.e("InitializerTask", "Initializer failed", throwable);
        }
    }
}
