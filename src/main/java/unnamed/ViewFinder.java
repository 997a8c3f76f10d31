/*
 * Looks up a view by its resource id.
 */
package unnamed;

import android.view.View;

public interface ViewFinder {
    public abstract View findView(int id);
}
