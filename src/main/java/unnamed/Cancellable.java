package unnamed;

/**
 * A running task that its host can stop, e.g. a request cancelled from the host's onDestroy.
 */
public interface Cancellable {
    void cancel();
}
