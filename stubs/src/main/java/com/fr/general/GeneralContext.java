/*
 * Stand-in for the maker's general context (com.fr.general.GeneralContext): the server's locale, the
 * web application's name and the listeners on a change of the working environment (workspace).
 */
package com.fr.general;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.ProductConstants;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class GeneralContext {

    private static final List<EnvChangedListener> ENV_LISTENERS = new CopyOnWriteArrayList<EnvChangedListener>();

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    /**
     * The web application's name: the one the first request saw, else the name of the folder holding
     * the workspace (the workspace being the application's WEB-INF).
     */
    public static String getCurrentAppNameOfEnv() {
        if (ProductConstants.WEB_APP_NAME != null) {
            return ProductConstants.WEB_APP_NAME;
        }
        File parent = new File(WorkContext.getCurrent().getPath()).getParentFile();
        return parent == null ? "" : parent.getName();
    }

    public static void addEnvChangedListener(EnvChangedListener listener) {
        ENV_LISTENERS.add(listener);
    }

    /**
     * Tells every listener that the working environment changed.
     */
    public static void fireEnvChangedListener() {
        for (EnvChangedListener listener : ENV_LISTENERS) {
            try {
                listener.envChanged();
            } catch (RuntimeException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }
}
