package unnamed;

/**
 * Hears the progress of a ProgressTask: current of total units done.
 */
public interface ProgressListener {
    void onProgress(long current, long total);
}
