package unnamed;

/**
 * Told the result code of a finished push-service action (DailyRecordTask).
 */
public interface FinishCallback {
    void onFinish(int code);
}
