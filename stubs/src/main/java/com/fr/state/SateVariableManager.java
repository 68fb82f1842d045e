/*
 * Stand-in for the maker's state variables (com.fr.state): named values of the running server (such as
 * "fineServletURL") that templates and pages refer to.
 */
package com.fr.state;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SateVariableManager {

    private static final Map<String, Object> VARIABLES = new ConcurrentHashMap<String, Object>();

    public static void put(String name, Object value) {
        VARIABLES.put(name, value);
    }

    public static Object get(String name) {
        return VARIABLES.get(name);
    }

    public static void remove(String name) {
        VARIABLES.remove(name);
    }
}
