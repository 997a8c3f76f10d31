package unnamed;

import android.view.View;

/**
 * The adapter view inside a pull-to-refresh container. The container keeps the empty view and
 * hands it to the adapter view through setEmptyView0.
 */
public interface RefreshableView {
    void setEmptyView0(View emptyView);
}
