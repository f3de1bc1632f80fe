/*
 * Stand-in for the host's helper in Universal Image Loader's package (the served library has no
 * ImageLoaderUtil): builds display options and shows an image through the library's ImageLoader
 * (set up by the host before it loads the plug-in).
 */
package com.nostra13.universalimageloader.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class ImageLoaderUtil {

    private ImageLoaderUtil() {
    }

    public static DisplayImageOptions.Builder getDisplayImageOptionsBuilder(int loadingRes, int failRes,
            boolean cacheOnDisk) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingRes)
                .showImageForEmptyUri(failRes)
                .showImageOnFail(failRes)
                .cacheInMemory(true)
                .cacheOnDisk(cacheOnDisk);
    }

    public static void loadImage(Context context, ImageView imageView, String url, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
