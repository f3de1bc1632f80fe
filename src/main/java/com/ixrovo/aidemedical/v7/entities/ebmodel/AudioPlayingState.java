/*
 * An event holding one flag that tells listeners whether voice playback started or stopped.
 */
package com.ixrovo.aidemedical.v7.entities.ebmodel;

/**
 * EventBus 事件：收到的语音开始（true）或停止（false）播放。
 */
public class AudioPlayingState {

    public boolean isAudioPlaying;

    public AudioPlayingState(boolean isAudioPlaying) {
        this.isAudioPlaying = isAudioPlaying;
    }
}
