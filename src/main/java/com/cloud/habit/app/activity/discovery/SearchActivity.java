/*
 * Search screen with two result pages, habits and users, held in a swipeable tab container. The
 * tab bar is bound to the type labels and linked to the container as its pager, and the container
 * builds both result lists when it asks for its page views. A keyword from the keyboard's search
 * action, or the current text when the page changes, goes through search to whichever list is on
 * screen.
 */
package com.cloud.habit.app.activity.discovery;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cloud.habit.Application;
import com.cloud.habit.R;
import com.cloud.habit.activity.BaseActivity;
import com.cloud.habit.app.view.search.habit.ListView;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.switchtab.SwitchTabBar;
import com.cloud.habit.widget.switchtab.SwitchTabView;

import unnamed.AppUtils;
import unnamed.Indexed;
import unnamed.StringUtils;
import unnamed.SwitchPager;

public class SearchActivity extends BaseActivity {

    @ViewInject public TextView btnback;
    @ViewInject public EditText tvkeyword;
    @ViewInject public SwitchTabBar uvsearchbar;
    @ViewInject public SwitchTabView uvsearchcontainer;

    /**
     * Both result lists stay null until the container calls getPageViews, and search relies on
     * them having been created by then.
     */
    public ListView habitResults;
    public com.cloud.habit.app.view.search.user.ListView userResults;

    /**
     * Labels are read from string resources through Application.instance when the class loads, so
     * that instance must already exist. Their order matches the page order: habits at index 0,
     * users at 1.
     */
    public static final String[] searchTypes = new String[]{Application.instance.getString(R.string.search_type_habit), Application.instance.getString(R.string.search_type_user)};

    /**
     * Hides the soft keyboard, then hands the keyword to the list on the current page. Index 0
     * gets the habit list and any other index gets the user list.
     */
    public final void search(String keyword) {
        AppUtils.hideSoftInput(this);

        if(uvsearchcontainer.getCurrentIndex() == 0){
            habitResults.setKeyword(keyword);
        }else{
            userResults.setKeyword(keyword);
        }
    }

    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    @Override
    public void initData() {
        uvsearchbar.bind(searchTypes);
    }

    @Override
    public void bindListeners() {

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvkeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled, and it returns false after acting. Any other
                // action returns true and counts as consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = tvkeyword.getText().toString();
                    // An empty keyword shows the hint toast and puts focus back in the field
                    // instead of searching.
                    if(StringUtils.isEmpty(keyword)){
                        showToast(R.string.search_keyword_hint);
                        tvkeyword.requestFocus();
                        return false;
                    }

                    search(keyword);
                    return false;
                }

                return true;
            }
        });

        uvsearchbar.setPagerProvider(new SwitchTabBar.PagerProvider() {
            @Override
            public SwitchPager getPager() {
                return uvsearchcontainer;
            }
        });

        uvsearchcontainer.setSwitchTabAction(new SwitchTabView.SwitchTabAction() {
            @Override
            public View[] getPageViews() {
                // Pages are built here in the same order as searchTypes, and the fields are set so
                // that search can reach them.
                habitResults = new ListView(SearchActivity.this);
                userResults = new com.cloud.habit.app.view.search.user.ListView(SearchActivity.this);
                return new View[]{habitResults, userResults };
            }

            @Override
            public Indexed getTabBar(){
                return uvsearchbar;
            }

            @Override
            public int getDefaultIndex() {
                return 0;
            }

            @Override
            public void onPageBound(int index, View view) {

            }
        });

        uvsearchcontainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Switching tabs reruns the current keyword on the newly shown list. With empty
                // text nothing happens and no toast appears.
                String keyword = tvkeyword.getText().toString();
                if(StringUtils.isEmpty(keyword)) {
                    return;
                }

                search(keyword);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

    }


}
