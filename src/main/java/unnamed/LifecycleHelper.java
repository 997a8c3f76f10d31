package unnamed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * What a BaseLifecycleFragment keeps for its lifecycle: the LifecycleViews of its layout and the
 * requests it started, both held weakly.
 */
public class LifecycleHelper {
    public final BaseLifecycleFragment owner;
    public final ArrayList<WeakReference<LifecycleView>> lifecycleViews = new ArrayList<WeakReference<LifecycleView>>();
    public final ArrayList<WeakReference<Cancellable>> cancellables = new ArrayList<WeakReference<Cancellable>>();

    public LifecycleHelper(BaseLifecycleFragment owner) {
        this.owner = owner;
    }
}
