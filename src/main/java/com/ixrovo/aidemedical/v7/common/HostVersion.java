/*
 * Reads the host's versionName, splits it on dots and compares the leading number of each piece
 * with 1.1.0, padding the shorter side with zeros; the first piece that differs decides the
 * result.
 */
package com.ixrovo.aidemedical.v7.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 宿主版本判断：按宿主 versionName 逐段比较数字。
 */
public class HostVersion {

    private static final int[] VERSION_110 = {1, 1, 0};

    private HostVersion() {
    }

    /**
     * 宿主 versionName 是否高于 1.1.0（如 "1.10"、"7.0" 为 true，"1.1.0"、"1.0.9" 为 false）。
     * 取不到版本时为 false。
     */
    public static boolean isVersionBigThan110(Context context) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (versionName == null) {
            return false;
        }
        String[] parts = versionName.trim().split("\\.");
        int length = Math.max(parts.length, VERSION_110.length);
        for (int i = 0; i < length; i++) {
            // Example "1.10": index 0 gives 1 = 1, index 1 gives 10 > 1, so the result is true.
            int part = i < parts.length ? leadingNumber(parts[i]) : 0;
            int base = i < VERSION_110.length ? VERSION_110[i] : 0;
            if (part != base) {
                return part > base;
            }
        }
        // When every piece is equal the versions are the same, and the same version is not higher.
        return false;
    }

    /**
     * 一段版本号开头的数字，如 "2-beta" 为 2；没有数字为 0。
     */
    private static int leadingNumber(String part) {
        int value = 0;
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
            value = value * 10 + (part.charAt(i) - '0');
        }
        return value;
    }
}
