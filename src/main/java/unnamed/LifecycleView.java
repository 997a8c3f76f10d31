package unnamed;

/**
 * A view that wants to know the fragment it lives in. BaseLifecycleFragment hands itself to every
 * such view of its layout; a LifecycleView that is also a LifecycleListener gets the fragment's
 * lifecycle.
 */
public interface LifecycleView {
    void setLifecycleOwner(BaseLifecycleFragment owner);
}
