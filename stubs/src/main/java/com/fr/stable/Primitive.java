/*
 * Stand-in for the maker's formula marker values (com.fr.stable.Primitive): results that stand for
 * "no value" or "error" rather than a real value.
 */
package com.fr.stable;

public final class Primitive {

    public static final Primitive NULL = new Primitive("NULL");
    public static final Primitive ERROR = new Primitive("ERROR");

    private final String name;

    private Primitive(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
