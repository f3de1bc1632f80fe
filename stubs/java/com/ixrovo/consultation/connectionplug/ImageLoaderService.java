/*
 * Stand-in for the host bridge's image service (com.ixrovo.consultation.connectionplug): there is
 * no image server here. Images live as files in the stand-in's image folder (system property
 * "stub.upload.dir", default <java.io.tmpdir>/stub-uploads): a resource key (also as a
 * "tfs://" path) is a file there, and its full URL is that file's file:// URL. Loading puts a
 * local file's picture into the view, or a plain colour when there is no such file; upload copies
 * the local files into the folder and answers their keys.
 */
package com.ixrovo.consultation.connectionplug;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImageLoaderService {

    private static final String TAG = "ImageLoaderService";

    /** Colour shown where no picture can be loaded. */
    private static final int PLACEHOLDER_COLOUR = Color.LTGRAY;
    private static final String FILE_PREFIX = "file://";
    private static final String TFS_PREFIX = "tfs://";
    /** The image folder's sub-folder of uploaded files. */
    private static final String UPLOAD_DIR = "upload";

    /** Error code of an upload that could not copy every file. */
    public static final int UPLOAD_FAILED = -1;

    private final ExecutorService mUploader = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "stub-host-upload");
            thread.setDaemon(true);
            return thread;
        }
    });

    ImageLoaderService() {
    }

    /** The folder where uploaded images and resource keys live. */
    public static File imageDir() {
        return new File(System.getProperty("stub.upload.dir",
                new File(System.getProperty("java.io.tmpdir"), "stub-uploads").getPath()));
    }

    public void loadImage(Context context, ImageView imageView, String url, int placeholderRes) {
        File file = localFile(url);
        Bitmap bitmap = file != null && file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageDrawable(new ColorDrawable(PLACEHOLDER_COLOUR));
        }
    }

    public void loadIMImage(Context context, String url, String scale, ImageView imageView, int placeholderRes) {
        loadImage(context, imageView, url, placeholderRes);
    }

    public void loadIMImage(Context context, String url, String scale, ImageView imageView, int placeholderRes,
                            boolean flag) {
        loadImage(context, imageView, url, placeholderRes);
    }

    public void loadLocalImage(Context context, ImageView imageView, String path, int placeholderRes) {
        loadImage(context, imageView, path, placeholderRes);
    }

    /** No avatars are kept here: the plain colour. */
    public void loadFromUserIcon(Context context, ImageView imageView, long userId, int placeholderRes) {
        imageView.setImageDrawable(new ColorDrawable(PLACEHOLDER_COLOUR));
    }

    public void loadLoginUserIcon(Context context, ImageView imageView, int placeholderRes) {
        imageView.setImageDrawable(new ColorDrawable(PLACEHOLDER_COLOUR));
    }

    /** The first frame of a local GIF, as a still picture. */
    public void loagGifImgage(Context context, ImageView imageView, String url, int placeholderRes) {
        loadImage(context, imageView, url, placeholderRes);
    }

    /** There are no thumbnails here: the image's own full URL, whatever the size. */
    public String getThumbnailFullPath(String pathOrUrl, String size) {
        return getResourceFullUrl(pathOrUrl);
    }

    /** A key → the file:// URL of that file in the image folder; a URL stays as it is. */
    public String getResourceFullUrl(String key) {
        if (TextUtils.isEmpty(key) || key.contains("://")) {
            return key;
        }
        return FILE_PREFIX + new File(imageDir(), key).getAbsolutePath();
    }

    /** No token is needed for a local file. */
    public String getImFullImgPathWithTotenForRobot(String path) {
        return getResourceFullUrl(path);
    }

    /**
     * Copies each local file into the image folder, off the main thread, and answers on the main
     * thread with the copies' keys (in input order); success only when every file was copied.
     */
    public void tfsUploadImsgs(final List<String> localPaths, final UploadImgsListener listener) {
        mUploader.execute(new Runnable() {
            @Override
            public void run() {
                final List<String> urls = new ArrayList<>();
                final List<String> failed = new ArrayList<>();
                for (String path : localPaths) {
                    try {
                        urls.add(UPLOAD_DIR + "/" + copyToImageDir(localFile(path)).getName());
                    } catch (IOException e) {
                        Log.w(TAG, "upload failed: " + path, e);
                        failed.add(path);
                    }
                }
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failed.isEmpty()) {
                            listener.onComplete(true, urls, 0, null);
                        } else {
                            listener.onComplete(false, urls, UPLOAD_FAILED, "upload failed: " + failed);
                        }
                    }
                });
            }
        });
    }

    /** Loads are not deferred here, so there is nothing to pause: the listener just listens. */
    public void onViewScrollingHandler(RecyclerView recyclerView, RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    /** "file:///a/b.jpg" or "/a/b.jpg" → that file; a key or "tfs://" key → its file in the image folder. */
    private static File localFile(String pathOrUrl) {
        if (TextUtils.isEmpty(pathOrUrl)) {
            return null;
        }
        if (pathOrUrl.startsWith(TFS_PREFIX)) {
            pathOrUrl = pathOrUrl.substring(TFS_PREFIX.length());
        }
        if (pathOrUrl.startsWith(FILE_PREFIX)) {
            return new File(pathOrUrl.substring(FILE_PREFIX.length()));
        }
        if (pathOrUrl.startsWith("/")) {
            return new File(pathOrUrl);
        }
        if (pathOrUrl.contains("://")) {
            return null;
        }
        return new File(imageDir(), pathOrUrl);
    }

    private static File copyToImageDir(File source) throws IOException {
        if (source == null || !source.isFile()) {
            throw new IOException("no such file: " + source);
        }
        File dir = new File(imageDir(), UPLOAD_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        File target = new File(dir, System.nanoTime() + "_" + source.getName());
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return target;
    }
}
