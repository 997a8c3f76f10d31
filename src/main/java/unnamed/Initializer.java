package unnamed;

import android.content.Context;

/**
 * One step of the push code's start-up, run on a context by InitializerTask.
 */
public interface Initializer {
    void initialize(Context context);
}
