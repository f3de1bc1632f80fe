package com.ixrovo.aidemedical.v7.utils;

/**
 * Number parsing with 0 as the fallback.
 */
public class DigitalUtil {

    /**
     * The int value of a number or numeric text (Gson maps numbers to Double, so "1.0" counts as
     * 1); 0 for null or anything else.
     */
    public static int parseIntvalue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return (int) Double.parseDouble(value.toString().trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * The text as an int; 0 when it is empty or not an integer.
     */
    public static int string2Int(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
