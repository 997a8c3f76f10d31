/*
 * Each event is forwarded to the wrapped callback when one is set, and dropped when it is null.
 * getLoadType and parse fall back to the base RequestCallback's own behaviour when there is no
 * wrapped callback. setLoadType records the type on both the wrapper and the wrapped callback.
 */
package unnamed;

import java.net.HttpURLConnection;

/**
 * Wraps a caller's callback and passes every event on to it; subclasses add their own handling
 * around it.
 */
public class Callback<T> extends RequestCallback<T> {

    /**
     * Null is allowed; every method reads this field at call time and checks it before forwarding.
     */
    public RequestCallback<T> callback;

    public Callback(RequestCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public LoadType getLoadType() {
        return callback != null ? callback.getLoadType() : super.getLoadType();
    }

    @Override
    public void setLoadType(LoadType type) {
        // The type is stored on the wrapper too, so if callback is cleared later, the base
        // getLoadType still returns the same value.
        super.setLoadType(type);
        if (callback != null)
            callback.setLoadType(type);
    }

    @Override
    public void onStart(ApiResponse<T> response) {
        if (callback != null)
            callback.onStart(response);
    }

    @Override
    public void onConnection(HttpURLConnection connection) {
        if (callback != null)
            callback.onConnection(connection);
    }

    @Override
    public void addHeaders(HttpURLConnection connection) {
        if (callback != null)
            callback.addHeaders(connection);
    }

    @Override
    public void onProgress(ApiResponse<T> response) {
        if (callback != null)
            callback.onProgress(response);
    }

    @Override
    public T parse(ApiResponse<T> response, String body) {
        // With no wrapped callback, the body goes to RequestCallback's own parse.
        return callback != null ? callback.parse(response, body) : super.parse(response, body);
    }

    @Override
    public void onSuccess(ApiResponse<T> response) {
        if (callback != null)
            callback.onSuccess(response);
    }

    @Override
    public void onFailure(ApiResponse<T> response) {
        if (callback != null)
            callback.onFailure(response);
    }

    @Override
    public void onCancel(ApiResponse<T> response) {
        if (callback != null)
            callback.onCancel(response);
    }

    @Override
    public void onFinish(ApiResponse<T> response) {
        if (callback != null)
            callback.onFinish(response);
    }

    @Override
    public void onCacheLoad(ApiResponse<T> response) {
        if (callback != null)
            callback.onCacheLoad(response);
    }
}
