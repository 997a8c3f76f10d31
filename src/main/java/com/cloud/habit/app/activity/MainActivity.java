/*
 * Four-tab home screen: home, discovery, friends and profile. Each tab view is built on demand by
 * createTabView and kept in a field so later callbacks can refresh it. initData requests any
 * missing runtime permissions. It runs an upgrade check at most once per calendar day based on a
 * stored timestamp, clears notifications and turns push on. For English it also posts a delayed
 * device-info task. Tab selection, resume and activity results refresh or re-sort the relevant
 * tab. The back key first lets the home or friends tab consume it, then falls back to a two-press
 * exit.
 */
package com.cloud.habit.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cloud.habit.Application;
import com.cloud.habit.R;
import com.cloud.habit.activity.BaseClickedTabActivity;
import com.cloud.habit.app.view.discovery.DiscoveryView;
import com.cloud.habit.app.view.friend.FriendView;

import java.util.ArrayList;
import java.util.Date;

import unnamed.ActivityTracker;
import unnamed.BitmapUtils;
import unnamed.ChatHomeView;
import unnamed.DeviceInfoCollector;
import unnamed.FeedbackRequest;
import unnamed.HabitInfo;
import unnamed.MenuView;
import unnamed.ProfileTabView;
import unnamed.User;
import unnamed.VersionCheckCallback2;

public class MainActivity extends BaseClickedTabActivity {

    /**
     * These stay null until createTabView builds them, which is why every caller null-checks them.
     */
    public ChatHomeView homeTabView;
    public DiscoveryView discoveryView;
    public FriendView friendView;
    public ProfileTabView profileTabView;
    /**
     * Created on the first day-changed check and reused afterwards.
     */
    public FeedbackRequest upgradeChecker;

    /**
     * Starts at 0, so the first back press that reaches the exit logic only shows the hint.
     */
    public long lastBackPressTime;
    @Override
    public void initData() {
        super.initData();
        String[] permissions = new String[] {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE };
        ArrayList<String> permissionsList = new ArrayList<>();
        // Only permissions not yet granted are collected, so the request dialog lists just the
        // missing ones.
        for (String permission: permissions) {
            int hasPermission = ContextCompat.checkSelfPermission(this,
                    permission);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                permissionsList.add(permission);
            }
        }
        // Nothing is requested when every permission is granted. 1213 is the code that
        // onRequestPermissionsResult switches on.
        if (permissionsList.size() > 0) {
            permissions = new String[permissionsList.size()];
            permissionsList.toArray(permissions);
            ActivityCompat.requestPermissions(this,
                    permissions,
                    1213);
        }

        //软件升级检测 每天一次
        Date currentDate = new Date();
        // The default of 0 (the epoch) is used when nothing is stored or reading fails, so the
        // date comparison below differs from today and the check runs.
        long lastCheckTime = 0;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Application.instance);
            lastCheckTime = prefs.getLong("lastcheckupgrade", 0);
        }catch (Exception e) {
            e.printStackTrace();
        }
        Date lastCheckDate = new Date(lastCheckTime);
        // Compares year, month and day of month in the device's local time, not elapsed hours. A
        // last check at 23:50 followed by a launch at 00:10 the next day counts as a new day, so
        // the check runs again after 20 minutes.
        if (lastCheckDate.getYear() != currentDate.getYear()
                || lastCheckDate.getMonth() != currentDate.getMonth()
                || lastCheckDate.getDate() != currentDate.getDate()) {
            if (upgradeChecker == null)
                upgradeChecker = new FeedbackRequest(this);
            upgradeChecker.checkVersion(new VersionCheckCallback2(this));
        }

        //清除推送
        NotificationManager notificationManager=(NotificationManager)getSystemService(Service.NOTIFICATION_SERVICE);
        // Clears all notifications posted by this app, then switches push back on for the current
        // user.
        notificationManager.cancelAll();
        User.get().openPush();


        // Only exactly "en" schedules the collector, which runs 5000 ms later through a Handler on
        // the calling thread's looper.
        if(BitmapUtils.getLanguage().contentEquals("en")) {
            Handler handler = new Handler();
            handler.postDelayed(new DeviceInfoCollector(this), 1000*5);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1005 reloads the home list. 1008 carries an int "sort" extra (0 when absent) that is
        // applied only while the discovery tab, index 1, is showing.
        if (requestCode == 1005 && resultCode == RESULT_OK) {
            if (homeTabView != null) {
                homeTabView.refreshList();
            }
        } else if (requestCode == 1008 && resultCode == RESULT_OK && data != null) {
            int sort = data.getIntExtra("sort", 0);
            if (getCurrentTab() == 1 && discoveryView != null) {
                discoveryView.applySort(HabitInfo.SortType.fromValue(sort));
            }
        }
    }

    @Override
    public View createTabView(int position) {
        // Positions 0 to 3 build and remember their tab view. Any other position gets a blank View
        // that no field refers to.
        switch (position) {
            case 0: {
                homeTabView = new ChatHomeView(this);
                return homeTabView;
            }
            case 1: {
                discoveryView = new DiscoveryView(this);
                return discoveryView;
            }
            case 2: {
                friendView = new FriendView(this);
                return friendView;
            }
            case 3: {
                profileTabView = new ProfileTabView(this);
                return profileTabView;
            }
        }
        return new View(this);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
    }

    @Override
    public int getTabCount() {
        // Must match the four positions that createTabView handles.
        return 4;
    }

    @Override
    public int getTabContainerId() {
        return R.id.container;
    }

    @Override
    public int getTabBarId() {
        return R.id.tabbar;
    }

    @Override
    public int getDefaultTab() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ActivityTracker.getInstance().add(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The "index" extra selects a tab, defaulting to home (0) when it is absent.
        int index = intent.getIntExtra("index", 0);
        onTabSelected(index);
        ActivityTracker.getInstance().add(this);
    }

    @Override
    public void onTabSelected(int position) {
        super.onTabSelected(position);
        // Only the home and profile tabs reload on selection. Discovery and friends keep their
        // current content.
        switch (position) {
            case 0:
                if (homeTabView != null)
                    homeTabView.refreshList();
                break;
            case 3:
                if (profileTabView != null)
                    profileTabView.refreshList();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return to this screen, the friends and profile tabs reload if showing. Home is left
        // as it is.
        switch (getCurrentTab()) {
            case 0:
                break;
            case 2:
                if (friendView != null) {
                    friendView.refreshList();
                }
                break;
            case 3:
                if (profileTabView != null)
                    profileTabView.refreshList();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ViewGroup backViewGroup;
            // On home, a visible view tagged "habit_menu" in the tracked current activity's
            // content is hidden and the press is consumed. Otherwise control falls through to the
            // tab-2 check, so home and friends both give BitmapUtils.consumeBackPress a chance.
            // Tabs 1 and 3 go straight to the exit logic.
            switch (getCurrentTab()) {
                case 0:
                    boolean hasconsume = false;
                    Activity curact = ActivityTracker.getInstance().getCurrentActivity();
                    backViewGroup = (ViewGroup) curact.getWindow().findViewById(android.R.id.content);

                    if (backViewGroup != null) {
                        View child = backViewGroup.findViewWithTag("habit_menu");
                        if (child != null) {
                            MenuView curview = (MenuView) child;
                            if (curview != null && curview.getVisibility() == RelativeLayout.VISIBLE) {
                                curview.setVisibility(RelativeLayout.GONE);
                                hasconsume = true;
                            }
                        }
                    }
                    if (hasconsume)
                        return true;
                case 2:
                    if (BitmapUtils.consumeBackPress())
                        return true;
            }
            // Same 2000 ms two-press window as the login screen: a second press within it finishes
            // and ends the process.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                showToast(R.string.confirmexitapp);
                lastBackPressTime = System.currentTimeMillis();
                return true;
            }else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1213: {
                for (int i = 0; i < permissions.length; i++) {
                    int grantResult = grantResults[i];
                }
            }
            break;
        }
    }
}
