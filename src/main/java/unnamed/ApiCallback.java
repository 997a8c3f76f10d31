package unnamed;

/**
 * The name some screens use for a RequestCallback.
 */
public abstract class ApiCallback<T> extends RequestCallback<T> {
}
