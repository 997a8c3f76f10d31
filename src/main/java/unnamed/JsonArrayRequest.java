/*
 * Parses a response body whose array holds JSON objects into a page of typed items, each converted
 * with the gson field. When the parse reports no success the result is null, and a missing array
 * also gives null. Items that fail to convert are logged and dropped, so the page can hold fewer
 * items than the array.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;

import org.json.JSONArray;

public class JsonArrayRequest<T> extends JsonResponseParser<PageResult<T>> {


    @Override
    public PageResult<T> parseResponse(String body) {
        JSONArray jsonArray = parseJsonArray(body);
        if(success) {
            ArrayResult<T> result = null;
            if (jsonArray != null) {
                result = new ArrayResult<>();
                T item = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    item = null;
                    try {
                        String itemBody = jsonArray.getJSONObject(i).toString();
                        // The item class is the type argument of the runtime class's direct
                        // superclass, so this needs a subclass that fixes T, as HabitListRequest
                        // does.
                        Class<T> clazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                                .getActualTypeArguments()[0];
                        item = gson.fromJson(itemBody, clazz);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(item != null) {
                        result.array.add(item);
                    }
                }
            }
            return result;
        } else {
            return null;
        }
    }


    @Override
    public String getDataKey() {
        // Default data key, which subclasses such as HabitListRequest replace.
        return "data";
    }
}
