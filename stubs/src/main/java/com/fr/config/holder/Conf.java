/*
 * Stand-in for the maker's com.fr.config.holder.Conf: the holder of one setting. Detached (a new object not
 * kept anywhere) it holds its value itself; bound to a key of a Configuration it reads and writes the
 * configuration store, its own value being the default until one is set.
 */
package com.fr.config.holder;

import com.fr.config.ConfigStore;
import com.fr.config.Configuration;
import com.fr.config.utils.UniqueKey;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Conf<T> implements Cloneable {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<Class<?>, List<Field>>();

    /** the value while detached; the default while bound */
    protected T value;
    private final String property;
    private String path;
    private Class<? extends Configuration> root;
    private CheckedKey checkedKey;

    protected Conf(String property, T value) {
        this.property = property;
        this.value = value;
    }

    public abstract T get();

    public abstract void set(T value);

    /**
     * A detached copy holding the current value.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object clone() {
        T now = get();
        try {
            Conf<T> copy = (Conf<T>) super.clone();
            copy.path = null;
            copy.root = null;
            copy.value = (T) copyOf(now);
            copy.detached();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Binds the holder to the key: from now on it reads and writes the store there.
     */
    public void attach(String path, Class<? extends Configuration> root, CheckedKey checkedKey) {
        this.path = path;
        this.root = root;
        this.checkedKey = checkedKey;
        detached();
    }

    /**
     * Binds every Conf field of the owner under the path ("path.field"), reading what the store holds there.
     */
    public static void attachFields(Object owner, String path, Class<? extends Configuration> root) {
        bindFields(owner, path, root, false);
    }

    /**
     * Binds every Conf field of the owner under the path and writes the values they hold now there.
     */
    public static void moveFields(Object owner, String path, Class<? extends Configuration> root) {
        bindFields(owner, path, root, true);
    }

    @SuppressWarnings("unchecked")
    private static void bindFields(Object owner, String path, Class<? extends Configuration> root, boolean move) {
        for (Field field : confFields(owner.getClass())) {
            try {
                Conf<Object> conf = (Conf<Object>) field.get(owner);
                if (conf == null) {
                    continue;
                }
                Check check = field.getAnnotation(Check.class);
                CheckedKey key = check == null ? null : new CheckedKey(check.clazz(), check.value());
                String name = conf.property == null ? field.getName() : conf.property;
                Object now = move ? conf.get() : null;
                conf.attach(path + "." + name, root, key);
                if (move) {
                    conf.set(now);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The non-static Conf fields of the class and its superclasses.
     */
    public static List<Field> confFields(Class<?> type) {
        List<Field> fields = FIELDS.get(type);
        if (fields == null) {
            fields = new ArrayList<Field>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && Conf.class.isAssignableFrom(field.getType())) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            FIELDS.put(type, fields);
        }
        return fields;
    }

    /**
     * Called when the holder is bound elsewhere or copied: drops what it cached of the old place.
     */
    protected void detached() {
    }

    protected boolean isAttached() {
        return path != null;
    }

    protected String getPath() {
        return path;
    }

    protected Class<? extends Configuration> getRoot() {
        return root;
    }

    protected static ConfigStore store() {
        return ConfigStore.getInstance();
    }

    /**
     * Writes the text of a new value at the key; a @Check setting also notes the change for the callbacks.
     */
    protected void write(final String text, final Object newValue, final boolean changed) {
        inTransaction(new Runnable() {
            @Override
            public void run() {
                store().put(path, text, root);
                if (checkedKey != null && changed) {
                    store().checked(root, checkedKey, newValue);
                }
            }
        });
    }

    /**
     * Runs the writes as one transaction, or as part of the one open on this thread.
     */
    protected static void inTransaction(Runnable writes) {
        ConfigStore store = store();
        boolean own = store.begin();
        try {
            writes.run();
        } catch (RuntimeException | Error e) {
            if (own) {
                store.rollback();
            }
            throw e;
        }
        if (own) {
            store.commit();
        }
    }

    protected static String toJson(Object value) {
        try {
            return JSON.writeValueAsString(value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected static <V> V fromJson(String text, Class<V> type) {
        try {
            return JSON.readValue(text, type);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected static Object newInstance(Class<?> type) {
        try {
            java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }

    /**
     * A new collection of the kind of the sample (a list or a set).
     */
    @SuppressWarnings("unchecked")
    protected static Collection<Object> newCollection(Collection<?> sample) {
        return sample instanceof Set ? new LinkedHashSet<Object>() : new ArrayList<Object>();
    }

    @SuppressWarnings("unchecked")
    private static Object copyOf(Object value) {
        if (value instanceof Collection) {
            Collection<Object> copy = newCollection((Collection<?>) value);
            copy.addAll((Collection<Object>) value);
            return copy;
        }
        if (value instanceof Map) {
            return new LinkedHashMap<Object, Object>((Map<Object, Object>) value);
        }
        if (value instanceof UniqueKey) {
            try {
                return ((UniqueKey) value).clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
        return value;
    }
}
