package unnamed;

/**
 * The host of requests (an activity or fragment). A request calls onSucceeded(itself) when it
 * starts, so the host can cancel it in onDestroy, and onFailed(itself) when it has ended, so the
 * host lets it go.
 */
public interface ResultListener {
    void onSucceeded(Cancellable task);

    void onFailed(Cancellable task);
}
