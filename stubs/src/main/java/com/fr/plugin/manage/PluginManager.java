/*
 * Stand-in for the maker's plugin framework (com.fr.plugin): the installed plugins of the workspace. Each is
 * unpacked in <workspace>/plugins/plugin-<id>-<version>; start() loads them all and runs the active ones,
 * stop() stops them. Installing, updating, enabling, disabling and uninstalling go through getController().
 */
package com.fr.plugin.manage;

import com.fr.plugin.context.PluginContext;
import com.fr.plugin.context.PluginMarker;
import com.fr.stable.ProductConstants;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManager {

    static final String PLUGINS_FOLDER = "plugins";

    static final Map<String, PluginContext> CONTEXTS = new ConcurrentHashMap<String, PluginContext>();

    private static final PluginController CONTROLLER = new PluginController();

    /**
     * Loads the plugins installed in the workspace and runs the active ones.
     */
    public static void start() {
        CONTROLLER.loadAll(getPluginsFolder());
    }

    /**
     * Stops the running plugins and forgets them.
     */
    public static void stop() {
        CONTROLLER.unloadAll();
    }

    /**
     * Stops the plugins and loads the workspace's installed plugins anew (after their files changed).
     */
    public static void reload() {
        CONTROLLER.loadAll(getPluginsFolder());
    }

    public static PluginController getController() {
        return CONTROLLER;
    }

    public static File getPluginsFolder() {
        return new File(WorkContext.getCurrent().getPath(), PLUGINS_FOLDER);
    }

    public static List<PluginContext> getContexts() {
        return new ArrayList<PluginContext>(CONTEXTS.values());
    }

    public static List<PluginContext> getContexts(PluginFilter filter) {
        List<PluginContext> result = new ArrayList<PluginContext>();
        for (PluginContext context : CONTEXTS.values()) {
            if (filter.accept(context)) {
                result.add(context);
            }
        }
        return result;
    }

    /**
     * The installed plugin of the id, or null.
     */
    public static PluginContext getContext(String pluginID) {
        return pluginID == null ? null : CONTEXTS.get(pluginID);
    }

    /**
     * The installed plugin of the marker's id, if its version is the marker's (or the marker names none); or null.
     */
    public static PluginContext getContext(PluginMarker marker) {
        PluginContext context = marker == null ? null : getContext(marker.getPluginID());
        if (context == null || marker.getVersion() == null || marker.getVersion().isEmpty()
                || marker.getVersion().equals(context.getVersion())) {
            return context;
        }
        return null;
    }

    /**
     * The installed plugin whose classes the loader loads, or null.
     */
    public static PluginContext getContext(ClassLoader loader) {
        for (PluginContext context : CONTEXTS.values()) {
            if (context.getClassLoader() == loader) {
                return context;
            }
        }
        return null;
    }

    /**
     * Whether a plugin made for the platform version (plugin.xml's env-version) runs on this one: the same major
     * version, or none named.
     */
    public static boolean isEnvCompatible(String envVersion) {
        if (envVersion == null || envVersion.trim().isEmpty()) {
            return true;
        }
        return major(envVersion).equals(major(ProductConstants.VERSION));
    }

    private static String major(String version) {
        String trimmed = version.trim();
        int dot = trimmed.indexOf('.');
        return dot < 0 ? trimmed : trimmed.substring(0, dot);
    }

    /**
     * Compares two versions number by number ("1.10" is after "1.9").
     */
    public static int compareVersion(String a, String b) {
        String[] left = a.split("[^0-9]+");
        String[] right = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            long l = i < left.length && !left[i].isEmpty() ? Long.parseLong(left[i]) : 0;
            long r = i < right.length && !right[i].isEmpty() ? Long.parseLong(right[i]) : 0;
            if (l != r) {
                return l < r ? -1 : 1;
            }
        }
        return 0;
    }
}
