/*
 * When run, it checks that the activity is still open, gathers device facts with collect, and
 * posts them as params to the device endpoint. CodeMsgParser reads the reply, keeping only the
 * code and message. An accepted report, a refusal with its message, and a failed request each
 * produce one log line.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;

/**
 * Reports this device to the server once it runs: maker, model, Android version, screen, the
 * app's language and version. The outcome is only written to the app log.
 */
public class DeviceInfoCollector extends BaseRequest<Void> implements Runnable {
    public static final String TAG = "DeviceInfo";

    public final Activity activity;

    public DeviceInfoCollector(Activity activity) {
        // The activity becomes the request's listener only when it implements ResultListener;
        // otherwise the base request gets null.
        super(activity instanceof ResultListener ? (ResultListener) activity : null);
        this.activity = activity;
    }

    @Override
    public ApiResult<Void> createResponse() {
        return new CodeMsgParser();
    }

    @Override
    public void run() {
        // The activity may have closed during the delay; the report then is dropped.
        if (activity.isFinishing()) {
            return;
        }
        HashMap<String, Object> params = collect();
        post(StrHelper.newBuilder("https://app.example/api/system/device"), params, getResponse(), new RequestCallback<Void>() {
            @Override
            public void onSuccess(ApiResponse<Void> response) {
                // result.success tells an accepted report from a server refusal, which is logged
                // with its message; both arrive through onSuccess.
                DownloadLogger.log(TAG, "report " + (response.result.success ? "done" : "refused: " + response.result.message));
            }

            @Override
            public void onFailure(ApiResponse<Void> response) {
                DownloadLogger.log(TAG, "report failed, code " + response.code);
            }
        });
    }

    public HashMap<String, Object> collect() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("model", Build.MODEL);
        params.put("os", Build.VERSION.RELEASE);
        // sdk and density go in as ints and the rest as strings; screen reads like 1080x1920.
        params.put("sdk", Build.VERSION.SDK_INT);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        params.put("screen", dm.widthPixels + "x" + dm.heightPixels);
        params.put("density", dm.densityDpi);
        params.put("lang", BitmapUtils.getLanguage());
        // A failed package lookup only drops appver; the other fields are still sent.
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            params.put("appver", info.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
