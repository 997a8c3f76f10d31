/*
 * Static helpers built on the app-wide Application.instance: they read manifest metadata and
 * default preferences, save the user, device id, language and flags through BitmapUtils key-value
 * calls, show or hide the soft keyboard, and use reflection to reach framework internals. Many of
 * them catch every exception and return a fallback such as "", 0 or false. Fire mode is stored per
 * current user id, and each change is announced by a local broadcast.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cloud.habit.Application;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;

public class AppUtils {
    /**
     * Returns "" if the lookup throws, for example when the manifest has no meta-data bundle.
     * Returns null if the bundle exists but lacks the key, since Bundle.getString does not throw
     * for a missing key.
     */
    public static String getMetaData(String key) {
        String value = "";
        try {
            PackageManager pm = Application.instance.getPackageManager();
            // 128 is PackageManager.GET_META_DATA. Without it ai.metaData is not filled in.
            ApplicationInfo ai = pm.getApplicationInfo(Application.instance.getPackageName(), 128);
            value = ai.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static int getKeyboardHeight() {
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.instance);
            // Yields 0 when no height has been stored under this key.
            return pref.getInt("keyboard_height_2.0.0", 0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void saveUserInfo(UserSession user) {
        try {
            // If serialisation or storing fails, the exception is printed and the stored user_info
            // is left as it was.
            String userJson = new Gson().toJson(user, UserSession.class);
            BitmapUtils.putString("user_info", userJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The device's id for the push alias of a user who is not logged in: the system's ANDROID_ID,
     * or, where the system gives none, a random id made once and kept in the preferences.
     */
    public static String getDeviceId() {
        String id = null;
        try {
            id = Settings.Secure.getString(Application.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stored fallback is read only when ANDROID_ID is empty or could not be read.
        if (TextUtils.isEmpty(id)) {
            id = BitmapUtils.getString("device_id");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                BitmapUtils.putString("device_id", id);
            }
        }
        return id;
    }

    public static void hideSoftInput(Context c) {
        try {
            if (c instanceof Activity) {
                Activity activity = (Activity) c;
                InputMethodManager imm = (InputMethodManager) c.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Throws when no view has focus; the empty catch below then turns the call into a
                // no-op. Contexts that are not Activities are ignored.
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 2);
            }
        } catch (Exception e) {
        }
    }

    public static void setFireMode(boolean isFireMode) {
        // The key ends in the current user's id, so each user keeps a separate flag. The value is
        // stored before the broadcast, so receivers that call isFireMode read the new value.
        BitmapUtils.putBoolean(StrHelper.newBuilder("chat_firemode_").append(User.get().id).toString(), isFireMode);
        Application.instance.sendLocalBroadcast(new Intent("com.cloud.habit.ACTION_FIREMODE_CHANGED"));
    }

    public static void showSoftInput(Context c, View view) {
        try {
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) c.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Focus is requested first so that the keyboard, once toggled, types into this view.
            imm.toggleSoftInput(0, 2);
        } catch (Exception e) {
        }
    }

    public static boolean isFireMode() {
        // Defaults to true for a user with no stored flag.
        return BitmapUtils.getBoolean(StrHelper.newBuilder("chat_firemode_").append(User.get().id).toString(), true);
    }

    public static boolean unlockScreenOrientation(Activity activity) {
        try {
            Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
            activityInfoField.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) activityInfoField.get(activity);
            // -1 is SCREEN_ORIENTATION_UNSPECIFIED. This clears any fixed orientation on this
            // activity's own ActivityInfo. Returns false if the private field cannot be found or
            // read.
            activityInfo.screenOrientation = -1;
            activityInfoField.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isDebug() {
        return BitmapUtils.getBoolean("isdebug", false);
    }

    public static boolean isStorageLog() {
        return BitmapUtils.getBoolean("isstoragelog", false);
    }

    public static boolean isStorageDbLog() {
        return BitmapUtils.getBoolean("isstoragedblog", false);
    }

    public static long getMaxMemory() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        return maxMemory;
    }

    public static boolean isActivityTranslucent(Activity activity) {
        boolean isTranslucent = false;
        try {
            TypedArray array;
            Class<?> styleableRClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableRClass.getField("Window");
            int[] windowStyleable = (int[]) windowField.get(null);
            // Resolves the internal Window attribute set against the activity's theme. The hidden
            // static isTranslucentOrFloating then decides from those attributes. Any reflective
            // failure leaves the result false.
            array = activity.obtainStyledAttributes(windowStyleable);
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            isTranslucent = Boolean.parseBoolean(method.invoke(null, array).toString());
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucent;
    }

    public static boolean setLanguage(String lang) {
        String old = BitmapUtils.getString("lang");
        // True only when a non-empty old value differs. For example, old "en" and lang "fr" gives
        // true; old "en" and lang "en" gives false; an empty old value gives false. The new value
        // is stored either way.
        boolean isChanged = !(StringUtils.isEmpty(old) || old.equals(lang));
        BitmapUtils.putString("lang", lang);
        return isChanged;
    }
}
