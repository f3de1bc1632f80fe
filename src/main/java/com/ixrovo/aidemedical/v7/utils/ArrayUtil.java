package com.ixrovo.aidemedical.v7.utils;

import java.util.List;

/**
 * Small checks on lists and arrays.
 */
public class ArrayUtil {

    /**
     * True for a null or empty list.
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * True when the array holds the value; false for a null array.
     */
    public static boolean contains(int[] array, int value) {
        if (array == null) {
            return false;
        }
        for (int item : array) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }
}
