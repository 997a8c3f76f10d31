package unnamed;

/**
 * Hears one download (DownloadTask): each hook does nothing here, a listener overrides those it
 * needs. onStart/onConnect/onFinish run on the download thread; onProgress, onCancel and onRetry
 * on the main thread.
 */
public abstract class DownloadListener {

    /** The connection is opened (not yet connected). */
    public void onConnect() {
    }

    /** The server answered 200/206 and the body is about to be read. */
    public void onStart() {
    }

    /**
     * item.timeEnd bytes of item.timeStart are in the file.
     */
    public void onProgress(LabeledItem item) {
    }

    /** The body has been read (whether or not the file is complete). */
    public void onFinish() {
    }

    public void onCancel() {
    }

    public void onRetry() {
    }
}
