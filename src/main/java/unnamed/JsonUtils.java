package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * The value under key as text (a number or boolean in its JSON text form); null when json is
     * null or has no value (or a JSON null) under key.
     */
    public static String getString(String key, JSONObject json) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return null;
        }
        return json.optString(key, null);
    }

    /**
     * The JSON object in str, or null when str is empty or not a JSON object.
     */
    public static JSONObject toJsonObject(String str) {
        if (str == null || str.trim().length() == 0) {
            return null;
        }
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            return null;
        }
    }
}
