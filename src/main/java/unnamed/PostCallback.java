package unnamed;

/**
 * The callback of a BaseRequest post: BaseCallback's headers, network toast and session check
 * around the caller's callback. BaseRequest.post passes itself and a null tag; neither is needed
 * once the request is made.
 */
public class PostCallback<D> extends BaseRequest.BaseCallback<D> {

    public PostCallback(BaseRequest<?> request, RequestCallback<D> callback, Object tag) {
        super(callback);
    }
}
