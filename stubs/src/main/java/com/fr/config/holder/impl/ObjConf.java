/*
 * Stand-in for the maker's object setting holder (com.fr.config.holder.impl): an object whose class name is
 * kept at the key. A UniqueKey object's own settings are kept under the key ("key.field"), so changing the
 * object got from the holder changes the setting; other objects are kept as one text.
 */
package com.fr.config.holder.impl;

import com.fr.config.holder.Conf;
import com.fr.config.utils.UniqueKey;
import com.fr.config.utils.ValueReader;
import com.fr.config.utils.ValueWriter;

public class ObjConf<T> extends Conf<T> {

    private final Class<?> type;
    /** the object bound at the key */
    private T current;

    public ObjConf(String property, T value, Class<?> type) {
        super(property, value);
        this.type = type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (!isAttached()) {
            return value;
        }
        String className = store().getClassName(getPath());
        if (className == null) {
            // never set: the default, bound in place
            if (!(value instanceof UniqueKey)) {
                return store().contains(getPath()) ? (T) ValueReader.read(store().get(getPath()), type) : value;
            }
            if (current != value) {
                attachFields(value, getPath(), getRoot());
                current = value;
            }
            return value;
        }
        if (className.isEmpty()) {
            return null;
        }
        Class<?> keptClass = classOf(className);
        if (!UniqueKey.class.isAssignableFrom(keptClass)) {
            return (T) ValueReader.read(store().get(getPath()), keptClass);
        }
        if (current == null || current.getClass() != keptClass) {
            current = value != null && value.getClass() == keptClass ? value : (T) newInstance(keptClass);
            attachFields(current, getPath(), getRoot());
        }
        return current;
    }

    @Override
    public void set(final T newValue) {
        if (!isAttached()) {
            value = newValue;
            return;
        }
        inTransaction(new Runnable() {
            @Override
            public void run() {
                if (newValue == null) {
                    store().putClassName(getPath(), "", getRoot());
                    current = null;
                    return;
                }
                store().putClassName(getPath(), newValue.getClass().getName(), getRoot());
                if (newValue instanceof UniqueKey) {
                    moveFields(newValue, getPath(), getRoot());
                    current = newValue;
                } else {
                    write(ValueWriter.write(newValue), newValue, true);
                }
            }
        });
    }

    @Override
    protected void detached() {
        current = null;
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name, true, ObjConf.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            try {
                return Class.forName(name, true, Thread.currentThread().getContextClassLoader());
            } catch (ClassNotFoundException e2) {
                throw new IllegalStateException("The kept class " + name + " is gone", e2);
            }
        }
    }
}
