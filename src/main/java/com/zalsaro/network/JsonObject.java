/*
 * Wraps an org.json object so callers read fields without checked exceptions: absent or mistyped
 * values come back as null, 0, 0f or false instead of throwing. Nested objects and arrays of
 * objects are wrapped in turn, so a whole response can be walked with the same getters.
 */
package com.zalsaro.network;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonObject {

    private final JSONObject json;

    public JsonObject(JSONObject json) {
        this.json = json;
    }

    public String getString(String key) {
        // Both an absent key and a JSON null give null; any other value is turned to text, so 31
        // reads as "31".
        return json.isNull(key) ? null : json.optString(key);
    }

    public int getInt(String key) {
        return json.optInt(key);
    }

    public float getFloat(String key) {
        return (float) json.optDouble(key, 0);
    }

    public boolean getBoolean(String key) {
        return json.optBoolean(key);
    }

    public JsonObject getJsonObject(String key) {
        JSONObject object = json.optJSONObject(key);
        return object == null ? null : new JsonObject(object);
    }

    public List<JsonObject> getList(String key) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return null;
        }
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(new JsonObject(array.optJSONObject(i)));
        }
        return list;
    }

    public JSONArray getArray(String key) {
        return json.optJSONArray(key);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
