/*
 * Stand-in for the maker's FineDB API (com.fr.stable.db): values worked out from the database once per session
 * and reused while the thread's session on that database stays open, read-only. Outside a session, or in a
 * transaction (whose writes could change them), there is no cached value: optCacheEntry gives null.
 */
package com.fr.stable.db.cache;

import com.fr.stable.db.DBProvider;
import com.fr.stable.db.session.DAOSessionStore;
import com.fr.stable.db.session.DBSession;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class SessionCache {

    private static final Map<DBProvider, SessionCache> SHARED = new WeakHashMap<DBProvider, SessionCache>();

    private final DBProvider provider;
    private final Map<SessionCacheKey, SessionCacheEntry> entryTypes = new ConcurrentHashMap<SessionCacheKey, SessionCacheEntry>();
    private final Map<DBSession, Map<SessionCacheKey, Object>> values = new WeakHashMap<DBSession, Map<SessionCacheKey, Object>>();

    private SessionCache(DBProvider provider) {
        this.provider = provider;
    }

    /**
     * The cache of the database, shared by all its users.
     */
    public static synchronized SessionCache getSharedCache(DBProvider provider) {
        SessionCache cache = SHARED.get(provider);
        if (cache == null) {
            cache = new SessionCache(provider);
            SHARED.put(provider, cache);
        }
        return cache;
    }

    public void registerCacheEntryType(SessionCacheEntry entry) {
        entryTypes.put(entry.getKey(), entry);
    }

    public Object optCacheEntry(SessionCacheKey key) {
        DBSession session = DAOSessionStore.getCurrentSession(provider);
        SessionCacheEntry entry = entryTypes.get(key);
        if (session == null || session.isTransactionActive() || entry == null) {
            return null;
        }
        Map<SessionCacheKey, Object> cached;
        synchronized (values) {
            cached = values.get(session);
            if (cached == null) {
                cached = new ConcurrentHashMap<SessionCacheKey, Object>();
                values.put(session, cached);
            }
        }
        Object value = cached.get(key);
        if (value == null) {
            value = entry.createCache();
            if (value != null) {
                cached.put(key, value);
            }
        }
        return value;
    }

    public interface SessionCacheEntry<T> {

        SessionCacheKey<T> getKey();

        T createCache();
    }

    public abstract static class SessionCacheKey<T> {
    }
}
