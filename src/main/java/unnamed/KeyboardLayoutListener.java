package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Measures the soft keyboard once: on each layout of the root view it compares the root's height
 * with the part the window still shows. When the keyboard is up (it hides more than a fifth of the
 * root), its height is stored under "keyboard_height_2.0.0", which AppUtils.getKeyboardHeight
 * reads (the chat's panels take that height), and the listener removes itself.
 */
public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final Activity activity;
    public final View root;

    public KeyboardLayoutListener(Activity activity, View root) {
        this.activity = activity;
        this.root = root;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int rootHeight = root.getRootView().getHeight();
        int keyboardHeight = rootHeight - visible.bottom;
        if (rootHeight <= 0 || keyboardHeight <= rootHeight / 5) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("keyboard_height_2.0.0", keyboardHeight).apply();
        root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
