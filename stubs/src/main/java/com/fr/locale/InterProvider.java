/*
 * Stand-in for the maker's text provider (com.fr.locale.InterProvider): localised texts by key.
 */
package com.fr.locale;

import java.util.Locale;
import java.util.Map;

public interface InterProvider {

    /**
     * The text of the key in the current locale, or the key itself when no bundle has it.
     */
    String getLocText(String key);

    /**
     * As {@link #getLocText(String)}, with "{R1}", "{R2}", ... replaced by the arguments.
     */
    String getLocText(String key, String... args);

    /**
     * All keys and texts of the locale.
     */
    Map<String, String> getEntireKV(Locale locale);
}
