/*
 * Stand-in for the maker's encoding helpers (com.fr.stable.CodeUtils).
 */
package com.fr.stable;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CodeUtils {

    /**
     * Digests the text followed by the salt with the named algorithm (e.g. "MD5") and returns the
     * lower-case hex digits; null for null text.
     */
    public static String md5Encode(String text, String salt, String algorithm) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            String input = salt == null ? text : text + salt;
            byte[] bytes = digest.digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
