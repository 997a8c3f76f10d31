package unnamed;

/**
 * What the server said about a request: its result code ("0" = success), its message, and
 * whether it succeeded. ApiResult, the parser of a reply, is a ResultInfo.
 */
public abstract class ResultInfo<T> {
    public String code;
    public String message;
    public boolean success;
}
