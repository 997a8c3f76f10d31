/*
 * Part of the API stand-in server (stubs/server): a small working replacement, written from the
 * app's callers, of the habit app's API server, which cannot be had. Not shipped with the app.
 */
package habitserver;

/**
 * A request the server refuses: answered in the envelope as {"code": code, "msg": msg}.
 */
public class ApiException extends Exception {
    /** The session is unknown or ended: the app logs out and opens the login screen. */
    public static final String SESSION_INVALID = "1001";
    /** A generic failure (bad input, not allowed, not found). */
    public static final String FAILED = "-1";
    /** Withdrawal without a bound WeChat account (DepositActivity opens WechatAuthActivity). */
    public static final String WECHAT_NOT_BOUND = "-10";

    private static final long serialVersionUID = 1L;

    public final String code;

    public ApiException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public static ApiException fail(String msg) {
        return new ApiException(FAILED, msg);
    }
}
