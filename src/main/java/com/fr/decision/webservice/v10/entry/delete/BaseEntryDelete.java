/*
 * Deletes entries through a static registry of handlers keyed by their getValue type. deleteEntry
 * fixes the same sequence for every handler: log, clear favorites, then remove. fromInteger lets a
 * handler pass each child entry to the handler matching its type.
 */
package com.fr.decision.webservice.v10.entry.delete;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.system.SystemContext;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseEntryDelete implements Serializable {

    private static final long serialVersionUID = 5184425125428046544L;

    /**
     * Shared by all handlers, with one handler per type value.
     */
    private static Map<Integer, BaseEntryDelete> map = new ConcurrentHashMap<Integer, BaseEntryDelete>();

    /**
     * 删除目录树
     */
    public int deleteEntry(Authority entry) throws Exception {
        // Logging runs first, while the entry still exists in the controller. Favorites pointing
        // at the entry are cleared next, and the count returned by the subclass delete is passed
        // back.
        record(entry);
        deleteFavoriteEntry(entry.getId());
        return delete(entry);
    }

    public abstract int getValue();

    protected abstract void record(Authority entry) throws Exception;

    protected abstract int delete(Authority entry) throws Exception;

    private void deleteFavoriteEntry(String entryId) throws Exception {
        SystemContext.getInstance().getFavoriteEntryController()
                .remove(QueryFactory.create().addRestriction(RestrictionFactory.eq("entryId", entryId)));
    }

    /**
     * An unknown type falls back to the handler under NORMAL_TYPE; if that is also absent, null is
     * returned.
     */
    public static BaseEntryDelete fromInteger(int value) {
        if (map.containsKey(value)) {
            return map.get(value);
        }
        return map.get(NormalEntryDelete.NORMAL_TYPE);
    }

    /**
     * Rejects a null handler and a second handler for a value that is already registered.
     */
    public static void registerEntryDelete(BaseEntryDelete entryDelete) throws IllegalArgumentException {
        if (entryDelete == null) {
            throw new IllegalArgumentException("entry delete should not be null");
        }
        int value = entryDelete.getValue();
        if (map.containsKey(value)) {
            throw new IllegalArgumentException("entry delete with type value " + value + " is already exists");
        }
        map.put(value, entryDelete);
    }

    /**
     * Drops every handler, so lookups return null until registration runs again.
     */
    public static void reset() {
        map.clear();
    }
}
