/*
 * Splash screen that gates entry on runtime permissions and then hands off through a Handler
 * message. checkPermissions runs on every resume and again after the permission dialog closes.
 * When nothing is missing, or the user has already answered once, it schedules message 0. That
 * message chooses the user guide on first run and the login screen otherwise, logging out when the
 * guide has not been seen or the language setting changed.
 */
package com.cloud.habit.app.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;

import com.cloud.habit.R;
import com.cloud.habit.activity.BaseActivity;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.BitmapUtils;
import unnamed.User;

/**
 * First screen. It asks once for every missing listed permission, then after 2200 ms routes to
 * the guide or the login screen.
 */
public class SplashActivity extends BaseActivity {

    @Override
    public boolean requiresLogin() {
        return false;
    }

    @Override
    public boolean hasExitAnimation() {
        return true;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPermissions();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is swallowed on both down and up events, so the user cannot leave the
        // splash screen with back.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1213: {
                // Set before re-checking so that the call below goes on to navigation even if some
                // permissions were denied.
                permissionsAnswered = true;
                for (int i = 0; i < permissions.length; i++) {
                    int grantResult = grantResults[i];
                }
                checkPermissions();
            }
            break;
        }
    }

    /**
     * Kept only in memory, so a recreated activity asks again.
     */
    private boolean permissionsAnswered = false;

    public final void checkPermissions() {
        String[] permissions = new String[] {
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE };
        ArrayList<String> permissionsList = new ArrayList<>();
        for (String permission: permissions) {
            int hasPermission = ContextCompat.checkSelfPermission(this,
                    permission);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                permissionsList.add(permission);
            }
        }
        // Any missing permission stops here until the user has answered the request once; after
        // that navigation goes on with whatever was granted.
        if (permissionsList.size() > 0 && !permissionsAnswered) {
            permissions = new String[permissionsList.size()];
            permissionsList.toArray(permissions);
            ActivityCompat.requestPermissions(this,
                    permissions,
                    1213);
            return;
        }
        // Removing first keeps at most one pending message when checkPermissions runs twice in a
        // row, for example from the permission result and then from onResume. The screen therefore
        // navigates once.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 2200);
    }

    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The flag defaults to false, so a first run or a cleared flag logs out and
                    // shows the guide. UserGuidActivity sets it to true when the guide ends.
                    boolean isguid = BitmapUtils.getBoolean("guid_app_2.0.0", false);
                    if (!isguid) {
                        User.get().logout();
                        openActivity(UserGuidActivity.class);
                    }else {
                        //是否变更语言
                        if (AppUtils.setLanguage(BitmapUtils.getLanguage())) {
                            User.get().logout();
                        }
                        openActivity(LoginActivity.class);
                    }
                    // Finishing in both branches keeps the splash screen off the back stack.
                    finish();
                    break;
            }
        }
    };
}
