package com.brirador.utils;

/**
 * Tests on strings.
 */
public class StringUtils {

    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * True for null, "" and strings of whitespace only.
     */
    public static boolean isNullOrWhitespace(String s) {
        return s == null || s.trim().length() == 0;
    }
}
