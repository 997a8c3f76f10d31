package unnamed;

/**
 * Shows a progress value in percent.
 */
public interface ProgressIndicator {
    void setProgress(int progress);
}
