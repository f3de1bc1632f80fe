/*
 * Reports whether the ConnPlug class can be loaded on the classpath, returning false when
 * Class.forName throws ClassNotFoundException.
 */
package com.ixrovo.aidemedical.v7.utils;

public class PlugUtils {
    public static boolean isPlugEnable() {
        boolean result;

        try {
            Class.forName("com.ixrovo.consultation.connectionplug.ConnPlug");
            result = true;
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }
}
