/*
 * Stand-in for the maker's com.fr.config.holder.impl.ColConf: a collection setting, kept as a JSON list of
 * the elements' texts. get() gives a copy; change it through set, add or remove.
 */
package com.fr.config.holder.impl;

import com.fr.config.holder.Conf;
import com.fr.config.utils.ValueReader;
import com.fr.config.utils.ValueWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ColConf<T extends Collection> extends Conf<T> {

    private final Class<?> elementType;

    public ColConf(String property, T value, Class<?> elementType) {
        super(property, value);
        this.elementType = elementType;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (!isAttached()) {
            return value;
        }
        Collection<Object> result = newCollection(value);
        if (store().contains(getPath())) {
            String text = store().get(getPath());
            if (text == null) {
                return null;
            }
            for (Object element : fromJson(text, List.class)) {
                result.add(ValueReader.read((String) element, elementType));
            }
        } else if (value != null) {
            result.addAll(value);
        }
        return (T) result;
    }

    @Override
    public void set(T newValue) {
        if (!isAttached()) {
            value = newValue;
            return;
        }
        String text = null;
        if (newValue != null) {
            List<String> texts = new ArrayList<String>();
            for (Object element : newValue) {
                texts.add(ValueWriter.write(element));
            }
            text = toJson(texts);
        }
        write(text, newValue, true);
    }

    @SuppressWarnings("unchecked")
    public void add(Object element) {
        T now = get();
        now.add(element);
        set(now);
    }

    public void remove(Object element) {
        T now = get();
        now.remove(element);
        set(now);
    }
}
