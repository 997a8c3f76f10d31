/*
 * Sends form-style POST requests and handles the common parts of every reply. postWithCallback
 * packs the URL, parameters, expected result type and the listener's host into an ApiResponse and
 * hands it with a callback to RequestFactory to execute. BaseCallback adds the shared headers
 * before sending, shows a toast on network errors, and on a result code of "1001" logs the user
 * out and opens the login screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.cloud.habit.Application;
import com.cloud.habit.R;
import com.cloud.habit.app.activity.LoginActivity;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;

public abstract class BaseRequest<T> extends ApiRequest<T> {

    public BaseRequest(ResultListener listener) {
        super(listener);
    }


    /**
     * The ApiResponse doubles as the request description: it carries POST, TEXT content type and
     * the expected ApiResult, and its host is the listener held in listenerRef, or null when there
     * is no reference.
     */
    public <D> void postWithCallback(CharSequence url, HashMap<String, Object> params, ApiResult<D> returnType, BaseCallback<D> callback) {
        ApiResponse<D> response = new ApiResponse<D>();
        response.setHost(this.listenerRef != null ? this.listenerRef.get() : null);
        response.url = url.toString();
        response.method = HttpMethod.Post;
        response.params = params;
        response.contentType = ContentType.TEXT;
        response.result = returnType;
        RequestFactory.getInstance().createRequest(response, callback).execute();
    }

    public <D> void post(CharSequence url, HashMap<String, Object> params, ApiResult<D> returnType, final RequestCallback<D> callback) {
        // Wraps the plain RequestCallback in a PostCallback bound to this request, so replies
        // still go through the shared BaseCallback handling.
        postWithCallback(url, params, returnType, new PostCallback(this, callback, null));
    }

    public static class BaseCallback<T> extends Callback<T> {

        public BaseCallback(RequestCallback<T> callback) {
            super(callback);
        }

        /**
         * The caller's headers are added first and the shared ones after. addRequestProperty
         * appends rather than replaces, so a header name the caller also sets ends up with both
         * values.
         */
        @Override
        public void addHeaders(HttpURLConnection conn) {
            if(callback != null)
                callback.addHeaders(conn);
            // The token is sent only while logged in, and it is URL-encoded so any character in it
            // stays valid in a header value.
            if (User.get().isLogin()) {
                try {
                    conn.addRequestProperty("token",  URLEncoder.encode(User.get().token, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            conn.addRequestProperty("device", "android");
            conn.addRequestProperty("ver", "2.0.9");
            conn.addRequestProperty("lang", BitmapUtils.getLanguage());
        }

        @Override
        public void onFailure(ApiResponse<T> response) {
            // -2: network error
            if (response.code == -2){
                Toast.makeText(Application.instance, R.string.network_invalid, Toast.LENGTH_SHORT).show();
            }
            super.onFailure(response);
        }

        @Override
        public void onSuccess(ApiResponse<T> response) {
            if (callback != null)
                callback.onSuccess(response);

            // Comparing from the literal side means a null result code just fails the match.
            // Logout and the login screen need a current activity; with none, only the toast is
            // shown and the user stays logged in.
            if ("1001".equals(response.result.code)) {
                ToastUtil.show(R.string.userinfo_invalid, Toast.LENGTH_SHORT);

                Activity act = ActivityTracker.getInstance().getCurrentActivity();
                if (act != null) {
                    User.get().logout();

                    Intent intent = new Intent(act, LoginActivity.class);
                    act.startActivity(intent);
                }
            }
        }
    }

}
