/*
 * Runs the handling of one notification as a Runnable: after preparing it, types 0 and 4 are
 * reported with action code 995 and handled directly, while every other type is shown as a
 * notification.
 */
package unnamed;

import android.content.Context;

public class NotificationHelper {
	
	public static class NotifyAction implements Runnable{
		public NotifyData info;
		public Context context;
		public NotifyAction(Context context, NotifyData info) {
			super();
			this.context = context;
			this.info = info;
		}

		@Override
		public void run() {
			try {
				BitmapUtils.prepareNotification(context, info);
				if(info.type == 0 || info.type == 4){
					BitmapUtils.reportAction(info.msgId, 995, null, context);
					BitmapUtils.handleNotification(context, info);
				}else {
					BitmapUtils.showNotification(context, info);
				}
			} catch (Throwable e) {
				// Any Throwable is caught and logged here, so a failure never escapes run.
				BitmapUtils.logError("NotificationHelper", StrHelper.newBuilder("run NotifyAction failed:").append(e.getMessage()).toString());
			}
		}
		
	}
}
