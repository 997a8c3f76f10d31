/*
 * Parses replies carrying code, msg and a payload, setting code, message and success on the
 * ApiResult fields; success needs code to equal "0". parseResponse then turns the payload object
 * into T with Gson.
 */
package unnamed;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JsonResponseParser<T> extends ApiResult<T> {
    public Gson gson = new Gson();
    public JSONObject parseJsonObject(String str) {
        JSONObject json = JsonUtils.toJsonObject(str);
        this.code = JsonUtils.getString("code", json);
        this.message = JsonUtils.getString("msg", json);
        if (this.code == null) {
            this.success = false;
        } else if (this.code.equals("0")) {
            this.success = true;
            // An overriding data key yields only that member, or null if it is absent or not an
            // object; the default null key returns the whole reply.
            if (!StringUtils.isEmpty(getDataKey())) {
                return json.optJSONObject(getDataKey());
            }
            return json;
        }
        this.success = false;
        return null;
    }
    public JSONArray parseJsonArray(String str) {
        JSONObject json = JsonUtils.toJsonObject(str);
        this.code = JsonUtils.getString("code", json);
        this.message = JsonUtils.getString("msg", json);
        if (this.code == null || !this.code.equals("0")) {
            this.success = false;
            return null;
        }
        this.success = true;
        return json.optJSONArray(getDataKey());
    }
    public T parseResponse(String str) {
        try {
            JSONObject parseJsonObject = parseJsonObject(str);
            // A missing or nonzero code, or any exception, gives null; exceptions are only
            // printed.
            if (parseJsonObject != null && this.success) {
                return (T) parseData(parseJsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    // deserializes into the first type argument of the concrete subclass
    private Object parseData(String str) {
        // The cast needs the runtime class to extend this one directly with a plain class
        // argument; otherwise it throws, which parseResponse turns into null.
        Class dataClass = (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return gson.fromJson(str, dataClass);
    }
    public String getDataKey() {
        return null;
    }
    public Object parseJson(String str) {
        return parseData(str);
    }
}
