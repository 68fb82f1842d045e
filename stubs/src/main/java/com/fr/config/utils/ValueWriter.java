/*
 * Stand-in for the maker's com.fr.config.utils.ValueWriter: turns a setting's value into the text kept in
 * FineDB. Writers registered for a class (or one of its supertypes) win over the plain conversions.
 */
package com.fr.config.utils;

import java.awt.Color;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ValueWriter<T> {

    private static final Map<Class<?>, ValueWriter<?>> WRITERS = new ConcurrentHashMap<Class<?>, ValueWriter<?>>();

    public abstract String writeObject(T object);

    public static void registerWriter(Class<?> type, ValueWriter<?> writer) {
        WRITERS.put(type, writer);
    }

    /**
     * The text of a value: by its registered writer, else colours as their ARGB number, enums by name,
     * and other values (strings, numbers, booleans) by String.valueOf. Null stays null.
     */
    @SuppressWarnings("unchecked")
    public static String write(Object value) {
        if (value == null) {
            return null;
        }
        ValueWriter<Object> writer = (ValueWriter<Object>) find(value.getClass());
        if (writer != null) {
            return writer.writeObject(value);
        }
        if (value instanceof Color) {
            return String.valueOf(((Color) value).getRGB());
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return String.valueOf(value);
    }

    private static ValueWriter<?> find(Class<?> type) {
        if (type == null) {
            return null;
        }
        ValueWriter<?> writer = WRITERS.get(type);
        if (writer != null) {
            return writer;
        }
        for (Class<?> face : type.getInterfaces()) {
            writer = find(face);
            if (writer != null) {
                return writer;
            }
        }
        return find(type.getSuperclass());
    }
}
