/*
 * Stand-in for the maker's com.fr.transaction.ValidateManager: after a configuration transaction is
 * committed, tells every listener that accepts a changed configuration class, and every callback the
 * @Check settings that changed in a class it accepts.
 */
package com.fr.transaction;

import com.fr.config.Configuration;
import com.fr.config.holder.CheckedKey;
import com.fr.config.holder.ConfigCallBack;
import com.fr.config.holder.ConfigChangeListener;
import com.fr.log.FineLoggerFactory;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ValidateManager {

    private final List<ConfigCallBack> callBacks = new CopyOnWriteArrayList<ConfigCallBack>();
    private final List<ConfigChangeListener> listeners = new CopyOnWriteArrayList<ConfigChangeListener>();

    public void registerCallBack(ConfigCallBack callBack) {
        if (!callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }
    }

    public void registerListener(ConfigChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Tells the listeners and callbacks about a committed transaction.
     *
     * @param changed the configuration classes it changed
     * @param checks  the changed @Check settings by configuration class
     */
    public void fire(Collection<Class<? extends Configuration>> changed,
                     Map<Class<? extends Configuration>, Map<CheckedKey, Object>> checks) {
        for (ConfigChangeListener listener : listeners) {
            for (Class<? extends Configuration> type : changed) {
                if (listener.accept(type)) {
                    try {
                        listener.change();
                    } catch (RuntimeException e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    }
                    break;
                }
            }
        }
        for (ConfigCallBack callBack : callBacks) {
            for (Map.Entry<Class<? extends Configuration>, Map<CheckedKey, Object>> entry : checks.entrySet()) {
                if (!entry.getValue().isEmpty() && callBack.accept(entry.getKey())) {
                    try {
                        callBack.change(entry.getValue());
                    } catch (RuntimeException e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    }
                }
            }
        }
    }
}
