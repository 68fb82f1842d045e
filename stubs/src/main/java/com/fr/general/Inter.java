/*
 * Stand-in for the maker's old text lookup (com.fr.general.Inter): hands on to the server text provider.
 */
package com.fr.general;

import com.fr.locale.InterProviderFactory;

public class Inter {

    /**
     * The text of the key in the server's locale, or the key itself when no bundle has it.
     */
    public static String getLocText(String key) {
        return InterProviderFactory.getProvider().getLocText(key);
    }
}
