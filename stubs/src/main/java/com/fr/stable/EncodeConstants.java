/*
 * Stand-in for the maker's encoding constants (com.fr.stable.EncodeConstants).
 */
package com.fr.stable;

public class EncodeConstants {

    public static final String ENCODING_UTF_8 = "UTF-8";
    public static final String ENCODING_GBK = "GBK";

    /**
     * The character sets offered for choice.
     */
    public static final String[] ENCODING_ARRAY = new String[]{
            ENCODING_GBK, "BIG5", "ISO-8859-1", ENCODING_UTF_8, "UTF-16", "EUC_JP", "EUC_KR", "CP850"
    };
}
