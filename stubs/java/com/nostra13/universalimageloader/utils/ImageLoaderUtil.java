/*
 * Stand-in for the host's helper in Universal Image Loader's package (the served library has no
 * ImageLoaderUtil): builds display options and shows an image through the library's ImageLoader,
 * which it sets up with the default configuration the first time, as the host app would.
 */
package com.nostra13.universalimageloader.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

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
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        loader.displayImage(url, imageView, options);
    }
}
