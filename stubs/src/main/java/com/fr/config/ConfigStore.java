/*
 * Stand-in for the maker's configuration storage (com.fr.config): the settings of every Configuration as
 * key -> text, plus the class names of the objects kept under a key, cached in memory and kept in FineDB
 * through BaseDBEnv. Changes on a thread form a transaction (Configurations.update opens one; a lone set
 * is one by itself): committed, they are written to FineDB and the ValidateManager is told; failed, the
 * cache is set back.
 */
package com.fr.config;

import com.fr.config.holder.CheckedKey;
import com.fr.transaction.ValidateProxy;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ConfigStore {

    /** marks a key that was absent before the transaction */
    private static final String ABSENT = new String("<absent>");

    private static final ConfigStore INSTANCE = new ConfigStore();

    private final Map<String, String> values = new HashMap<String, String>();
    private final Map<String, String> classNames = new HashMap<String, String>();
    private boolean loaded;
    private final ThreadLocal<Tx> current = new ThreadLocal<Tx>();

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    public synchronized boolean contains(String key) {
        ensureLoaded();
        return values.containsKey(key);
    }

    public synchronized String get(String key) {
        ensureLoaded();
        return values.get(key);
    }

    public synchronized String getClassName(String key) {
        ensureLoaded();
        return classNames.get(key);
    }

    public void put(String key, String value, Class<? extends Configuration> root) {
        boolean own = begin();
        try {
            synchronized (this) {
                ensureLoaded();
                Tx tx = current.get();
                journal(tx.oldValues, values, key);
                values.put(key, value);
                tx.roots.add(root);
            }
        } catch (RuntimeException | Error e) {
            if (own) {
                rollback();
            }
            throw e;
        }
        end(own);
    }

    public void putClassName(String key, String className, Class<? extends Configuration> root) {
        boolean own = begin();
        try {
            synchronized (this) {
                ensureLoaded();
                Tx tx = current.get();
                journal(tx.oldClasses, classNames, key);
                classNames.put(key, className);
                tx.roots.add(root);
            }
        } catch (RuntimeException | Error e) {
            if (own) {
                rollback();
            }
            throw e;
        }
        end(own);
    }

    /**
     * Removes the key and every key under it ("key.*").
     */
    public void removeTree(String key, Class<? extends Configuration> root) {
        boolean own = begin();
        try {
            synchronized (this) {
                ensureLoaded();
                Tx tx = current.get();
                removeTree(tx.oldValues, values, key);
                removeTree(tx.oldClasses, classNames, key);
                tx.roots.add(root);
            }
        } catch (RuntimeException | Error e) {
            if (own) {
                rollback();
            }
            throw e;
        }
        end(own);
    }

    /**
     * Notes the new value of a @Check setting, for the ConfigCallBacks told at the commit.
     */
    public void checked(Class<? extends Configuration> root, CheckedKey key, Object value) {
        Tx tx = current.get();
        if (tx == null) {
            return;
        }
        Map<CheckedKey, Object> changes = tx.checks.get(root);
        if (changes == null) {
            changes = new LinkedHashMap<CheckedKey, Object>();
            tx.checks.put(root, changes);
        }
        changes.put(key, value);
    }

    /**
     * Opens a transaction on this thread, or joins the open one.
     *
     * @return whether it opened one
     */
    public boolean begin() {
        Tx tx = current.get();
        if (tx != null) {
            return false;
        }
        current.set(new Tx());
        return true;
    }

    /**
     * Ends the transaction this thread opened: writes its changes to FineDB and tells the listeners.
     * If writing fails, the changes are undone and the failure is thrown.
     */
    public void commit() {
        Tx tx = current.get();
        current.remove();
        if (tx == null || tx.oldValues.isEmpty() && tx.oldClasses.isEmpty()) {
            return;
        }
        synchronized (this) {
            try {
                BaseDBEnv.save(pick(tx.oldValues.keySet(), values), pick(tx.oldClasses.keySet(), classNames));
            } catch (RuntimeException e) {
                undo(tx);
                throw e;
            }
        }
        ValidateProxy.getInstance().getValidateManager().fire(tx.roots, tx.checks);
    }

    /**
     * Ends the transaction this thread opened by undoing its changes.
     */
    public void rollback() {
        Tx tx = current.get();
        current.remove();
        if (tx != null) {
            synchronized (this) {
                undo(tx);
            }
        }
    }

    /**
     * Drops the cache: the next read loads the settings from FineDB again.
     */
    public synchronized void reset() {
        values.clear();
        classNames.clear();
        loaded = false;
    }

    private void end(boolean own) {
        if (own) {
            commit();
        }
    }

    private void ensureLoaded() {
        // the context of another workspace is ended and this cache reset (see BaseDBEnv)
        BaseDBEnv.getDBContext();
        if (!loaded) {
            BaseDBEnv.load(values, classNames);
            loaded = true;
        }
    }

    private static void journal(Map<String, String> journal, Map<String, String> map, String key) {
        if (!journal.containsKey(key)) {
            journal.put(key, map.containsKey(key) ? map.get(key) : ABSENT);
        }
    }

    private static void removeTree(Map<String, String> journal, Map<String, String> map, String key) {
        String prefix = key + ".";
        for (String k : map.keySet().toArray(new String[0])) {
            if (k.equals(key) || k.startsWith(prefix)) {
                journal(journal, map, k);
                map.remove(k);
            }
        }
    }

    private static Changes pick(Set<String> keys, Map<String, String> map) {
        Changes changes = new Changes();
        for (String key : keys) {
            if (map.containsKey(key)) {
                changes.put.put(key, map.get(key));
            } else {
                changes.removed.add(key);
            }
        }
        return changes;
    }

    private void undo(Tx tx) {
        restore(tx.oldValues, values);
        restore(tx.oldClasses, classNames);
    }

    private static void restore(Map<String, String> journal, Map<String, String> map) {
        for (Map.Entry<String, String> entry : journal.entrySet()) {
            if (entry.getValue() == ABSENT) {
                map.remove(entry.getKey());
            } else {
                map.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * What a transaction leaves to write: keys with their (possibly null) value, and keys that are gone.
     */
    public static class Changes {
        public final Map<String, String> put = new LinkedHashMap<String, String>();
        public final Set<String> removed = new LinkedHashSet<String>();
    }

    private static class Tx {
        final Map<String, String> oldValues = new LinkedHashMap<String, String>();
        final Map<String, String> oldClasses = new LinkedHashMap<String, String>();
        final Set<Class<? extends Configuration>> roots = new LinkedHashSet<Class<? extends Configuration>>();
        final Map<Class<? extends Configuration>, Map<CheckedKey, Object>> checks =
                new LinkedHashMap<Class<? extends Configuration>, Map<CheckedKey, Object>>();
    }
}
