/*
 * Stand-in for the maker's Base64 codec (com.fr.base.Base64), on the JDK's.
 */
package com.fr.base;

public class Base64 {

    public static String encode(byte[] bytes) {
        return bytes == null ? null : java.util.Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * The bytes of the Base64 text (line breaks allowed); null for null.
     */
    public static byte[] decode(String text) {
        return text == null ? null : java.util.Base64.getMimeDecoder().decode(text);
    }
}
