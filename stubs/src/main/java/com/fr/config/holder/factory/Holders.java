/*
 * Stand-in for the maker's com.fr.config.holder.factory.Holders: makes the setting holders a Configuration
 * (or a UniqueKey kept in one) declares as fields. A holder is kept under "<owner's key>.<property>", the
 * property being the name given here or else the field's name; the name space argument names the owner,
 * whose key the binding takes from where the owner is kept.
 */
package com.fr.config.holder.factory;

import com.fr.config.holder.impl.ColConf;
import com.fr.config.holder.impl.MapConf;
import com.fr.config.holder.impl.ObjConf;
import com.fr.config.holder.impl.ObjectMapConf;
import com.fr.config.holder.impl.SimConf;

import java.util.Collection;
import java.util.Map;

public class Holders {

    public static <T> SimConf<T> simple(T value) {
        return new SimConf<T>(null, value);
    }

    public static <T> SimConf<T> simple(String property, T value, String nameSpace) {
        return new SimConf<T>(property, value);
    }

    public static <T> ObjConf<T> obj(T value, Class<T> type) {
        return new ObjConf<T>(null, value, type);
    }

    public static <T> ObjConf<T> obj(String property, T value, Class<T> type, String nameSpace) {
        return new ObjConf<T>(property, value, type);
    }

    public static <T extends Collection> ColConf<T> collection(T value, Class<?> elementType) {
        return new ColConf<T>(null, value, elementType);
    }

    public static <T extends Collection> ColConf<T> collection(String property, T value, Class<?> elementType, String nameSpace) {
        return new ColConf<T>(property, value, elementType);
    }

    public static <T extends Map> MapConf<T> map(String property, T value, Class<?> keyType, Class<?> valueType, String nameSpace) {
        return new MapConf<T>(property, value, keyType, valueType);
    }

    /**
     * A map of keys to objects; ordered keeps the keys in the order they were put.
     */
    public static <T extends Map> ObjectMapConf<T> objMap(T value, Class<?> keyType, Class<?> valueType, boolean ordered) {
        return new ObjectMapConf<T>(null, value, keyType, valueType, ordered);
    }
}
