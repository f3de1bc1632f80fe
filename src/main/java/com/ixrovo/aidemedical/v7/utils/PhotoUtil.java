package com.ixrovo.aidemedical.v7.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prepares local pictures for upload: decoding, JPEG compression to a size limit, and copies of
 * GIFs, all written to the app's cache folder.
 */
public class PhotoUtil {

    /** Longest edge of a decoded photo, in px; larger photos are sampled down. */
    private static final int MAX_EDGE = 1920;
    private static final String DIR_NAME = "upload_images";

    /**
     * Decodes the picture file, sampled down by powers of two until its longest edge is at most
     * MAX_EDGE; null when the file is not a picture.
     */
    public static Bitmap getPhoto(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_EDGE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap as a JPEG into the cache folder, lowering the quality from 90 in steps of
     * 10 (down to 10) until the file is at most maxSizeKb kilobytes.
     *
     * @return the path of the written file
     */
    public static String compressBitmapBySize(Context context, Bitmap bitmap, double maxSizeKb)
            throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024.0 > maxSizeKb && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        File file = newCacheFile(context, ".jpg");
        OutputStream fileOut = new FileOutputStream(file);
        try {
            out.writeTo(fileOut);
        } finally {
            fileOut.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * Copies the GIF unchanged into the cache folder, keeping its suffix (e.g. ".gif").
     *
     * @return the path of the copy
     */
    public static String depositInDiskGif(Context context, String path, String suffix)
            throws IOException {
        File file = newCacheFile(context, suffix);
        InputStream in = new FileInputStream(path);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file.getAbsolutePath();
    }

    private static File newCacheFile(Context context, String suffix) throws IOException {
        File dir = new File(context.getCacheDir(), DIR_NAME);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return File.createTempFile("img_", suffix, dir);
    }
}
