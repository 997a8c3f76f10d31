package unnamed;

import com.cloud.habit.fragment.Fragment;

/**
 * A set of fragment operations that a FragmentManager runs together once committed.
 */
public abstract class FragmentTransaction {
    /**
     * Adds the fragment under tag; its view goes into the view containerId of the activity.
     */
    public abstract FragmentTransaction addFragment(int containerId, Fragment fragment, String tag);
}
