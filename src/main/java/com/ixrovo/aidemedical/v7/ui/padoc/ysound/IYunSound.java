/*
 * Declares a speech component bound to the fragment lifecycle that plays messages, runs voice
 * recognition and reports progress to registered listeners. An optional filter can sit between a
 * recognition result and its delivery to those listeners.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.ysound;

import com.ixrovo.aidemedical.v7.ui.FragmentLifeCircle;
import com.ixrovo.aidemedical.v7.ui.padoc.PDMessage;

public interface IYunSound extends FragmentLifeCircle {

    void playMessage(PDMessage message);

    void startStartRecognize();

    void startStartRecognize(boolean hasInitiativeAction);

    void stopStartRecognize();

    /**
     * Delivers final recognized text to the recognize listeners. The filter set through
     * setRecognizeFilterCallBack receives the instance, so it can call this itself.
     */
    void postRecordRecognizeFinish(String recordContent);

    boolean isRecognizingStatus();

    void addPlayCallback(PlayCallback playCallback);

    void removePlayCallback(PlayCallback playCallback);

    void addRecognizeCallback(RecognizeCallback recognizeCallback);

    void removeRecognizeCallback(RecognizeCallback recognizeCallback);

    void addSpeechSdkReady(SpeechSdkCallback speechSdkCallback);

    void removeSpeechSdkCallback(SpeechSdkCallback speechSdkCallback);

    void enableRecognize(boolean enable);

    void setPlayer(String playerName);

    void setPlayable(boolean playable);

    void setMute(boolean mute);

    boolean isMute();

    boolean isPlayingMessage();

    boolean isPlayable();

    void setRecognizeFilterCallBack(RecognizeFilterCallBack callBack);

    interface PlayCallback {
        void onPlayMessageReady();

        void onPlayMessageComplete();
    }

    /**
     * In the manager, onRecordRecognizeFinish is sent first and onRecordRecognizeOver follows with
     * the same text.
     */
    interface RecognizeCallback {
        void onRecordRecognizeStart();

        void onRecordRecognizeFinish(String recordContent);

        void onRecordRecognizeOver(String recordContent);
    }

    interface SpeechSdkCallback {
        void onReady();
    }

    interface RecognizeFilterCallBack {
        void callBack(String content, IYunSound sound);
    }
}
