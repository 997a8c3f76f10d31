/*
 * Abstract base for looking up fragments by tag and obtaining a transaction; it also declares
 * public state fields and listener interfaces.
 */
package unnamed;

import com.cloud.habit.fragment.Fragment;

public abstract class FragmentManager {
    public interface BackStackOwner {

    }

    public boolean active;
    public int index;

    public interface OnBackStackChangedListener {
        void onBackStackChanged();
    }

    public abstract Fragment findFragment(String tag);

    public abstract FragmentTransaction getTransaction();

}
