/*
 * Holds the collaborators shared by the doctor-screen processors: animation, message queue,
 * processing state, speech, chat state and view holder, plus the delegate given at construction.
 * The with-methods fill them in and chain, and the getters hand them to PADoctorContextWrapper
 * subclasses. Processors such as MessagePlayProcessor call into these managers from their
 * constructors, so the managers must be set before those processors are built. Any getter returns
 * null for a collaborator never set.
 */
package com.ixrovo.aidemedical.v7.ui.padoc;

import android.content.Context;

import com.ixrovo.aidemedical.v7.ui.padoc.anim.AnimationManager;
import com.ixrovo.aidemedical.v7.ui.padoc.message.ChatMessageManager;
import com.ixrovo.aidemedical.v7.ui.padoc.state.ChatStateManager;
import com.ixrovo.aidemedical.v7.ui.padoc.state.MessageProcessStateManager;
import com.ixrovo.aidemedical.v7.ui.padoc.ysound.IYunSound;

public class PADoctorContext {
    private AnimationManager mAnimationManager;
    private ChatMessageManager mChatMessageManager;
    private MessageProcessStateManager mMessageProcessStateManager;
    private IYunSound mIYunSound;
    private PADoctorDelegate mPADoctorDelegate;
    private ChatStateManager mChatStateManager;
    private ViewHolder mViewHolder;

    public PADoctorContext(PADoctorDelegate delegate) {
        mPADoctorDelegate = delegate;
        init();
    }

    /**
     * Builds a new context on every call; nothing is cached per delegate.
     */
    public static PADoctorContext get(PADoctorDelegate delegate) {
        return new PADoctorContext(delegate);
    }

    public PADoctorContext withAnimationManager(AnimationManager manager) {
        mAnimationManager = manager;
        return this;
    }

    public PADoctorContext withChatMessageManager(ChatMessageManager manager) {
        mChatMessageManager = manager;
        return this;
    }

    public PADoctorContext withMessageProcessStateManager(MessageProcessStateManager manager) {
        mMessageProcessStateManager = manager;
        return this;
    }

    public PADoctorContext withYunSoundManager(IYunSound yunSound) {
        mIYunSound = yunSound;
        return this;
    }

    public PADoctorContext withChatStateManager(ChatStateManager manager) {
        mChatStateManager = manager;
        return this;
    }

    public PADoctorContext withViewHolder(ViewHolder viewHolder) {
        mViewHolder = viewHolder;
        return this;
    }

    private void init() {

    }

    public AnimationManager getAnimationManager() {
        return mAnimationManager;
    }

    public ChatMessageManager getChatMessageManager() {
        return mChatMessageManager;
    }

    public MessageProcessStateManager getMessageProcessStateManager() {
        return mMessageProcessStateManager;
    }

    public IYunSound getIYunSound() {
        return mIYunSound;
    }

    public PADoctorDelegate getPADoctorDelegate() {
        return mPADoctorDelegate;
    }

    public ViewHolder getViewHolder() {
        return mViewHolder;
    }

    /**
     * Both context getters return the delegate's mContext, so they yield the same object.
     */
    public Context getProxyContext() {
        return mPADoctorDelegate.mContext;
    }

    public Context getPlugContext() {
        return mPADoctorDelegate.mContext;
    }
}
