package unnamed;

/**
 * Told the result code of a finished report: 0 when it went through, another code when it failed
 * (DeviceReportCallback, ReportUploader).
 */
public interface ReportCallback {
    void onReportFinish(int code);
}
