/*
 * Stand-in for the maker's locale marker (com.fr.locale.LocaleMarker): the base path of a resource
 * bundle of texts (e.g. "com/fr/decision/server/i18n/server") and the scope it serves.
 */
package com.fr.locale;

public class LocaleMarker {

    private final String path;
    private final LocaleScope scope;

    private LocaleMarker(String path, LocaleScope scope) {
        this.path = path;
        this.scope = scope;
    }

    public static LocaleMarker create(String path, LocaleScope scope) {
        return new LocaleMarker(path, scope);
    }

    public String getPath() {
        return path;
    }

    public LocaleScope getScope() {
        return scope;
    }
}
