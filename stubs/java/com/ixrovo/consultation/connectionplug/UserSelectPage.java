/*
 * Part of the stand-in for the host bridge (com.ixrovo.consultation.connectionplug): the host's
 * user archive picker (route user_archive_select), a host page opened for a result. There is no
 * host page to tap here: the user picks the archive asked for by the content's personId, or, with
 * none (0), the first of the data file's "userArchives" (the signed-in account's persons). The
 * page answers as the host does, through the opener's onActivityResult with the request code:
 * RESULT_OK with the archive's JSON as the extra "json", or RESULT_CANCELED when there is no such
 * archive. The answer comes on the main thread, after the call returns.
 */
package com.ixrovo.consultation.connectionplug;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ixrovo.consultation.server.ServerData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class UserSelectPage {

    private static final String TAG = "UserSelectPage";

    private UserSelectPage() {
    }

    static void open(final Activity activity, JSONObject content, final int requestCode) {
        long personId = content == null ? 0 : content.optLong("personId");
        final JSONObject archive = pick(personId);
        Log.i(TAG, "picked " + archive);
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (archive == null) {
                    answer(activity, requestCode, Activity.RESULT_CANCELED, null);
                } else {
                    answer(activity, requestCode, Activity.RESULT_OK,
                            new Intent().putExtra("json", archive.toString()));
                }
            }
        });
    }

    /** The archive whose userId is personId; with personId 0, the first; null when none. */
    private static JSONObject pick(long personId) {
        JSONArray archives = ServerData.load().optJSONArray("userArchives");
        for (int i = 0; archives != null && i < archives.length(); i++) {
            JSONObject archive = archives.optJSONObject(i);
            if (archive != null && (personId == 0 || archive.optLong("userId") == personId)) {
                return archive;
            }
        }
        return null;
    }

    /** What the framework does when a page opened for a result finishes: the opener's onActivityResult. */
    private static void answer(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            method.setAccessible(true);
            method.invoke(activity, requestCode, resultCode, data);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
