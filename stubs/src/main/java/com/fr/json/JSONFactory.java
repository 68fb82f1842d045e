/*
 * Stand-in for the maker's JSON factory (com.fr.json.JSONFactory): an empty or parsed JSONObject or
 * JSONArray by kind.
 */
package com.fr.json;

public class JSONFactory {

    public static JSON createJSON(int type) {
        return type == JSON.ARRAY ? new JSONArray() : new JSONObject();
    }

    /**
     * The JSON value of the kind parsed from the text; an empty one for null or empty text.
     */
    public static JSON createJSON(int type, String text) {
        if (text == null || text.trim().length() == 0) {
            return createJSON(type);
        }
        return type == JSON.ARRAY ? new JSONArray(text) : new JSONObject(text);
    }
}
