/*
 * Looks up plugin metadata for provider objects and gathers the active mobile JS bundle handlers.
 * Each metadata method finds the plugin context through the provider's class loader and returns an
 * empty string when no plugin owns that loader. getAllActiveBundles walks the tags in
 * JS_BUNDLE_PROVIDER and fetches each tag's handlers from ExtraMobileClassManager. When a
 * JsBundleFilter is registered for a tag, that tag's handlers are passed through it.
 */
package com.fr.decision.webservice.v10.mobile.plugin;

import com.fr.decision.fun.mobile.MobileJsBundleHandler;
import com.fr.decision.mobile.ExtraMobileClassManager;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.manage.PluginManager;
import com.fr.plugin.xml.PluginElementName;
import com.fr.plugin.xml.PluginXmlElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MobilePluginManager {
    /**
     * Tags are queried in this order, so directory providers come before generic bundle handlers
     * in the result list.
     */
    private static final String[] JS_BUNDLE_PROVIDER = new String[]{"MobileDirectoryProvider",
            "MobileJsBundleHandler"};
    /**
     * Only tags that have an entry here are filtered. Any other tag contributes all of its
     * handlers unchanged.
     */
    private static final Map<String, JsBundleFilter> JS_BUNDLE_FILTER_MAP = new HashMap<>();

    static {
        JS_BUNDLE_FILTER_MAP.put("MobileDirectoryProvider", new DirectoryJsBundleFilter());
    }

    private MobilePluginManager() {

    }

    public static String getPluginId(Object provider) {
        PluginContext plugin = PluginManager.getContext(provider.getClass().getClassLoader());
        return plugin == null ? "" : plugin.getID();
    }

    public static String getPluginVersion(Object provider) {
        PluginContext plugin = PluginManager.getContext(provider.getClass().getClassLoader());
        return plugin == null ? "" : plugin.getVersion();
    }

    public static String getPluginAppVersion(Object provider) {
        PluginContext plugin = PluginManager.getContext(provider.getClass().getClassLoader());
        if (plugin == null) {
            return "";
        }
        return getAppVersion(plugin);
    }

    /**
     * A plugin whose XML has no AppVersion element yields an empty string.
     */
    private static String getAppVersion(PluginContext plugin) {
        PluginXmlElement appVersion = plugin.getXml().getElement(PluginElementName.AppVersion);
        return appVersion == null ? "" : appVersion.getContent();
    }

    public static java.util.List<MobileJsBundleHandler> getAllActiveBundles() {
        List<MobileJsBundleHandler> bundles = new ArrayList<>();
        for (String providerTag : JS_BUNDLE_PROVIDER) {
            Set<MobileJsBundleHandler> providers = ExtraMobileClassManager.getInstance().getArray(providerTag);
            final JsBundleFilter jsBundleFilter = JS_BUNDLE_FILTER_MAP.get(providerTag);
            // A tag with no filter, such as MobileJsBundleHandler, has every one of its handlers
            // added.
            if (jsBundleFilter == null) {
                bundles.addAll(providers);
                continue;
            }
            for (MobileJsBundleHandler provider : providers) {
                if (jsBundleFilter.accept(provider)) {
                    bundles.add(provider);
                }
            }

        }
        return bundles;
    }
}
