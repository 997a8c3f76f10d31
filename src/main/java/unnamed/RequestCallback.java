package unnamed;

import java.net.HttpURLConnection;

/**
 * Receives the events of one request. The request calls onStart on the caller's thread,
 * onConnection, addHeaders and parse on its own thread, and onProgress, then onSuccess (the server
 * answered; see response.result.success) or onFailure (response.code -1, or -2 for a network
 * failure) or onCancel, then onFinish, on the main thread. The other hooks may be left as they are:
 * by default they ignore the event.
 */
public abstract class RequestCallback<T> implements Cloneable {

    /**
     * The page a list request loads.
     */
    public LoadType loadType = LoadType.FirstPage;

    public RequestCallback() {
    }

    public LoadType getLoadType() {
        return loadType;
    }

    public void setLoadType(LoadType type) {
        this.loadType = type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public RequestCallback<T> clone() {
        try {
            return (RequestCallback<T>) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public void onStart(ApiResponse<T> response) {
    }

    public void onConnection(HttpURLConnection connection) {
    }

    public void addHeaders(HttpURLConnection connection) {
    }

    public void onProgress(ApiResponse<T> response) {
    }

    /**
     * Turns the text of a reply (or of a cached copy) into the data: by default the response's
     * parser reads it.
     */
    public T parse(ApiResponse<T> response, String body) {
        return response.result != null ? response.result.parseResponse(body) : null;
    }

    public abstract void onSuccess(ApiResponse<T> response);

    public abstract void onFailure(ApiResponse<T> response);

    public void onCancel(ApiResponse<T> response) {
    }

    public void onFinish(ApiResponse<T> response) {
    }

    public void onCacheLoad(ApiResponse<T> response) {
    }
}
