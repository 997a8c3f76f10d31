package unnamed;

/**
 * One download job: what to fetch (url), where to (label2, the file path), and its state as the
 * DownloadTask runs it.
 */
public class LabeledItem {

    /** Who follows the job's run: told when it is queued (attach) and when it ends (detach). */
    public interface Owner {
        void attach(TaskLifecycle task);

        void detach(TaskLifecycle task);
    }

    public String url;
    /** The path of the file the download goes to (written to label2 + ".tmp" until complete). */
    public String label2;
    /** The last error text of the job, empty while none. */
    public String title = "";
    /** Total bytes of the file, once known. */
    public int timeStart;
    /** Bytes received so far. */
    public int timeEnd;
    /** 1000 done, -1 failed, -2 failed with no network, 1010 cancelled, 1020 running, 1030 retrying. */
    public int status;
    /** The job's priority in DownloadManager's queue (higher first). */
    public int poolSize = 5;
    /** Try again (up to 3 times) on a 5xx answer or no answer. */
    public boolean retryable = true;
    public Owner owner;

    public void setTitle(String title) {
        this.title = title;
    }

    public Owner getOwner() {
        return owner;
    }
}
