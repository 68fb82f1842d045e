/*
 * Stand-in for the maker's com.fr.config.utils.ValueReader: turns the text kept in FineDB back into a
 * setting's value of a given class. Readers registered for the class win over the plain conversions.
 */
package com.fr.config.utils;

import java.awt.Color;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ValueReader<T> {

    private static final Map<Class<?>, ValueReader<?>> READERS = new ConcurrentHashMap<Class<?>, ValueReader<?>>();

    public abstract T covert(String value);

    public static void registerReader(Class<?> type, ValueReader<?> reader) {
        READERS.put(type, reader);
    }

    /**
     * The value of the text as the type (the reverse of ValueWriter.write); text of an unknown type stays text.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object read(String text, Class<?> type) {
        if (text == null || type == null) {
            return text;
        }
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            ValueReader<?> reader = READERS.get(c);
            if (reader != null) {
                return reader.covert(text);
            }
        }
        if (type == Integer.class || type == int.class) {
            return Integer.valueOf(text);
        }
        if (type == Long.class || type == long.class) {
            return Long.valueOf(text);
        }
        if (type == Boolean.class || type == boolean.class) {
            return Boolean.valueOf(text);
        }
        if (type == Double.class || type == double.class) {
            return Double.valueOf(text);
        }
        if (type == Float.class || type == float.class) {
            return Float.valueOf(text);
        }
        if (type == Short.class || type == short.class) {
            return Short.valueOf(text);
        }
        if (type == Byte.class || type == byte.class) {
            return Byte.valueOf(text);
        }
        if (type == Character.class || type == char.class) {
            return text.isEmpty() ? null : text.charAt(0);
        }
        if (type == Color.class) {
            return new Color(Integer.parseInt(text), true);
        }
        if (type.isEnum()) {
            return Enum.valueOf((Class) type, text);
        }
        return text;
    }
}
