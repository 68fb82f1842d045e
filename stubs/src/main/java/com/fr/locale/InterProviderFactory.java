/*
 * Stand-in for the maker's text provider factory (com.fr.locale.InterProviderFactory): the provider of
 * server texts and the provider of web-page texts, each reading the resource bundles whose LocaleMarkers
 * of its scope were registered (the markers the modules add under InterMutableKey.Path).
 */
package com.fr.locale;

import com.fr.general.GeneralContext;

import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

public class InterProviderFactory {

    private static final List<LocaleMarker> MARKERS = new CopyOnWriteArrayList<LocaleMarker>();

    private static final InterProvider SERVER = new BundleProvider(LocaleScope.SERVER);
    private static final InterProvider CLIENT = new BundleProvider(LocaleScope.WEB);

    public static InterProvider getProvider() {
        return SERVER;
    }

    public static InterProvider getClientProvider() {
        return CLIENT;
    }

    /**
     * Makes the bundles of the markers known to the providers of their scopes.
     */
    public static void registerMarkers(Collection<? extends LocaleMarker> markers) {
        for (LocaleMarker marker : markers) {
            if (!MARKERS.contains(marker)) {
                MARKERS.add(marker);
            }
        }
    }

    private static class BundleProvider implements InterProvider {

        private final LocaleScope scope;

        BundleProvider(LocaleScope scope) {
            this.scope = scope;
        }

        @Override
        public String getLocText(String key) {
            if (key == null) {
                return null;
            }
            Locale locale = GeneralContext.getLocale();
            for (LocaleMarker marker : MARKERS) {
                ResourceBundle bundle = bundle(marker, locale);
                if (bundle != null && bundle.containsKey(key)) {
                    return bundle.getString(key);
                }
            }
            return key;
        }

        @Override
        public String getLocText(String key, String... args) {
            String text = getLocText(key);
            if (text == null || args == null) {
                return text;
            }
            for (int i = 0; i < args.length; i++) {
                text = text.replace("{R" + (i + 1) + "}", String.valueOf(args[i]));
            }
            return text;
        }

        @Override
        public Map<String, String> getEntireKV(Locale locale) {
            Map<String, String> map = new LinkedHashMap<String, String>();
            for (LocaleMarker marker : MARKERS) {
                ResourceBundle bundle = bundle(marker, locale);
                if (bundle == null) {
                    continue;
                }
                Enumeration<String> keys = bundle.getKeys();
                while (keys.hasMoreElements()) {
                    String key = keys.nextElement();
                    if (!map.containsKey(key)) {
                        map.put(key, bundle.getString(key));
                    }
                }
            }
            return map;
        }

        private ResourceBundle bundle(LocaleMarker marker, Locale locale) {
            if (marker.getScope() != scope) {
                return null;
            }
            try {
                return ResourceBundle.getBundle(marker.getPath().replace('/', '.'), locale,
                        InterProviderFactory.class.getClassLoader());
            } catch (MissingResourceException e) {
                return null;
            }
        }
    }
}
