/*
 * Builds ready-to-start MediaPlayer instances from two raw audio resources: a looping background
 * track and a one-shot connection sound that reports completion to the caller's listener. Each
 * method returns null when the player cannot be created.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.player;

import android.content.Context;
import android.media.MediaPlayer;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.utils.Logger;

public class PlayerFactory {

    public static MediaPlayer produceBackground(Context context) {
        // MediaPlayer.create returns a player that is already prepared, or null on failure, so
        // callers can call start directly.
        MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.background);
        if (mediaPlayer == null) {
            Logger.e("get media player failure");
            return null;
        }
        mediaPlayer.setLooping(true);
        return mediaPlayer;
    }

    public static MediaPlayer produceConnectSuccess(Context context, MediaPlayer.OnCompletionListener listener) {
        MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.connect_success);
        if (mediaPlayer == null) {
            Logger.e("get media player failure");
            return null;
        }
        mediaPlayer.setLooping(false);
        mediaPlayer.setOnCompletionListener(listener);
        return mediaPlayer;
    }
}
