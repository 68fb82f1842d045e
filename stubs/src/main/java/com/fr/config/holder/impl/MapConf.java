/*
 * Stand-in for the maker's com.fr.config.holder.impl.MapConf: a map setting of simple keys and values, kept
 * as a JSON object of their texts. get() gives a copy; change it through set or put.
 */
package com.fr.config.holder.impl;

import com.fr.config.holder.Conf;
import com.fr.config.utils.ValueReader;
import com.fr.config.utils.ValueWriter;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapConf<T extends Map> extends Conf<T> {

    private final Class<?> keyType;
    private final Class<?> valueType;

    public MapConf(String property, T value, Class<?> keyType, Class<?> valueType) {
        super(property, value);
        this.keyType = keyType;
        this.valueType = valueType;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (!isAttached()) {
            return value;
        }
        Map<Object, Object> result = new LinkedHashMap<Object, Object>();
        if (store().contains(getPath())) {
            String text = store().get(getPath());
            if (text == null) {
                return null;
            }
            Map<String, String> texts = fromJson(text, Map.class);
            for (Map.Entry<String, String> entry : texts.entrySet()) {
                result.put(ValueReader.read(entry.getKey(), keyType), ValueReader.read(entry.getValue(), valueType));
            }
        } else if (value != null) {
            result.putAll(value);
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
            Map<String, String> texts = new LinkedHashMap<String, String>();
            for (Object o : newValue.entrySet()) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
                texts.put(ValueWriter.write(entry.getKey()), ValueWriter.write(entry.getValue()));
            }
            text = toJson(texts);
        }
        write(text, newValue, true);
    }

    @SuppressWarnings("unchecked")
    public void put(Object key, Object element) {
        T now = get();
        now.put(key, element);
        set(now);
    }
}
