/*
 * Plays queued chat messages one at a time. processMessage peeks the head of the chat message
 * queue. It is triggered by the speech SDK becoming ready, by each emission of the message
 * subject, and by the end of each playback. For the head message it runs an animation message,
 * drops an empty text, or speaks the text, with a talk animation first when the doctor view is
 * shown. When speech completes, stopAnimation cancels any animation, polls and notifies the
 * finished message, and loops back into processMessage. The pause flag and the shared
 * MessageProcessStateManager gate every step, and the optional listener hears when playing starts
 * and when the state is reset to idle.
 */
package com.ixrovo.aidemedical.v7.ui.padoc;

import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.aidemedical.v7.ui.padoc.anim.EmojiType;
import com.ixrovo.aidemedical.v7.ui.padoc.anim.IAnimationPlayStatus;
import com.ixrovo.aidemedical.v7.ui.padoc.message.AnimationPDMessage;
import com.ixrovo.aidemedical.v7.ui.padoc.message.IAnimationTypeFactory;
import com.ixrovo.aidemedical.v7.ui.padoc.state.MessageProcessStateManager;
import com.ixrovo.aidemedical.v7.ui.padoc.ysound.IYunSound;
import com.ixrovo.aidemedical.v7.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class MessagePlayProcessor extends PADoctorContextWrapper {
    private OnStateChangeListener mOnStateChangeListener;
    private boolean isPause;
    private List<EmojiType> playAnimList;
    private boolean isBaiDoctor;
    /**
     * Speech completion is the only path that polls a finished text message off the queue. The
     * same instance is registered in init and removed in onDestroy, so it must stay the same
     * object.
     */
    IYunSound.PlayCallback playCallback = new IYunSound.PlayCallback() {
        @Override
        public void onPlayMessageReady() {

        }

        @Override
        public void onPlayMessageComplete() {
            Logger.e("wyg77", "playCallback===>>>stop Animation" + getChatMessageManager().peekMessage() + "==" + isPause);
            stopAnimation();
        }
    };

    public MessagePlayProcessor(PADoctorContext context) {
        super(context);
        init();
    }

    /**
     * The speech callbacks are registered before the subscription starts, so a message that
     * arrives early can still be driven to completion.
     */
    private void init() {
        getIYunSound().addPlayCallback(playCallback);
        getIYunSound().addSpeechSdkReady(new IYunSound.SpeechSdkCallback() {
            @Override
            public void onReady() {
                processMessage();
            }
        });

        addMessageSubscribe();
    }

    public static MessagePlayProcessor of(PADoctorContext context) {
        return new MessagePlayProcessor(context);
    }

    public void setPause(boolean pause) {
        isPause = pause;
    }

    /**
     * Re-read from the delegate on every pass, because the doctor view can be shown or hidden
     * between messages.
     */
    public void checkBaiDoctor() {
        if (getPADoctorDelegate().isBaiDoctorShow()) {
            isBaiDoctor = true;
        } else {
            isBaiDoctor = false;
        }
    }

    /**
     * Re-entered from several places: the SDK ready callback, the subject, and loopMessage. The
     * head message is only peeked here; it stays queued until a completion path polls it.
     */
    public void processMessage() {
        checkBaiDoctor();
        if (canPlayMessage()) {
            updatePlayState();
            PDMessage message = getChatMessageManager().peekMessage();
            if (!filterMessage(message)) {
                if (TextUtils.isEmpty(message.message())) {
                    // 消息文本为空，丢弃并继续处理下一条
                    getChatMessageManager().pollMessage();
                    getMessageProcessStateManager().setState(MessageProcessStateManager.STATE_PLAYING_NEXT);
                    // Each run of consecutive empty messages adds one level of recursion before a
                    // playable message or an empty queue stops it.
                    processMessage();
                } else {
                    // 文本消息
                    Log.e("wyg333", "processMessage--play-->" + message.message());
                    if (isBaiDoctor) {
                        // The talk animation list is rebuilt for each text message, and
                        // playAnimation starts speech from that animation's playStart.
                        playAnimList = IAnimationTypeFactory.of().ofTalkType(message);
                        playAnimation(message);
                    } else {
                        // Without the doctor view, speech starts immediately and the header wave
                        // is shown by updatePlayState.
                        playMessage();
                    }
                }
            }
        }
        // 真正停下来
        if ((isPause || !hasNextMessage()) && getMessageProcessStateManager().isPlayingMessage()) {
            // 没有需要播放的消息，暂停，重置状态
            cancelPlayState();
            Log.e("wyg444", "processMessage--play--none>");
        }
        Log.e("wyg444", "processMessage--end-->" + (isPause || (!hasNextMessage() && getMessageProcessStateManager().isPlayingMessage())) + "====>>" + isPause + "," + hasNextMessage() + "," + getMessageProcessStateManager().isPlayingMessage());
    }

    /**
     * Marks the shared state as playing, tells the listener, and shows the header wave only when
     * the doctor view is not taking over.
     */
    private void updatePlayState() {
        getMessageProcessStateManager().setState(MessageProcessStateManager.STATE_PLAYING);
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onChange(true);
        }
        if (!isBaiDoctor) {
            getViewHolder().showHeaderWave(true);
        }
    }

    private void cancelPlayState() {
        getMessageProcessStateManager().setState(MessageProcessStateManager.STATE_IDLE);
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onChange(false);
        }
    }

    /**
     * All three conditions are needed: not paused, a message at the head, and the state manager
     * permitting a new message.
     */
    private boolean canPlayMessage() {
        return !isPause && hasNextMessage() && getMessageProcessStateManager().canPlayMessage();
    }

    private boolean hasNextMessage() {
        return getChatMessageManager().peekMessage() != null;
    }

    /**
     * Returns true when the message was an animation message, which is fully handled here; the
     * caller then skips the text path.
     */
    private boolean filterMessage(PDMessage message) {
        if (message instanceof AnimationPDMessage) {
            AnimationPDMessage animationPDMessage = (AnimationPDMessage) message;
            playAnimationPDMessage(animationPDMessage.obtainData());
            return true;
        }
        return false;
    }

    /**
     * With the doctor view shown, the message is dropped and the loop resumes only after its
     * animation ends. Otherwise the message is dropped at once.
     */
    private void playAnimationPDMessage(EmojiType emojiType) {
        Log.e("wyg444", "playAnimationPDMessage--stat->>");
        checkBaiDoctor();
        if (isBaiDoctor) {
            getAnimationManager().playAnimation(emojiType, new IAnimationPlayStatus() {
                @Override
                public void playStart() {
                }

                @Override
                public void playEnd() {
                    Log.e("wyg444", "playAnimationPDMessage--end->>" + Thread.currentThread());
                    forcePollAndLoop();
                }
            });
        } else {
            forcePollAndLoop();
        }
    }

    /**
     * Unlike pollMessageAndLoopMessage, this polls even when paused and does not call
     * notifyPlayListener.
     */
    private void forcePollAndLoop() {
        forcePollMessage();
        loopMessage();
    }

    private PDMessage forcePollMessage() {
        return getChatMessageManager().pollMessage();
    }

    /**
     * When paused, the finished message stays queued so it can play again on resume. loopMessage
     * still runs, and processMessage's pause check then resets the state to idle.
     */
    private void pollMessageAndLoopMessage(boolean pollMessage) {
        if (!isPause) {
            if (pollMessage) {
                PDMessage freeMessage = forcePollMessage();
                if (freeMessage != null) {
                    freeMessage.notifyPlayListener();
                }
            }
        }
        loopMessage();
    }

    private void loopMessage() {
        getMessageProcessStateManager().setState(MessageProcessStateManager.STATE_PLAYING_NEXT);
        processMessage();
    }

    // 播放动画
    private void playAnimation(PDMessage message) {
        // Speech starts only from the animation's playStart callback, so with no talk type nothing
        // is spoken and the message stays at the head.
        if (playAnimList == null || playAnimList.isEmpty()) {
            return;
        }
        // Only the first type is consumed per message; remove(0) mutates the field list.
        EmojiType type = playAnimList.remove(0);
        Log.e("wyg", "playAnimation--main-->>" + Thread.currentThread());
        getAnimationManager().playAnimation(type, new IAnimationPlayStatus() {
            @Override
            public void playStart() {
                Log.e("wyg", "playAnimation--start-->>" + Thread.currentThread());
                playMessage();
            }

            @Override
            public void playEnd() {
                Log.e("wyg", "playAnimation--end-->>" + Thread.currentThread());
            }
        });
    }

    // 停止动画
    private void stopAnimation() {
        stopAnimation(true);
    }

    /**
     * pollMessage is false when playMessage could not speak, so the head is not removed; it is
     * true only on speech completion.
     */
    private void stopAnimation(final boolean pollMessage) {
        checkBaiDoctor();
        Logger.d("wyg", "stop Animation");
        if (isBaiDoctor) {
            getAnimationManager().cancelAnimation(new IAnimationPlayStatus() {
                @Override
                public void playStart() {
                    Logger.e("wyg", "playAnimation--end-->>" + Thread.currentThread());
                }

                @Override
                public void playEnd() {
                    Logger.e("wyg", "playAnimation--end-->>" + Thread.currentThread());
                    pollMessageAndLoopMessage(pollMessage);
                }
            });
        } else {
            pollMessageAndLoopMessage(pollMessage);
        }
    }

    private void addMessageSubscribe() {
        // Events are handled on the main thread. The emitted Boolean is ignored, and an error also
        // triggers a pass.
        getChatMessageManager().obtainPublishSubject().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                processMessage();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                processMessage();
            }
        });
    }

    /**
     * Pause is checked again because this can run later, from an animation's playStart. When
     * playing is not possible, it loops without polling the head.
     */
    private void playMessage() {
        Logger.d("wyg", "state");
        if (!isPause) {
            Logger.d("wyg", "not pause");
            PDMessage message = getChatMessageManager().peekMessage();
            if (message != null && !TextUtils.isEmpty(message.message())) {
                getIYunSound().playMessage(message);
            } else {
                Logger.d("wyg", "stop");
                stopAnimation(false);
            }
        } else {
            Logger.d("wyg", "stop");
            stopAnimation(false);
        }
    }

    public MessagePlayProcessor withOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        mOnStateChangeListener = onStateChangeListener;
        return this;
    }

    /**
     * Setting pause first makes any later callback or subject event skip playback and reset to
     * idle instead of starting speech.
     */
    public void onDestroy() {
        setPause(true);
        getIYunSound().removePlayCallback(playCallback);
    }

    /**
     * Receives true when a message starts playing and false when the state is reset to idle.
     */
    public interface OnStateChangeListener {
        void onChange(boolean play);
    }
}
