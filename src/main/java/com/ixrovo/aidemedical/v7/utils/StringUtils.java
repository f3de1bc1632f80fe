package com.ixrovo.aidemedical.v7.utils;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * Removes every whitespace character (spaces, tabs, line breaks, full-width spaces).
     */
    public static String replaceAllWSpace(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("[\\s\\u3000]", "");
    }

    /**
     * Left-pads the number with zeros to the given length, e.g. (5, 2) gives "05"; longer
     * numbers are kept whole.
     */
    public static String frontCompWithZore(long value, int length) {
        StringBuilder builder = new StringBuilder(String.valueOf(value));
        while (builder.length() < length) {
            builder.insert(0, '0');
        }
        return builder.toString();
    }
}
