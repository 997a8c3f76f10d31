package unnamed;

/**
 * Marks an activity that hosts a root fragment and opens others in its fragment container
 * (app.fragment.BaseFragmentActivity).
 */
public interface FragmentCallbacks {
}
