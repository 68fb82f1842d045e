/*
 * Stand-in for the maker's com.fr.config.holder.CheckedKey: names a checked setting (class and property).
 */
package com.fr.config.holder;

public class CheckedKey {

    private final Class<?> clazz;
    private final String name;

    public CheckedKey(Class<?> clazz, String name) {
        this.clazz = clazz;
        this.name = name;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CheckedKey && clazz.equals(((CheckedKey) obj).clazz) && name.equals(((CheckedKey) obj).name);
    }

    @Override
    public int hashCode() {
        return clazz.hashCode() * 31 + name.hashCode();
    }

    @Override
    public String toString() {
        return clazz.getSimpleName() + "." + name;
    }
}
