/*
 * Stand-in for the push SDK's (JPush's) device registration, whose SDK no registry serves. The SDK
 * registers the device with its push server, which hands out the registration id, and then
 * broadcasts the id to the app (cn.jpush.android.intent.REGISTRATION, which JPushReceiver reads).
 * No push server can be reached here: the stand-in makes the id on this device when the device has
 * none, keeps it in the push preferences (WakeConfig) and sends the same broadcast. Registering
 * needs the push service started (PushInitializer.init) and not stopped.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.UUID;

public final class WakeHelper {

    private static final String KEY_REG_ID = "JRegistrationId";

    private WakeHelper() {
    }

    /** The registration id this device holds; "" before its first registration. */
    public static String getRegId(Context context) {
        return WakeConfig.getPrefs(context).getString(KEY_REG_ID, "");
    }

    /**
     * Registers the device under regId, or under a new id when regId is empty, and broadcasts the
     * id to the app. Throws IllegalStateException while the push service is not running.
     */
    public static void register(Context context, String regId) {
        if (!PushInitializer.isInitialized() || PushInitializer.isStopped()) {
            throw new IllegalStateException("push service not running");
        }
        String id = TextUtils.isEmpty(regId) ? UUID.randomUUID().toString().replace("-", "") : regId;
        WakeConfig.getPrefs(context).edit().putString(KEY_REG_ID, id).apply();
        Intent intent = new Intent("cn.jpush.android.intent.REGISTRATION");
        intent.setPackage(context.getPackageName());
        intent.putExtra("cn.jpush.android.REGISTRATION_ID", id);
        context.sendBroadcast(intent);
    }
}
