/*
 * Part of the stand-in for the maker's JSON classes (com.fr.json): parsing and writing JSON text with
 * the relocated Jackson, and the conversions between JSON values and plain Java values.
 */
package com.fr.json;

import com.fr.third.fasterxml.jackson.core.JsonProcessingException;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class JSONValues {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private JSONValues() {
    }

    static Object parse(String text) {
        if (text == null) {
            throw new JSONException("JSON text is null");
        }
        try {
            return wrap(MAPPER.readValue(text, Object.class));
        } catch (JsonProcessingException e) {
            throw new JSONException(e.getOriginalMessage(), e);
        }
    }

    static String write(Object value) {
        try {
            return MAPPER.writeValueAsString(unwrap(value));
        } catch (JsonProcessingException e) {
            throw new JSONException(e.getOriginalMessage(), e);
        }
    }

    /**
     * Maps become JSONObjects, collections and arrays JSONArrays; other values stay as they are.
     */
    static Object wrap(Object value) {
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value);
        }
        if (value instanceof Collection) {
            return new JSONArray((Collection<?>) value);
        }
        if (value != null && value.getClass().isArray()) {
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(Array.get(value, i));
            }
            return new JSONArray(list);
        }
        return value;
    }

    /**
     * JSONObjects become Maps and JSONArrays Lists, all the way down.
     */
    static Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, Object> entry : ((JSONObject) value).entries()) {
                map.put(entry.getKey(), unwrap(entry.getValue()));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<Object>();
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                list.add(unwrap(array.opt(i)));
            }
            return list;
        }
        return value;
    }

    static String toString(Object value, String defaultValue) {
        return value == null ? defaultValue : (value instanceof String ? (String) value : value.toString());
    }

    static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            try {
                return Double.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if ("true".equalsIgnoreCase(String.valueOf(value))) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(String.valueOf(value))) {
            return Boolean.FALSE;
        }
        return null;
    }
}
