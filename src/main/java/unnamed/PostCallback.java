package unnamed;

/**
 * The callback of a BaseRequest post: BaseCallback's headers, network toast and session check
 * around the caller's callback. It holds the request object, so an API object created only for one
 * call stays alive until the reply.
 */
public class PostCallback<D> extends BaseRequest.BaseCallback<D> {

    public final BaseRequest<?> request;
    /**
     * The caller's tag for this call (null from every caller).
     */
    public final Object tag;

    public PostCallback(BaseRequest<?> request, RequestCallback<D> callback, Object tag) {
        super(callback);
        this.request = request;
        this.tag = tag;
    }
}
