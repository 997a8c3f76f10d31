package unnamed;

import android.os.Bundle;

/**
 * The lifecycle of a BaseLifecycleFragment, forwarded to the LifecycleViews of its layout.
 */
public interface LifecycleListener {
    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
