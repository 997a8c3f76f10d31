package unnamed;

/**
 * Parses the body of a reply into the data of type T, and records in its ResultInfo fields the
 * code, message and success that the body carries.
 */
public abstract class ApiResult<T> extends ResultInfo<T> {
    /**
     * Set by parsers of paged lists.
     */
    public boolean paged;

    public abstract T parseResponse(String body);

    /**
     * The key of the reply's JSON object under which the data stands; null means the whole
     * object.
     */
    public String getDataKey() {
        return null;
    }
}
