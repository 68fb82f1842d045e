/*
 * Stand-in for the maker's com.fr.config.utils.UniqueKey: the base of objects kept inside a configuration.
 * Their Conf fields are bound under the key the object is kept at; a clone holds copies of their values.
 */
package com.fr.config.utils;

import com.fr.config.holder.Conf;

import java.lang.reflect.Field;

public class UniqueKey implements Cloneable {

    public String getNameSpace() {
        return getClass().getSimpleName();
    }

    /**
     * A copy whose settings are detached copies of this object's.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        UniqueKey copy = (UniqueKey) super.clone();
        try {
            for (Field field : Conf.confFields(getClass())) {
                Conf<?> conf = (Conf<?>) field.get(this);
                if (conf != null) {
                    field.set(copy, conf.clone());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return copy;
    }
}
