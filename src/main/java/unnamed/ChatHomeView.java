package unnamed;

import android.content.Context;
import android.view.View;

import com.cloud.habit.R;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.layoutview.MLayoutView;
import com.cloud.habit.widget.switchtab.SwitchTabBar;
import com.cloud.habit.widget.switchtab.SwitchTabView;

/**
 * Tab 0 of the main screen: two swipeable pages, the user's own habits and the challenges.
 */
public class ChatHomeView extends MLayoutView {

    @ViewInject
    public SwitchTabBar uvhometabbar;
    @ViewInject
    public SwitchTabView uvhomecontainer;

    public com.cloud.habit.app.view.home.ListView habitList;
    public com.cloud.habit.app.view.home.challenge.ListView challengeList;

    public ChatHomeView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_main_home;
    }

    @Override
    public void render() {
        // Binding the titles builds the pages the first time (SwitchTabBar initializes the pager).
        uvhometabbar.bind(new String[]{context.getString(R.string.home_tab_habit),
                context.getString(R.string.home_tab_challenge)});
    }

    @Override
    public void onReady() {
        uvhometabbar.setPagerProvider(new SwitchTabBar.PagerProvider() {
            @Override
            public SwitchPager getPager() {
                return uvhomecontainer;
            }
        });
        uvhomecontainer.setSwitchTabAction(new SwitchTabView.SwitchTabAction() {
            @Override
            public View[] getPageViews() {
                habitList = new com.cloud.habit.app.view.home.ListView(context);
                challengeList = new com.cloud.habit.app.view.home.challenge.ListView(context);
                return new View[]{habitList, challengeList};
            }

            @Override
            public Indexed getTabBar() {
                return uvhometabbar;
            }

            @Override
            public int getDefaultIndex() {
                return 0;
            }

            @Override
            public void onPageBound(int index, View view) {
                // Each list loads its first page by itself when attached.
            }
        });
    }

    /**
     * Reloads both lists: a new habit may belong on either page. Before the pages are built (the
     * view not yet attached) there is nothing to reload: they load when they are first shown.
     */
    public void refreshList() {
        if (challengeList != null) {
            challengeList.reload();
        }
        if (habitList != null) {
            habitList.reload();
        }
    }
}
