/*
 * Stand-in for the maker's JSON array (com.fr.json.JSONArray), in the manner of org.json: an ordered
 * list of values. get* methods throw a JSONException for a missing or mistyped value, opt* methods give
 * a default instead.
 */
package com.fr.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class JSONArray implements JSON {

    private final List<Object> list = new ArrayList<Object>();

    public JSONArray() {
    }

    /**
     * Parses the JSON text of an array.
     */
    public JSONArray(String text) {
        Object value = JSONValues.parse(text);
        if (!(value instanceof JSONArray)) {
            throw new JSONException("A JSONArray text must start with '['");
        }
        list.addAll(((JSONArray) value).list);
    }

    public JSONArray(Collection<?> values) {
        if (values != null) {
            for (Object value : values) {
                list.add(JSONValues.wrap(value));
            }
        }
    }

    public JSONArray(Object[] values) {
        if (values != null) {
            for (Object value : values) {
                list.add(JSONValues.wrap(value));
            }
        }
    }

    public static JSONArray create() {
        return new JSONArray();
    }

    public int length() {
        return list.size();
    }

    /**
     * Appends the value; returns this array.
     */
    public JSONArray put(Object value) {
        list.add(JSONValues.wrap(value));
        return this;
    }

    public Object opt(int index) {
        return index < 0 || index >= list.size() ? null : list.get(index);
    }

    public Object get(int index) {
        Object value = opt(index);
        if (value == null) {
            throw new JSONException("JSONArray[" + index + "] not found.");
        }
        return value;
    }

    public String optString(int index) {
        return JSONValues.toString(opt(index), "");
    }

    public String getString(int index) {
        return JSONValues.toString(get(index), null);
    }

    public int optInt(int index) {
        Number number = JSONValues.toNumber(opt(index));
        return number == null ? 0 : number.intValue();
    }

    public JSONObject optJSONObject(int index) {
        Object value = opt(index);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public JSONObject getJSONObject(int index) {
        Object value = get(index);
        if (!(value instanceof JSONObject)) {
            throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
        }
        return (JSONObject) value;
    }

    public JSONArray optJSONArray(int index) {
        Object value = opt(index);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    /**
     * The content as plain lists, maps and values.
     */
    @SuppressWarnings("unchecked")
    public List<Object> toList() {
        return (List<Object>) JSONValues.unwrap(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JSONArray && list.equals(((JSONArray) o).list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    /**
     * The JSON text of the array.
     */
    @Override
    public String toString() {
        return JSONValues.write(this);
    }
}
