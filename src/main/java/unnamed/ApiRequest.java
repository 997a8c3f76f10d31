package unnamed;

import java.lang.ref.WeakReference;

/**
 * Base of the API classes: holds the host the requests register with (weakly) and gives each
 * request the class's default parser.
 */
public abstract class ApiRequest<T> {

    public WeakReference<ResultListener> listenerRef;

    public ApiRequest(ResultListener listener) {
        this.listenerRef = new WeakReference<ResultListener>(listener);
    }

    /**
     * The class's default parser.
     */
    public abstract ApiResult<T> createResponse();

    /**
     * A new default parser for each request: a parser keeps the code and message of the reply it
     * read, so two requests never share one.
     */
    public ApiResult<T> getResponse() {
        return createResponse();
    }
}
