/*
 * Stand-in for the host bridge's camera and gallery picker (com.ixrovo.consultation.connectionplug):
 * there is no camera or gallery here. What the user "picks" are the image files of the folder
 * named by the system property "stub.picker.dir" (a try or test makes them), in name order: one
 * for the camera, up to the max count for the album. The pick is answered on the main thread,
 * after the call returns, so nothing waits for an activity result.
 */
package com.ixrovo.consultation.connectionplug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.ixrovo.consultation.connectionplug.callback.PluginChooseLocalImageBus;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraPickerService {

    private static final String TAG = "CameraPickerService";

    /** from: the camera; any other value is the album. */
    public static final int FROM_CAMERA = 1;

    public interface Callback {
        void onImagePickerFinish(List<String> paths);
    }

    CameraPickerService() {
    }

    /**
     * from 1 = camera, 0 = album; a max count of 0 or less is no limit.
     */
    public void pickImage(Context context, int maxCount, int from, final Callback callback) {
        final ArrayList<String> paths = pick(maxCount, from);
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onImagePickerFinish(paths);
            }
        });
    }

    /**
     * As above, and a pick of at least one image is also posted on the default EventBus as a
     * PluginChooseLocalImageBus tagged with source (0: the chat's image message, 1: the robot's
     * photo node); an empty pick is a cancelled one. The callback may be null. flag and mode are
     * host picker options that do not apply here.
     */
    public void pickImage(Context context, int maxCount, int from, boolean flag, int mode, final Callback callback,
                          final int source) {
        final ArrayList<String> paths = pick(maxCount, from);
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onImagePickerFinish(paths);
                }
                if (!paths.isEmpty()) {
                    EventBus.getDefault().post(new PluginChooseLocalImageBus(source, paths));
                }
            }
        });
    }

    public void pickImageByCamera(Context context, Callback callback) {
        pickImage(context, 1, FROM_CAMERA, callback);
    }

    /**
     * Hooks the host's "camera or album" pop-up to the page's add-photo button (the callers pass
     * their page layout, then that button): each tap pops it, here the user takes the album, and
     * the callback gets the whole pick. A page that has no button yet (null) gets no hook.
     */
    public void popCameraOrGallery(final Activity activity, View layout, View button, final Callback callback) {
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(activity, 0, 0, callback);
            }
        });
    }

    /** Picks are answered at once here, so no pick waits for this result. */
    public void onResultCallback(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onResultCallback " + requestCode + " " + resultCode);
    }

    /** Picks are answered at once here, so no pick waits for this result. */
    public void onReportResultCallback(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onReportResultCallback " + requestCode + " " + resultCode);
    }

    /** Picks are answered at once here, so no pick waits for this result. */
    public void onConsultResultCallback(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onConsultResultCallback " + requestCode + " " + resultCode);
    }

    /** The folder's image files in name order: one for the camera, up to maxCount for the album. */
    private static ArrayList<String> pick(int maxCount, int from) {
        int limit = from == FROM_CAMERA ? 1 : maxCount;
        ArrayList<String> paths = new ArrayList<>();
        String dir = System.getProperty("stub.picker.dir");
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (limit > 0 && paths.size() >= limit) {
                    break;
                }
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                        || name.endsWith(".gif") || name.endsWith(".webp"))) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        Log.i(TAG, "picked " + paths);
        return paths;
    }
}
