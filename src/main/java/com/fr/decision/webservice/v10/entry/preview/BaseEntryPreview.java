/*
 * Keeps a static registry of preview handlers keyed by expand type, each of which writes an
 * entry's preview to an HTTP response. Handlers are added with registerEntryExecute and found with
 * fromInteger.
 */
package com.fr.decision.webservice.v10.entry.preview;

import com.fr.decision.authority.data.Authority;
import com.fr.module.tool.ActivatorToolBox;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class BaseEntryPreview implements Serializable {

    private static final long serialVersionUID = 7937506283658489341L;

    private static Map<Integer, BaseEntryPreview> map = ActivatorToolBox.sandbox(new ConcurrentHashMap<Integer, BaseEntryPreview>());

    public abstract int getValue();

    public abstract void entryPreview(Authority entry, HttpServletRequest req, HttpServletResponse res) throws Exception;

    /**
     * Unlike the delete registry, there is no fallback: an unregistered type throws
     * IllegalArgumentException.
     */
    public static BaseEntryPreview fromInteger(int value) throws IllegalArgumentException {
        if (map.containsKey(value)) {
            return map.get(value);
        }
        throw new IllegalArgumentException("Non-existent entry preview class");
    }

    /**
     * Rejects a null handler and duplicate type values, so the first handler registered for a
     * value stays in place.
     */
    public static void registerEntryExecute(BaseEntryPreview entryExecute) throws IllegalArgumentException {
        if (entryExecute == null) {
            throw new IllegalArgumentException("entry preview should not be null");
        }
        int value = entryExecute.getValue();
        if (map.containsKey(value)) {
            throw new IllegalArgumentException("entry preview with type value " + value + " is already exists");
        }
        map.put(value, entryExecute);
    }


    /**
     * Clears every handler, after which each lookup throws until handlers are registered again.
     */
    public static void reset() {
        map.clear();
    }
}
