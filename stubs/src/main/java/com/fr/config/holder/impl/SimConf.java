/*
 * Stand-in for the maker's simple setting holder (com.fr.config.holder.impl): a value kept as one text
 * (a string, number, boolean, colour, enum or a type with a registered ValueWriter/ValueReader).
 */
package com.fr.config.holder.impl;

import com.fr.config.holder.Conf;
import com.fr.config.utils.ValueReader;
import com.fr.config.utils.ValueWriter;

public class SimConf<T> extends Conf<T> {

    private final Class<?> type;

    public SimConf(String property, T value) {
        super(property, value);
        this.type = value == null ? null : value.getClass();
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (isAttached() && store().contains(getPath())) {
            return (T) ValueReader.read(store().get(getPath()), type);
        }
        return value;
    }

    @Override
    public void set(T newValue) {
        if (!isAttached()) {
            value = newValue;
            return;
        }
        T old = get();
        write(ValueWriter.write(newValue), newValue, old == null ? newValue != null : !old.equals(newValue));
    }
}
