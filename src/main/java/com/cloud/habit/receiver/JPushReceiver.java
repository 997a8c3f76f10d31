/*
 * Receives broadcasts from the JPush push SDK and logs each one. For custom messages it also turns
 * the JSON extra into a stored message record and a system notification. onReceive dispatches on
 * the intent action, and only the custom-message branch calls processPushPayload. That method
 * parses the payload's type, records the message through InviteMessageDao, builds an Intent for
 * DetailActivity and hands it to showNotification. showNotification posts nothing when that Intent
 * is null, so a payload whose data id is empty produces no notification.
 */
package com.cloud.habit.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.cloud.habit.Application;
import com.cloud.habit.R;
import com.cloud.habit.app.activity.message.DetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BitmapUtils;
import unnamed.DownloadLogger;
import unnamed.InviteMessageDao;
import unnamed.JsonUtils;
import unnamed.MessageBean;
import unnamed.PushInitializer;
import unnamed.StringUtils;

public class JPushReceiver extends BroadcastReceiver {
	private final static String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The whole dispatch is wrapped so that any exception is logged instead of escaping the
		// receiver. This includes a NullPointerException from a null extras Bundle in the branches
		// that read it, and a NumberFormatException from the payload's type.
		try {
			Bundle bundle = intent.getExtras();
			DownloadLogger.log(TAG ,"[JPushReceiver] onReceive - " + intent.getAction());
			DownloadLogger.log(TAG ,"extras: " + (bundle != null ? bundle.toString() : ""));

			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				// The registration id is only logged here; nothing stores or sends it.
				String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				DownloadLogger.log(TAG ,"[JPushReceiver] 接收Registration Id : " + regId);
				// 接收到推送下来的自定义消息
			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				DownloadLogger.log(TAG ,"[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
				String title = bundle.getString("cn.jpush.android.TITLE");
				String message = bundle.getString("cn.jpush.android.MESSAGE");
				// The extra carries the JSON payload that drives storage and the notification;
				// title and message only supply the notification's visible text.
				String extra = bundle.getString("cn.jpush.android.EXTRA");
				processPushPayload(context, title, message, extra);

				// 接收将要推送下来的通知
			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				DownloadLogger.log(TAG ,"[JPushReceiver] 接收到推送下来的通知");

				// getInt returns 0 when the key is absent; the id is only logged.
				int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
				DownloadLogger.log(TAG ,"[JPushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
				// 用户点击打开了通知
			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				DownloadLogger.log(TAG ,"[JPushReceiver] 用户点击打开了通知");

				String msgId = bundle.getString("cn.jpush.android.MSG_ID");
				// PushInitializer.init runs before the open is reported. The msgId check below
				// only logs, so the report is sent even when msgId is empty or null.
				PushInitializer.init(context);

				if(TextUtils.isEmpty(msgId)){
					BitmapUtils.logInfo("JPushInterface", "The msgId is not valid - " + msgId);
				}

				BitmapUtils.reportAction(msgId, 1028, null, context);
				// 用户收到到RICH PUSH CALLBACK
			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
				DownloadLogger.log(TAG ,"[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

			} else {
				DownloadLogger.log(TAG ,"[JPushReceiver] Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e) {
			DownloadLogger.logError(TAG, e);
		}

	}


	/**
	 * Returns without doing anything when the payload is empty. Otherwise the payload must be a
	 * JSON object whose "type" field holds an integer string. For example, a habit-type payload
	 * with data "42" stores the message, targets DetailActivity with extra id "42" and posts
	 * notification 101. Types other than habit, system and addfriend return before anything is
	 * stored or shown.
	 */
	public final void processPushPayload(Context context, String pushTitle, String pushText, String pushPayload) {
		if (StringUtils.isEmpty(pushPayload))
			return;

		Class<?> _class = null;
		Intent _intent = null;
		try {
			JSONObject jsonObject = new JSONObject(pushPayload);
			// Integer.parseInt throws NumberFormatException on a non-numeric type value. That is
			// not a JSONException, so it passes this method's catch and reaches the handler in
			// onReceive.
			MessageBean.MessageType type = MessageBean.MessageType.fromValue(Integer.parseInt(JsonUtils.getString("type", jsonObject)));
			String id = "";
			int nid;

			if (type == MessageBean.MessageType.habit) {
				// 习惯消息
				id = JsonUtils.getString("data", jsonObject);
				if (!StringUtils.isEmpty(id)) {
					InviteMessageDao.getInstance().insertMessage(type.getValue(), id);
					_class = DetailActivity.class;
					_intent = new Intent(context, _class);
					_intent.putExtra("id", id);
				}
				// Habit messages use notification id 101, apart from the 102 shared by system and
				// friend messages, so posting one kind does not replace the other kind's
				// notification.
				nid = 101;

			} else if (type == MessageBean.MessageType.system) {
				//系统通知
				id = JsonUtils.getString("data", jsonObject);
				if (!StringUtils.isEmpty(id)) {
					InviteMessageDao.getInstance().insertMessage(type.getValue(), id);
					_class = DetailActivity.class;
					_intent = new Intent(context, _class);
					_intent.putExtra("id", id);
				}
				nid = 102;

			} else if (type == MessageBean.MessageType.addfriend) {
				//好友变动通知

				String userid = JsonUtils.getString("userid", jsonObject);
				// The friend-change broadcast is sent whenever userid is present, whether or not a
				// notification follows.
				if (!StringUtils.isEmpty(userid)) {
					Intent intent = new Intent();
					intent.setAction("com.cloud.habit.ACTION_FRIEND_CHANGED");
					intent.putExtra("id", userid);
					Application.instance.sendLocalBroadcast(intent);

				}
				//消息
				id = JsonUtils.getString("data", jsonObject);
				if (!StringUtils.isEmpty(id)) {
					// The record is stored with the system type value, not addfriend, so friend
					// messages are kept as system messages.
					InviteMessageDao.getInstance().insertMessage(MessageBean.MessageType.system.getValue(), id);
					_class = DetailActivity.class;
					_intent = new Intent(context, _class);
					_intent.putExtra("id", id);
				}

				nid = 102;

			} else {
				// Unrecognised types stop here with nothing stored or shown.
				return;
			}

			// _intent stays null when the data id was empty, in which case showNotification
			// returns without posting.
			showNotification(context, nid, pushTitle, pushText, _intent);

		} catch (JSONException e) {
			e.printStackTrace();
			DownloadLogger.logError(TAG, e);
		}
	}



	/**
	 * Posts one notification under id nid that opens the given Intent when tapped and is removed
	 * on tap. A null intent means there is nothing to open, so nothing is posted. Any failure
	 * while building or posting is logged, not thrown.
	 */
	public void showNotification(Context context,int nid, String title, String message, Intent intent) {

		if (intent == null){
			return;
		}

		try {
			NotificationManager notificationManager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			Notification n;
			if (Build .VERSION.SDK_INT >= Build .VERSION_CODES. O) {
				// The package name serves as the single channel id. Calling
				// createNotificationChannel again with the same id reuses the existing channel
				// rather than adding another.
				String channelId = context.getPackageName();
				NotificationChannel notificationChannel = new NotificationChannel(channelId, "消息通知", NotificationManager.IMPORTANCE_HIGH);
				notificationChannel.enableLights(true);
				notificationChannel.setShowBadge(true);
				notificationManager.createNotificationChannel(notificationChannel);

				// nid doubles as the PendingIntent request code, and FLAG_UPDATE_CURRENT replaces
				// the extras of an existing matching PendingIntent. A new system message under 102
				// therefore updates the id carried by the earlier one.
				PendingIntent contentIntent = PendingIntent.getActivity(context, nid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				Notification.Builder builder = new Notification.Builder(context, channelId); // 与channelId对应
				builder.setContentTitle(title)
						.setContentText(message)
						.setSmallIcon(R.drawable.app_icon)
						.setContentIntent(contentIntent)
						.setWhen(System.currentTimeMillis());
				n = builder.build();
				// defaults and flags are set after build, overriding what the builder set.
				// DEFAULT_ALL adds sound, vibration and lights, and FLAG_AUTO_CANCEL dismisses the
				// notification once tapped.
				n.defaults = Notification.DEFAULT_ALL;
				n.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;

			} else {

				PendingIntent contentIntent = PendingIntent.getActivity(context, nid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				// Below API 26 there are no channels, so the compat builder is created without a
				// channel id; the rest matches the branch above.
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
				builder.setContentTitle(title)
						.setContentText(message)
						.setSmallIcon(R.drawable.app_icon)
						.setContentIntent(contentIntent)
						.setWhen(System.currentTimeMillis());
				n = builder.build();
				n.defaults = Notification.DEFAULT_ALL;
				n.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
			}

			notificationManager.notify(nid, n);

		} catch (Exception e){
			e.printStackTrace();
			DownloadLogger.logError(TAG, e);
		}
	}


}
