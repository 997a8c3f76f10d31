/*
 * Lazily created shared factory that wraps an ApiResponse and its RequestCallback in a
 * RequestImpl, returned as a Connection.
 */
package unnamed;

public class RequestFactory {

    public static final byte[] LOCK = new byte[0];

    /**
     * The first call creates the instance under LOCK; later calls return the stored one.
     */
    public static final RequestFactory getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new RequestFactory();
            }
            return instance;
        }
    }

    public static RequestFactory instance;

    public <TPARSED> Connection createRequest(ApiResponse<TPARSED> p, RequestCallback<TPARSED> callback) {
        RequestImpl<TPARSED> request = new RequestImpl<>(p, callback);

        return request;
    }
}
