/*
 * Stand-in for the host bridge's audio player (com.ixrovo.consultation.connectionplug, reached
 * through ConnPlug.getAutoService): there is no sound here. Playing a voice message starts and,
 * on the main thread afterwards, stops; a played URL counts as read.
 */
package com.ixrovo.consultation.connectionplug;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class AudioService {

    public interface IOnAudioPlayerListener {
        void onStart();

        void onStop();
    }

    private final Set<String> mPlayed = new HashSet<>();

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
}
