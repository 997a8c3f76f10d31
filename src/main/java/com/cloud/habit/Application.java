/*
 * Sets up process-wide state at startup: the constructor publishes the instance statically and
 * creates the AppConfig, then onCreate runs two reflective framework tweaks, the IM SDK (main
 * process only), analytics, the crash handler, account registry, image loader and database, in
 * that order. Each reflective step catches and prints its own exception, so a failure there does
 * not stop the later steps. It also wraps LocalBroadcastManager for in-process broadcasts.
 */
package com.cloud.habit;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import unnamed.AccountRegistry;
import unnamed.AppConfig;
import unnamed.CrashHandler;
import unnamed.DbManager;
import unnamed.ImManager;
import unnamed.ImageLoader;

public class Application extends android.app.Application {
    public static Application instance;

    public AppConfig appConfig;

    public Application() {
        // Assigned in the constructor, so the static instance exists before onCreate runs and
        // before any component is created.
        instance = this;
        appConfig = new AppConfig();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = packageParserClass.getDeclaredConstructor(String.class);
            // Only looks up the hidden String constructor of PackageParser$Package and makes it
            // accessible; nothing is constructed, and a missing class or method lands in the
            // catch.
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so invoke takes null as the receiver and returns
            // this process's ActivityThread.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initMainProcess();

        initAnalytics();
        initModules();
        AccountRegistry.getInstance().init();
        ImageLoader.init();
        DbManager.init();
    }

    public final void initMainProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService
                (Context.ACTIVITY_SERVICE);
        String processName = null;
        // Walks the running processes and stops at the entry whose pid matches this one; if none
        // matches, processName stays null and the SDK is skipped.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            try {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            } catch (Exception e) {
            }
        }
        // only the main process initializes the IM SDK
        if (processName == null || !processName.equalsIgnoreCase(this.getPackageName())) {
            return;
        }
        ImManager.getInstance().initSdk();
    }

    public void onReady() {
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        releaseResources();
    }

    public void releaseResources() {
        AccountRegistry.getInstance().release();
    }

    public void unregisterLocalReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    public void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    public void sendLocalBroadcast(Intent intent) {
        // sendBroadcastSync delivers to matching receivers on the calling thread before it
        // returns.
        LocalBroadcastManager.getInstance(this).sendBroadcastSync(intent);
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public String getAppChannel() {
        return "";
    }

    public final void initModules() {
        CrashHandler.getInstance();
    }

    public final void initAnalytics() {
        // LOG_ON is read from AppConfig before TCAgent.init so the setting is in place when the
        // agent starts.
        TCAgent.LOG_ON = getAppConfig().isLogEnabled();
        TCAgent.init(this);
        TCAgent.setReportUncaughtExceptions(true);
    }
}
