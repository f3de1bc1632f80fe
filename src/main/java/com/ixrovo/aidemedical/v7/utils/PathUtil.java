package com.ixrovo.aidemedical.v7.utils;

import android.text.TextUtils;

/**
 * Paths of files in the remote file store (TFS) carry the "tfs://" prefix; the host's image and
 * audio loaders resolve them. Anything else is a local path or a full URL.
 */
public class PathUtil {

    private static final String TFS_PREFIX = "tfs://";

    public static boolean isTfsPath(String path) {
        return path != null && path.startsWith(TFS_PREFIX);
    }

    /**
     * The store key (or path) with the TFS prefix in front; an empty key stays empty.
     */
    public static String addTfsPath(String key) {
        if (TextUtils.isEmpty(key)) {
            return key;
        }
        return TFS_PREFIX + key;
    }
}
