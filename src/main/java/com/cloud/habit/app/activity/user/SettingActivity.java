/*
 * Builds the settings screen: bindListeners gives each injected view a click handler that closes
 * the screen, starts a version check, clears caches, opens the feedback or about screens, or logs
 * out after a confirm dialog. Cache clearing runs on a background thread. The clearing flag it
 * sets is reset by cacheHandler once the thread posts message 0, so only one clear runs at a time.
 */
package com.cloud.habit.app.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cloud.habit.Application;
import com.cloud.habit.R;
import com.cloud.habit.activity.LoadingActivity;
import com.cloud.habit.app.activity.LoginActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;

import java.io.File;

import unnamed.FeedbackRequest;
import unnamed.FileUtils;
import unnamed.ImageLoader;
import unnamed.ImageUtils;
import unnamed.User;
import unnamed.VersionCheckCallback;

public class SettingActivity extends LoadingActivity {

    @ViewInject
    public TitleBar titlebar;
    @ViewInject
    public View btnversion;
    @ViewInject
    public TextView tvversion;
    @ViewInject
    public TextView btnclearcache;
    @ViewInject
    public Button btnlogout;
    @ViewInject
    public TextView btnfeedback;
    @ViewInject
    public TextView btnaboutus;

    /**
     * Created on the first version tap and reused for every later tap.
     */
    public FeedbackRequest updateChecker;
    /**
     * True from the moment a clear starts until cacheHandler handles message 0; clearCache checks
     * it to refuse a second concurrent run.
     */
    public boolean clearing;

    // Message 0 is sent once the cache clearing thread has finished
    public Handler cacheHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Reset in the handler rather than in the worker thread, so the flag changes
                // together with the finish toast on the handler's thread.
                clearing = false;
                showToast(R.string.clearcache_finish);
            }
        }
    };

    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    @Override
    public void initData() {
        tvversion.setText("v2.0.9");
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        titlebar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnversion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (updateChecker == null) {
                    updateChecker = new FeedbackRequest(SettingActivity.this);
                }
                // Shown before the check starts; nothing in this method hides it again.
                showLoadingView();
                updateChecker.checkVersion(new VersionCheckCallback(SettingActivity.this));
            }
        });

        btnclearcache.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearCache();
            }
        });
        btnfeedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openActivity(FeedbackActivity.class);
            }
        });
        btnaboutus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openActivity(AboutActivity.class);
            }
        });

        btnlogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageUtils.showConfirmDialog(SettingActivity.this, getString(R.string.logout_confirm), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Runs only when the user confirms in the dialog, and the user is logged
                        // out before the login screen is opened.
                        User.get().logout();
                        openActivity(LoginActivity.class);
                    }
                }
                );
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    // Clears the image cache and the json/pic/apk folders off the main thread
    public final synchronized void clearCache() {
        // A second tap while a clear is running only shows the start toast and returns, so two
        // worker threads never clear at once.
        if (clearing) {
            showToast(R.string.clearcache_start);
            return;
        }
        // Set inside the synchronized method, before the thread starts, so a tap that arrives
        // right after already sees it.
        clearing = true;
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    ImageLoader.getInstance().clearCache();
                    FileUtils.clearDirectory(Application.instance, FileUtils.getCacheRoot() + File.separator + "json");
                    FileUtils.clearDirectory(Application.instance, FileUtils.getCacheRoot() + File.separator + "pic");
                    FileUtils.clearDirectory(Application.instance, FileUtils.getCacheRoot() + File.separator + "apk");
                } catch (Exception e) {
                    // A failure ends the clearing early but is only logged, so message 0 below is
                    // still sent and the flag is always reset.
                    e.printStackTrace();
                }
                cacheHandler.sendEmptyMessage(0);
            }
        }).start();
    }
}
