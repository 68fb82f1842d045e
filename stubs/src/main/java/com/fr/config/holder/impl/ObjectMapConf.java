/*
 * Stand-in for the maker's com.fr.config.holder.impl.ObjectMapConf: a map of simple keys to objects. The key
 * list is kept at the key as a JSON list of the keys' texts; each object under "key.<key text>" the way
 * ObjConf keeps one, so changing an object got from the map changes the setting.
 */
package com.fr.config.holder.impl;

import com.fr.config.holder.Conf;
import com.fr.config.utils.ValueReader;
import com.fr.config.utils.ValueWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ObjectMapConf<T extends Map> extends Conf<T> {

    private final Class<?> keyType;
    private final Class<?> valueType;
    private final boolean ordered;
    /** the holders of the entries, by key text */
    private Map<String, ObjConf<Object>> entries = new ConcurrentHashMap<String, ObjConf<Object>>();

    public ObjectMapConf(String property, T value, Class<?> keyType, Class<?> valueType, boolean ordered) {
        super(property, value);
        this.keyType = keyType;
        this.valueType = valueType;
        this.ordered = ordered;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (!isAttached()) {
            return value;
        }
        Map<Object, Object> result = ordered ? new LinkedHashMap<Object, Object>() : new HashMap<Object, Object>();
        for (String keyText : keyTexts()) {
            result.put(ValueReader.read(keyText, keyType), entry(keyText).get());
        }
        return (T) result;
    }

    /**
     * The object under the key, or null.
     */
    public Object get(Object key) {
        if (!isAttached()) {
            return value == null ? null : value.get(key);
        }
        String keyText = ValueWriter.write(key);
        return keyTexts().contains(keyText) ? entry(keyText).get() : null;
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
                List<String> old = keyTexts();
                List<String> keyTexts = new ArrayList<String>();
                if (newValue != null) {
                    for (Object o : newValue.entrySet()) {
                        Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
                        String keyText = ValueWriter.write(e.getKey());
                        keyTexts.add(keyText);
                        entry(keyText).set(e.getValue());
                    }
                }
                write(toJson(keyTexts), newValue, true);
                for (String keyText : old) {
                    if (!keyTexts.contains(keyText)) {
                        drop(keyText);
                    }
                }
            }
        });
    }

    public void put(final Object key, final Object element) {
        if (!isAttached()) {
            value.put(key, element);
            return;
        }
        inTransaction(new Runnable() {
            @Override
            public void run() {
                List<String> keyTexts = keyTexts();
                String keyText = ValueWriter.write(key);
                entry(keyText).set(element);
                if (!keyTexts.contains(keyText)) {
                    keyTexts.add(keyText);
                    write(toJson(keyTexts), element, true);
                }
            }
        });
    }

    public void remove(final Object key) {
        if (!isAttached()) {
            value.remove(key);
            return;
        }
        inTransaction(new Runnable() {
            @Override
            public void run() {
                List<String> keyTexts = keyTexts();
                String keyText = ValueWriter.write(key);
                if (keyTexts.remove(keyText)) {
                    write(toJson(keyTexts), null, true);
                    drop(keyText);
                }
            }
        });
    }

    @Override
    protected void detached() {
        // a new map: a clone must not share the original's
        entries = new ConcurrentHashMap<String, ObjConf<Object>>();
    }

    /**
     * The key texts kept; while none are, the keys of the default map, whose objects are bound in place.
     */
    @SuppressWarnings("unchecked")
    private List<String> keyTexts() {
        if (store().contains(getPath())) {
            return new ArrayList<String>(fromJson(store().get(getPath()), List.class));
        }
        List<String> keyTexts = new ArrayList<String>();
        if (value != null) {
            for (Object o : value.entrySet()) {
                Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
                String keyText = ValueWriter.write(e.getKey());
                keyTexts.add(keyText);
                if (!entries.containsKey(keyText)) {
                    ObjConf<Object> entry = new ObjConf<Object>(null, e.getValue(), valueType);
                    entry.attach(getPath() + "." + keyText, getRoot(), null);
                    entries.put(keyText, entry);
                }
            }
        }
        return keyTexts;
    }

    private ObjConf<Object> entry(String keyText) {
        ObjConf<Object> entry = entries.get(keyText);
        if (entry == null) {
            entry = new ObjConf<Object>(null, null, valueType);
            entry.attach(getPath() + "." + keyText, getRoot(), null);
            entries.put(keyText, entry);
        }
        return entry;
    }

    private void drop(String keyText) {
        entries.remove(keyText);
        store().removeTree(getPath() + "." + keyText, getRoot());
    }
}
