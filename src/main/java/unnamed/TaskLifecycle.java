package unnamed;

/**
 * A job that DownloadManager queues and runs on a worker thread.
 */
public interface TaskLifecycle extends Runnable {

    /** Higher runs first. */
    int getPriority();

    /** Hands the job to DownloadManager (and to its owner). */
    void detach();

    /** False while the job must not start (e.g. it was cancelled). */
    boolean shouldRun();

    /** Called on a queued job that refresh() did not start. */
    void onIdle();
}
