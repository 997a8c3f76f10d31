/*
 * Receives byte progress, stores it on the task as a whole percentage, and forwards it to the
 * task's listener unless the task is cancelled.
 */
package unnamed;

public class ProgressForwarder implements ProgressListener {
    public final ProgressTask task;

    public ProgressForwarder(ProgressTask task) {
        this.task = task;
    }

    public void onProgress(long current, long total) {
        // Example: 512 of 2048 gives 25. A total of 0 throws ArithmeticException, and the
        // percentage is stored even after a cancel.
        task.progress = (int) ((current * 100) / total);
        if (task.listener != null) {
            if (!task.cancelled) {
                task.listener.onProgress(current, total);
            }
        }
    }
}
