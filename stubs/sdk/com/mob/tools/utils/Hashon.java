/*
 * Stand-in for the Mob tools JSON helper (com.mob.tools.utils.Hashon), which no registry serves.
 * Only the members the app calls: a HashMap to JSON text and JSON text to a HashMap, done with
 * Gson. Nested objects come back as HashMaps, arrays as ArrayLists, numbers as Long when whole and
 * Double otherwise.
 */
package com.mob.tools.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Hashon {

    private final Gson gson = new Gson();

    public String fromHashMap(HashMap map) {
        if (map == null) {
            return "";
        }
        return gson.toJson(map);
    }

    public HashMap fromJson(String json) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (json == null || json.trim().isEmpty()) {
            return map;
        }
        try {
            JsonElement root = JsonParser.parseString(json);
            if (root.isJsonObject()) {
                return toMap(root.getAsJsonObject());
            }
        } catch (RuntimeException e) {
            // text that is not a JSON object gives an empty map
        }
        return map;
    }

    private HashMap<String, Object> toMap(JsonObject object) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            map.put(entry.getKey(), toValue(entry.getValue()));
        }
        return map;
    }

    private Object toValue(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            return toMap(element.getAsJsonObject());
        }
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            ArrayList<Object> list = new ArrayList<Object>(array.size());
            for (JsonElement item : array) {
                list.add(toValue(item));
            }
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            double d = primitive.getAsDouble();
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9.0E15) {
                return primitive.getAsLong();
            }
            return d;
        }
        return primitive.getAsString();
    }
}
