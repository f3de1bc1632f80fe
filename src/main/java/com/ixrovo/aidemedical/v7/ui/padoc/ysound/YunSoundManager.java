/*
 * Implements the speech interface as a listener hub: it keeps three listener lists, sends each
 * event to every listener on them, and links idle state and network watching to the recognize
 * flow. It also implements the play and recognize listener types, so events it receives are passed
 * on to the registered listeners. A finished recognition goes through the optional filter, then
 * postRecordRecognizeFinish resets the shared MessageProcessStateManager to idle and sends the
 * finish and over events in that order. Playback, recognition start and stop, and the mute and
 * player setters do no speech work here, while a network monitor runs from construction until
 * onDestroy.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.ysound;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ixrovo.aidemedical.v7.ui.padoc.PDMessage;
import com.ixrovo.aidemedical.v7.ui.padoc.state.MessageProcessStateManager;
import com.ixrovo.aidemedical.v7.ui.padoc.utils.NetConnectivityManger;

import java.util.ArrayList;
import java.util.List;

public class YunSoundManager implements IYunSound, IYunSound.PlayCallback, IYunSound.RecognizeCallback {


    /**
     * Each list holds a listener at most once, because add checks contains first. Dispatch loops
     * over a copy, so a listener can add or remove itself during the loop without a
     * ConcurrentModificationException.
     */
    private List<RecognizeCallback> mRecognizeCallback = new ArrayList<>();
    private List<PlayCallback> mPlayCallback = new ArrayList<>();
    private List<SpeechSdkCallback> mSpeechSdkCallback = new ArrayList<>();
    private Context mContext;
    private MessageProcessStateManager mMessageProcessStateManager;
    private RecognizeFilterCallBack mRecognizeFilterCallBack;
    private NetConnectivityManger mNetConnectivityManger;

    /**
     * Registered with the network monitor but ignores connection changes.
     */
    private NetConnectivityManger.ConnectListener mConnectListener = new NetConnectivityManger.ConnectListener() {
        @Override
        public void onConnect(boolean connect) {
        }
    };

    public YunSoundManager(Context context, MessageProcessStateManager messageProcessStateManager) {
        this.mContext = context;
        this.mMessageProcessStateManager = messageProcessStateManager;
        // The network monitor starts here, and onDestroy is what detaches and destroys it.
        init();
    }

    private void init() {
        mNetConnectivityManger = new NetConnectivityManger(mContext);
        mNetConnectivityManger.setConnectListener(mConnectListener);
        mNetConnectivityManger.start();
    }

    @Override
    public void playMessage(PDMessage message) {
        // Reports completion at once without playing anything, so play listeners get
        // onPlayMessageComplete and never onPlayMessageReady from this path.
        onPlayMessageComplete();
    }

    @Override
    public void startStartRecognize() {
        startStartRecognize(true);
    }

    @Override
    public void startStartRecognize(boolean hasInitiativeAction) {
    }

    @Override
    public void stopStartRecognize() {
    }

    @Override
    public void postRecordRecognizeFinish(String recordContent) {
        Log.e("YunSound","postRecordRecognizeFinish() + recordContent ="+recordContent);
        // Idle is set before any listener runs, so listeners see the state already reset.
        mMessageProcessStateManager.setState(MessageProcessStateManager.STATE_IDLE);
        if (!mRecognizeCallback.isEmpty()) {
            for (RecognizeCallback snap : getRecognizeCallbackSnap()) {
                snap.onRecordRecognizeFinish(recordContent);
            }
        }

        // The over event always comes after finish and goes to whatever listeners are registered
        // at that moment.
        onRecordRecognizeOver(recordContent);
    }

    @Override
    public boolean isRecognizingStatus() {
        return mMessageProcessStateManager.isRecordingMessage();
    }

    @Override
    public void addPlayCallback(PlayCallback playCallback) {
        if (!mPlayCallback.contains(playCallback)) {
            mPlayCallback.add(playCallback);
        }
    }

    @Override
    public void removePlayCallback(PlayCallback playCallback) {
        if (mPlayCallback.contains(playCallback)) {
            mPlayCallback.remove(playCallback);
        }
    }

    @Override
    public void addRecognizeCallback(RecognizeCallback recognizeCallback) {
        if (!mRecognizeCallback.contains(recognizeCallback)) {
            mRecognizeCallback.add(recognizeCallback);
        }
    }

    @Override
    public void removeRecognizeCallback(RecognizeCallback recognizeCallback) {
        if (mRecognizeCallback.contains(recognizeCallback)) {
            mRecognizeCallback.remove(recognizeCallback);
        }
    }

    @Override
    public void setRecognizeFilterCallBack(RecognizeFilterCallBack callBack) {
        this.mRecognizeFilterCallBack = callBack;
    }

    @Override
    public void onResume() {
        // Resuming calls startStartRecognize(true), which returns without doing anything in this
        // class.
        startStartRecognize();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // The listener is detached before the monitor is destroyed. Clearing the lists means later
        // events find no listeners unless new ones are added.
        mNetConnectivityManger.setConnectListener(null);
        mNetConnectivityManger.destroy();
        mPlayCallback.clear();
        mRecognizeCallback.clear();
        mSpeechSdkCallback.clear();
    }

    @Override
    public void onPause() {
        
    }

    @Override
    public void enableRecognize(boolean enable) {

    }

    @Override
    public void setPlayer(String playerName) {

    }

    @Override
    public void setPlayable(boolean playable) {

    }

    @Override
    public void setMute(boolean mute) {

    }

    @Override
    public void onPlayMessageReady() {       
        if (!mPlayCallback.isEmpty()) {
            for (PlayCallback playCallback : getPlayCallbackSnap()) {
                playCallback.onPlayMessageReady();
            }
        }
    }

    @Override
    public void onPlayMessageComplete() {       
        if (!mPlayCallback.isEmpty()) {
            for (PlayCallback playCallback : getPlayCallbackSnap()) {
                playCallback.onPlayMessageComplete();
            }
        }
    }

    private List<PlayCallback> getPlayCallbackSnap() {
        return new ArrayList<>(mPlayCallback);
    }


    private List<RecognizeCallback> getRecognizeCallbackSnap() {
        return new ArrayList<>(mRecognizeCallback);
    }

    private List<SpeechSdkCallback> getSpeechSdkCallbackSnap() {
        return new ArrayList<>(mSpeechSdkCallback);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    }

    @Override
    public void onAttach(Context context) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onRecordRecognizeStart() {
       
        if (!mRecognizeCallback.isEmpty()) {
            for (RecognizeCallback recognizeCallback : getRecognizeCallbackSnap()) {
                recognizeCallback.onRecordRecognizeStart();
            }
        }
    }

    @Override
    public void onRecordRecognizeFinish(String recordContent) {
       
        // Nothing happens unless at least one recognize listener is registered, even when a filter
        // is set. A filter receives the text and this manager and can call
        // postRecordRecognizeFinish itself; without a filter the text is posted directly.
        if (!mRecognizeCallback.isEmpty()) {
            if(mRecognizeFilterCallBack != null){
                mRecognizeFilterCallBack.callBack(recordContent,this);
            }else {
                postRecordRecognizeFinish(recordContent);
            }
        }
    }

    @Override
    public void onRecordRecognizeOver(String recordContent) {
        
        if (!mRecognizeCallback.isEmpty()) {
            for (RecognizeCallback recognizeCallback : getRecognizeCallbackSnap()) {
                recognizeCallback.onRecordRecognizeOver(recordContent);
            }
        }
    }

    @Override
    public boolean isMute() {
        // Mute, playable and playing states are fixed at false, and the matching setters store
        // nothing.
        return false;
    }

    @Override
    public boolean isPlayable() {
        return false;
    }

    @Override
    public boolean isPlayingMessage() {
        return false;
    }

    /**
     * Package-private. Notifies the SDK-ready listeners by looping over a copy of their list.
     */
    void onInitialized() {
        
        if (!mSpeechSdkCallback.isEmpty()) {
            for (SpeechSdkCallback speechSdkCallback : getSpeechSdkCallbackSnap()) {
                speechSdkCallback.onReady();
            }
        }
    }

    public void onSpeechError() {
        
    }

    public void onSpeechStop() {
       
    }

    @Override
    public void addSpeechSdkReady(SpeechSdkCallback speechSdkCallback) {
        if (!mSpeechSdkCallback.contains(speechSdkCallback)) {
            mSpeechSdkCallback.add(speechSdkCallback);
        }
    }

    @Override
    public void removeSpeechSdkCallback(SpeechSdkCallback speechSdkCallback) {
        if (mSpeechSdkCallback.contains(speechSdkCallback)) {
            mSpeechSdkCallback.remove(speechSdkCallback);
        }
    }
    public boolean isNetworkValid() {
        // Asks the network monitor that init created and started.
        return mNetConnectivityManger.isNetValid();
    }
}
