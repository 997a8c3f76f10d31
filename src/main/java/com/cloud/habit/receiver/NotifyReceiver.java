/*
 * Brings the app to the foreground on the move-to-front action. The task of the activity that
 * ActivityTracker reports as current is moved to the front; when no activity is tracked,
 * MainActivity is started in a new task.
 */
package com.cloud.habit.receiver;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cloud.habit.Application;
import com.cloud.habit.app.activity.MainActivity;

import unnamed.ActivityTracker;

/**
 * 切换到前台
 */
public class  NotifyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.cloud.habit.ACTION_MOVETOFRONT".equals(intent.getAction())){
			try {
				Activity activity = ActivityTracker.getInstance().getCurrentActivity();
				if(activity != null){
					ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
					am.moveTaskToFront(activity.getTaskId(), 0);
				}else{
					Intent in = new Intent(Application.instance, MainActivity.class);
					// Application.instance is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
					// required to start an activity from it.
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Application.instance.startActivity(in);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}



	}

}
