package com.ixrovo.aidemedical.v7.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The pictures of the open chat, by message id, in the order they were found. Filled off the
 * main thread while history is parsed, cleared when the chat closes.
 */
public class IMAllImages {

    private static IMAllImages sInstance;

    private final Map<Long, String> mImages = new LinkedHashMap<>();

    public static synchronized IMAllImages getInstance() {
        if (sInstance == null) {
            sInstance = new IMAllImages();
        }
        return sInstance;
    }

    /**
     * Records the picture of a message; a message keeps its first place, its URL is updated.
     */
    public synchronized void addImImage(long msgId, String url) {
        mImages.put(msgId, url);
    }

    public synchronized void onDestroy() {
        mImages.clear();
    }
}
