/*
 * Keeps each callback's response in its own field. answered() counts only success and failure, and
 * clear() resets just those two, so a cancel neither ends a wait nor is wiped.
 */
package unnamed;

/**
 * Test support: a request callback that keeps the last answer it was given.
 */
public class Recorder<T> extends RequestCallback<T> {
    public ApiResponse<T> success;
    public ApiResponse<T> failure;
    public ApiResponse<T> cancelled;

    public boolean answered() {
        return success != null || failure != null;
    }

    public void clear() {
        success = null;
        failure = null;
    }

    @Override
    public void onSuccess(ApiResponse<T> response) {
        success = response;
    }

    @Override
    public void onFailure(ApiResponse<T> response) {
        failure = response;
    }

    @Override
    public void onCancel(ApiResponse<T> response) {
        cancelled = response;
    }
}
