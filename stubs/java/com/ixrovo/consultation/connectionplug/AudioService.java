/*
 * Stand-in for the host bridge's audio (com.ixrovo.consultation.connectionplug, reached through
 * ConnPlug.getAutoService): there is no sound, microphone or speech recogniser here. Playing a
 * voice message starts and, on the main thread afterwards, stops; a played URL counts as read.
 * Recording answers with the sound file named by the system property "stub.audio.file" (copied to
 * the recording's path when it stops) and, as what the recogniser heard, the text of
 * "stub.audio.text" (empty when not set: nothing recognised); a try or test sets them. Without a
 * sound file, recording fails as on a device without a microphone.
 */
package com.ixrovo.consultation.connectionplug;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

public class AudioService {

    private static final String TAG = "AudioService";

    /** Recording error: the device cannot record. */
    public static final int RECORD_NOT_SUPPORTED = -1;
    /** Recording error: the recording's file cannot be written. */
    public static final int RECORD_WRITE_FAILED = -5;

    public interface IOnAudioPlayerListener {
        void onStart();

        void onStop();
    }

    /** A recording's progress: started, stopped with its file and the text heard, or failed. */
    public interface IOnAudioRecordListener {
        void onRecordStart();

        void onRecordStop(String filePath, String text);

        void onRecordError(int code);
    }

    private final Set<String> mPlayed = new HashSet<>();
    private String mRecordPath;
    private IOnAudioRecordListener mRecordListener;

    AudioService() {
    }

    public void playAudio(Context context, String url, final IOnAudioPlayerListener listener) {
        synchronized (mPlayed) {
            mPlayed.add(url);
        }
        listener.onStart();
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onStop();
            }
        });
    }

    public boolean isReaded(Context context, String url) {
        synchronized (mPlayed) {
            return mPlayed.contains(url);
        }
    }

    /** Starts recording into filePath (AMR); the listener is answered on the main thread. */
    public void startRecord(Context context, String filePath, final IOnAudioRecordListener listener) {
        String sound = System.getProperty("stub.audio.file");
        if (sound == null || !new File(sound).isFile()) {
            Log.w(TAG, "no sound file to record (stub.audio.file)");
            post(listener, RECORD_NOT_SUPPORTED, null, null);
            return;
        }
        mRecordPath = filePath;
        mRecordListener = listener;
        post(listener, 0, null, null);
    }

    /** Stops the recording that runs: its file is written and the text heard is given. */
    public void stopRecord() {
        IOnAudioRecordListener listener = mRecordListener;
        String path = mRecordPath;
        mRecordListener = null;
        mRecordPath = null;
        if (listener == null) {
            return;
        }
        try {
            copy(new File(System.getProperty("stub.audio.file")), new File(path));
        } catch (IOException e) {
            Log.w(TAG, "recording not written: " + path, e);
            post(listener, RECORD_WRITE_FAILED, null, null);
            return;
        }
        post(listener, 1, path, System.getProperty("stub.audio.text", ""));
    }

    /** what: 0 started, 1 stopped (path, text), below 0 an error code. */
    private static void post(final IOnAudioRecordListener listener, final int what, final String path,
                             final String text) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (what == 0) {
                    listener.onRecordStart();
                } else if (what == 1) {
                    listener.onRecordStop(path, text);
                } else {
                    listener.onRecordError(what);
                }
            }
        });
    }

    private static void copy(File from, File to) throws IOException {
        File dir = to.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
