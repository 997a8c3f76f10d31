/*
 * Stand-in for the push SDK's (JPush's) wake action, whose SDK no registry serves. The action
 * (tag "JWake") registers the device (RegisterTask, through WakeHelper) and, once registered, runs
 * its wake (WakeRunnable, only when WakeConfig allows it): it starts the push services that other
 * apps on the device declare for the SDK's wake action (cn.jpush.android.intent.DaemonService).
 * The stand-in does this through the package manager like the SDK; a start that Android refuses
 * (background limits, permissions) is logged and skipped.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import java.util.List;

public class WakeAction {

    private static final String DAEMON_ACTION = "cn.jpush.android.intent.DaemonService";

    /** The context of the last run (WakeRunnable sets it). */
    public Context context;

    /** Starts the other apps' push services; tag is the log tag. */
    public void wake(Context context, String tag) {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(new Intent(DAEMON_ACTION), 0);
        int woken = 0;
        for (ResolveInfo info : services) {
            ServiceInfo service = info.serviceInfo;
            if (service == null || context.getPackageName().equals(service.packageName)) {
                continue;
            }
            try {
                context.startService(new Intent(DAEMON_ACTION).setClassName(service.packageName, service.name));
                woken++;
            } catch (RuntimeException e) {
                BitmapUtils.logDebug(tag, "can't wake " + service.packageName + ": " + e);
            }
        }
        BitmapUtils.logDebug(tag, "woke " + woken + " push service(s)");
    }

    /** Called once the device is registered: the wake runs then (on the caller's thread). */
    public void notifyRegistered(Context context) {
        new WakeRunnable(this, context).run();
    }
}
