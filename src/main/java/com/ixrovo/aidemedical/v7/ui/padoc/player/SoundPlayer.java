/*
 * Keeps at most one MediaPlayer alive and plays one of two sound types through it. Each play call
 * first stops and releases the current player, then asks PlayerFactory for a fresh one and starts
 * it, so a player is never reused. stop and onDestroy both tear the player down and null the
 * field, after which isPlaying reports false.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.player;

import android.content.Context;
import android.media.MediaPlayer;

import com.ixrovo.aidemedical.v7.utils.Logger;

public class SoundPlayer {
    public static final int SOUND_TYPE_BACKGROUND = 1;
    public static final int SOUND_TYPE_SUCCESS = 2;
    private MediaPlayer mMediaPlayer;
    private Context mContext;

    public SoundPlayer(Context context) {
        mContext = context;
    }

    /**
     * An unknown sound type or a factory failure leaves mMediaPlayer null, so nothing plays and
     * the previous sound stays stopped. The listener is used only for SOUND_TYPE_SUCCESS.
     */
    public void play(int soundType, MediaPlayer.OnCompletionListener listener) {
        stop();
        mMediaPlayer = getMediaPlayer(soundType, listener);
        if (mMediaPlayer == null) {
            Logger.e("not get the media player service");
            return;
        }
        mMediaPlayer.start();
    }

    public void stop() {
        if (null != mMediaPlayer) {
            try {
                // MediaPlayer.stop throws IllegalStateException in states where stopping is not
                // allowed. release still runs afterwards, so the player is freed either way.
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                Logger.e("media player stop failed");
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return null == mMediaPlayer ? false : mMediaPlayer.isPlaying();
    }

    public void onDestroy() {
        if (null != mMediaPlayer) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                Logger.e("media player stop failed");
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }


    /**
     * Maps a type to a factory call: 1 gives the looping background, 2 gives the one-shot sound
     * with the listener, and any other value gives null.
     */
    private MediaPlayer getMediaPlayer(int soundType, MediaPlayer.OnCompletionListener listener) {
        switch (soundType) {
            case SOUND_TYPE_BACKGROUND:
                //创建背景音乐
                return PlayerFactory.produceBackground(mContext);
            case SOUND_TYPE_SUCCESS:
                //正在接入专属语音
                return PlayerFactory.produceConnectSuccess(mContext, listener);
            default:
                return null;
        }
    }
}
