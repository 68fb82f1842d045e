/*
 * Fixed table that pairs four characters (slash, dot, backslash and space) with two-character
 * replacement codes, exposed as a map or as an array. The list is filled once in the static
 * initializer and the constructor is private, so this class offers no way to add entries.
 */
package com.fr.decision.webservice.annotation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 需要转义的字符串字典
 */
public class EncodeDictionary {

    private static List<EncodeDictionary> charSetList = new ArrayList<EncodeDictionary>();

    static {
        charSetList.add(new EncodeDictionary("/", "\u4dc0\u4dc1"));
        charSetList.add(new EncodeDictionary(".", "\u4dc2\u4dc3"));
        // The Java literal "\\\\" is two backslash characters, so this key is a doubled backslash.
        // Read as a regular expression, it matches a single backslash.
        charSetList.add(new EncodeDictionary("\\\\", "\u4dc4\u4dc5"));
        charSetList.add(new EncodeDictionary(" ", "\u4dc6\u4dc7"));
    }

    /**
     * 原字符
     */
    private String originValue;
    /**
     * 编码后的字符
     */
    private String encodedValue;

    private EncodeDictionary(String originValue, String encodedValue) {
        this.originValue = originValue;
        this.encodedValue = encodedValue;
    }

    public String getOriginValue() {
        return originValue;
    }

    public String getEncodedValue() {
        return encodedValue;
    }

    public static Map<String, String> getSpecialEncodeCharSet() {
        // Builds a fresh map on each call, so callers can change it without touching the table.
        Map<String, String> encodeCharSet = new HashMap<String, String>();
        for (EncodeDictionary encodeDictionary : charSetList) {
            encodeCharSet.put(encodeDictionary.getOriginValue(), encodeDictionary.getEncodedValue());
        }

        return encodeCharSet;
    }

    public static EncodeDictionary[] getEncodeDictionary() {

        // The array is in insertion order: slash, dot, backslash, space.
        return charSetList.toArray(new EncodeDictionary[charSetList.size()]);
    }
}
