/*
 * Handles the outcome of a device report: it logs every result code, and only on code 0 does it
 * persist the device id and, when present, the device session. Both values come in through the
 * constructor.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public final class DeviceReportCallback implements ReportCallback {
    public String deviceSession;
    public String deviceId;
    public Context context;

    public DeviceReportCallback(Context context, String deviceSession, String deviceId) {
        this.context = context;
        this.deviceSession = deviceSession;
        this.deviceId = deviceId;
    }

    @Override
    public final void onReportFinish(int code) {
        BitmapUtils.logInfo("DeviceReport", "report finish code:" + code);
        // Any non-zero code stops here, so nothing is stored when the report fails.
        if (code != 0) return;
        WakeConfig.saveDeviceId(context, deviceId);
        // An empty session is skipped so that a previously saved value is not overwritten with
        // nothing.
        if (TextUtils.isEmpty(deviceSession)) return;
        BitmapUtils.logDebug("JCommonConfig", "update deviceSession");
        WakeConfig.getPrefs(context).edit().putString("JDevicesession", deviceSession).apply();
    }
}
