/*
 * Collects the request parameters into a map, serializes it to JSON with Gson and URL-encodes it
 * after "?q="; the token is added only for a logged-in user and the habit id only when it is
 * non-empty.
 */
package unnamed;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ApiQueryBuilder {
    /**
     * Builds the "?q=" query holding the URL-encoded JSON of the request parameters.
     */
    public static String buildQuery(String habitId) {
        Map<String, String> params = new HashMap<>();
        params.put("device", "android");
        params.put("ver", "2.0.9");
        params.put("lang", BitmapUtils.getLanguage());
        if (User.get().isLogin()) {
            params.put("token", User.get().token);
        }
        if (!StringUtils.isEmpty(habitId)) {
            params.put("habitid", habitId);
        }
        StringBuilder code = StrHelper.newBuilder("?q=");
        Gson gson = new Gson();
        try {
            code.append(URLEncoder.encode(gson.toJson(params), "UTF-8"));
        } catch (Exception e) {
            // On an encoding error the trace is printed and only the bare "?q=" prefix is
            // returned.
            e.printStackTrace();
        }
        return code.toString();
    }
}
