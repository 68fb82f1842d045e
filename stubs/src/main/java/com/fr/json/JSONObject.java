/*
 * Stand-in for the maker's JSON object (com.fr.json.JSONObject), in the manner of org.json: an ordered
 * map of names to values (text, numbers, booleans, JSONObjects, JSONArrays, null). get* methods throw a
 * JSONException for a missing or mistyped value, opt* methods give a default instead.
 */
package com.fr.json;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JSONObject implements JSON {

    private final Map<String, Object> map = new LinkedHashMap<String, Object>();

    public JSONObject() {
    }

    /**
     * Parses the JSON text of an object.
     */
    public JSONObject(String text) {
        Object value = JSONValues.parse(text);
        if (!(value instanceof JSONObject)) {
            throw new JSONException("A JSONObject text must begin with '{'");
        }
        map.putAll(((JSONObject) value).map);
    }

    /**
     * An object of the map's entries (nested maps and collections become JSON values).
     */
    public JSONObject(Map<?, ?> source) {
        if (source != null) {
            for (Map.Entry<?, ?> entry : source.entrySet()) {
                map.put(String.valueOf(entry.getKey()), JSONValues.wrap(entry.getValue()));
            }
        }
    }

    public static JSONObject create() {
        return new JSONObject();
    }

    /**
     * Sets the value of the name (a null value removes the name); returns this object.
     */
    public JSONObject put(String name, Object value) {
        if (name == null) {
            throw new JSONException("Null key.");
        }
        if (value == null) {
            map.remove(name);
        } else {
            map.put(name, JSONValues.wrap(value));
        }
        return this;
    }

    public JSONObject put(String name, boolean value) {
        return put(name, Boolean.valueOf(value));
    }

    public JSONObject put(String name, int value) {
        return put(name, Integer.valueOf(value));
    }

    public JSONObject put(String name, long value) {
        return put(name, Long.valueOf(value));
    }

    public JSONObject put(String name, double value) {
        return put(name, Double.valueOf(value));
    }

    public boolean has(String name) {
        return map.containsKey(name);
    }

    public boolean isNull(String name) {
        return map.get(name) == null;
    }

    public Object remove(String name) {
        return map.remove(name);
    }

    public int length() {
        return map.size();
    }

    public Iterator<String> keys() {
        return map.keySet().iterator();
    }

    public Set<String> keySet() {
        return map.keySet();
    }

    public Object opt(String name) {
        return name == null ? null : map.get(name);
    }

    public Object get(String name) {
        Object value = opt(name);
        if (value == null) {
            throw new JSONException("JSONObject[" + quote(name) + "] not found.");
        }
        return value;
    }

    public String optString(String name) {
        return optString(name, "");
    }

    public String optString(String name, String defaultValue) {
        return JSONValues.toString(opt(name), defaultValue);
    }

    public String getString(String name) {
        return JSONValues.toString(get(name), null);
    }

    public int optInt(String name) {
        return optInt(name, 0);
    }

    public int optInt(String name, int defaultValue) {
        Number number = JSONValues.toNumber(opt(name));
        return number == null ? defaultValue : number.intValue();
    }

    public int getInt(String name) {
        return number(name).intValue();
    }

    public long optLong(String name) {
        return optLong(name, 0L);
    }

    public long optLong(String name, long defaultValue) {
        Number number = JSONValues.toNumber(opt(name));
        return number == null ? defaultValue : number.longValue();
    }

    public long getLong(String name) {
        return number(name).longValue();
    }

    public double optDouble(String name, double defaultValue) {
        Number number = JSONValues.toNumber(opt(name));
        return number == null ? defaultValue : number.doubleValue();
    }

    public double getDouble(String name) {
        return number(name).doubleValue();
    }

    public boolean optBoolean(String name) {
        return optBoolean(name, false);
    }

    public boolean optBoolean(String name, boolean defaultValue) {
        Boolean value = JSONValues.toBoolean(opt(name));
        return value == null ? defaultValue : value;
    }

    public boolean getBoolean(String name) {
        Boolean value = JSONValues.toBoolean(get(name));
        if (value == null) {
            throw new JSONException("JSONObject[" + quote(name) + "] is not a Boolean.");
        }
        return value;
    }

    public JSONObject optJSONObject(String name) {
        Object value = opt(name);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public JSONObject getJSONObject(String name) {
        Object value = get(name);
        if (!(value instanceof JSONObject)) {
            throw new JSONException("JSONObject[" + quote(name) + "] is not a JSONObject.");
        }
        return (JSONObject) value;
    }

    public JSONArray optJSONArray(String name) {
        Object value = opt(name);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    public JSONArray getJSONArray(String name) {
        Object value = get(name);
        if (!(value instanceof JSONArray)) {
            throw new JSONException("JSONObject[" + quote(name) + "] is not a JSONArray.");
        }
        return (JSONArray) value;
    }

    /**
     * The content as plain maps, lists and values.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> toMap() {
        return (Map<String, Object>) JSONValues.unwrap(this);
    }

    Collection<Map.Entry<String, Object>> entries() {
        return map.entrySet();
    }

    private Number number(String name) {
        Number number = JSONValues.toNumber(get(name));
        if (number == null) {
            throw new JSONException("JSONObject[" + quote(name) + "] is not a number.");
        }
        return number;
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JSONObject && map.equals(((JSONObject) o).map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    /**
     * The JSON text of the object.
     */
    @Override
    public String toString() {
        return JSONValues.write(this);
    }
}
