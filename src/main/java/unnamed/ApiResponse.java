package unnamed;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * One request and its reply: what to send (url, method, params, contentType, the parser in
 * result) and what came back (code, data, upload progress).
 * <p>
 * code: 1000 the server answered (result.success tells whether it accepted the request), -1 the
 * server answered with an HTTP error or the request failed otherwise, -2 the network failed (no
 * connection), 1010 cancelled.
 */
public class ApiResponse<T> {
    public String url;
    public HttpMethod method;
    public HashMap<String, Object> params;
    public ContentType contentType;
    /**
     * The parser of the reply; after the reply it holds the server's code and message.
     */
    public ApiResult<T> result;
    public T data;
    public int code;
    /**
     * Bytes of an upload sent so far, of total.
     */
    public long progress;
    public long total;
    /**
     * Held weakly so that a running request does not keep its host alive.
     */
    public WeakReference<ResultListener> hostRef;

    public void setHost(ResultListener host) {
        this.hostRef = host != null ? new WeakReference<ResultListener>(host) : null;
    }

    public ResultListener getHost() {
        return hostRef != null ? hostRef.get() : null;
    }
}
