package unnamed;

import android.support.v4.view.ViewPager;

/**
 * A pager that a SwitchTabBar drives.
 */
public interface SwitchPager {
    void initialize();

    void selectPage(int index);

    int getCurrentItem();

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
