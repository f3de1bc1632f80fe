/*
 * Shows the user's own voice messages in a chat list and drives their playback icons. Each bind
 * sets the avatar, the length label and a bubble width scaled to the clip length. It restores the
 * play icon from msg.isPlaying and shows a loading animation or a resend icon depending on
 * msg.status. A tap hands the audio URL to the connection plug's audio service, whose start and
 * stop callbacks flip msg.isPlaying and, through setPlayState, update every created holder
 * currently bound to that message.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.delegate;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.item.SAudioItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.ConsultationUserHeaderClickListener;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.aidemedical.v7.listener.SendMsgClickCallback;
import com.ixrovo.aidemedical.v7.ui.widget.VoicePlayView;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.DensityUtil;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.consultation.connectionplug.AudioService;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import java.util.ArrayList;
import java.util.List;

public class SAudioDelegate implements IItemViewDelegate<SAudioItemInfo, SAudioDelegate.SAudioViewHolder> {
    private LayoutInflater  mInflater;
    private Context mContext;
    private SendMsgClickCallback sendMsgClickCallback;
    /**
     * Every holder this delegate inflates, added on creation and never removed. setPlayState scans
     * this list because, by the time a playback callback runs, the row that shows its message may
     * have changed.
     */
    private final List<SAudioViewHolder> mHolders = new ArrayList<>();
    public SAudioDelegate(Context context, SendMsgClickCallback callback){
        mInflater = LayoutInflater.from(context);
        mContext = context;
        sendMsgClickCallback = callback;
    }
    @Override
    public SAudioViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.msg_item_send_audio, parent, false);
        view = ViewUtil.addTimeDivider(view);
        SAudioViewHolder holder = new SAudioViewHolder(view);
        mHolders.add(holder);
        return holder;
    }

    @Override
    public void onBindItemViewHolder(final SAudioViewHolder viewHolder, List<SAudioItemInfo> itemInfoList, final int position) {
        // Cleared first because the resend listener is set only for status -1, and a reused row
        // must not keep it.
        viewHolder.ivSendFailed.setOnClickListener(null);
        final  SAudioItemInfo itemInfo = ListUtil.findByIndex(itemInfoList,position);
        final MessageIm msg = itemInfo.msg;
        ConnPlug.get().getImageLoaderService().loadLoginUserIcon(mContext,viewHolder.ivHead, R.mipmap.ic_user_default);
        viewHolder.ivHead.setOnClickListener(new ConsultationUserHeaderClickListener(mContext,msg.fromId));
        int duration = itemInfo.audioLength;
        // For example, an audioLength of 12 shows as 12″.
        viewHolder.tvTimeLength.setText((duration + "″"));
        setLayoutParams(viewHolder.rlAudio,duration);
        // Recorded so that setPlayState can match this holder to the message by reference.
        viewHolder.boundMsg = msg;
        // The icon is restored from the message's own flag on every bind, so a reused row shows
        // whether its new message is playing, not the old one.
        viewHolder.voicePlayView.setState(msg.isPlaying ? VoicePlayView.VOICE_ITEM_PLAY_STATE : VoicePlayView.VOICE_ITEM_STOP_STATE);
        // The player callbacks write to the msg captured at this bind, and to whichever holder is
        // bound to that msg when they run. msg.isPlaying follows the player's start and stop.
        viewHolder.rlAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            ConnPlug.get().getAutoService().playAudio(mContext, itemInfo.mAudioUrl, new AudioService.IOnAudioPlayerListener(){
                @Override
                public void onStart() {
                    setPlayState(msg, VoicePlayView.VOICE_ITEM_PLAY_STATE);
                    msg.isPlaying = true;
                }
                @Override
                public void onStop() {
                    setPlayState(msg, VoicePlayView.VOICE_ITEM_STOP_STATE);
                    msg.isPlaying = false;
                }
            });
            }
        });
        // Status 2 shows ivLoading and starts its frame animation. The cast expects
        // im_pull_loading_bar to give an AnimationDrawable as the background, and fails with
        // ClassCastException otherwise.
        viewHolder.ivLoading.setVisibility(2 == msg.status ? View.VISIBLE : View.GONE);
        if (2 == msg.status){
            viewHolder.ivLoading.setBackgroundResource(R.drawable.im_pull_loading_bar);
            AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.ivLoading.getBackground();
            animationDrawable.start();
        }
        // Status -1 shows the resend icon. Its click passes the item's RobotProtocol to the
        // callback, and does nothing when the parser is absent or of another type.
        viewHolder.ivSendFailed.setVisibility(-1 == msg.status ? View.VISIBLE : View.GONE);
        if (-1 == msg.status){
            viewHolder. ivSendFailed.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onViewClick(View view) {
                    IProtocolParser protocolParser = (itemInfo == null) ? null : itemInfo.mProtocolParser;
                    if (protocolParser instanceof RobotProtocol){
                        sendMsgClickCallback.reSendMsgClick((RobotProtocol) protocolParser);
                    }
                }
            });
        }
    }

    /**
     * Matches holders by identity of the MessageIm object, not by equality, so only holders whose
     * last bind was this exact object change their icon.
     */
    private void setPlayState(MessageIm msg, int state) {
        for (SAudioViewHolder holder : mHolders) {
            if (holder.boundMsg == msg) {
                holder.voicePlayView.setState(state);
            }
        }
    }

    /**
     * Bubble width starts at 50dp for 0 seconds and grows by 130dp per 60 seconds, capped at 180dp
     * from 60 seconds up. A 30-second clip gives 30/60*130 = 65, so 115dp; 59 seconds gives
     * 127.83, truncated to 127, so 177dp.
     */
    private void setLayoutParams(View view, int duration){
        // The cast holds only when the view's layout params are RelativeLayout.LayoutParams, as a
        // RelativeLayout parent sets them.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int width = DensityUtil.dip2px(mContext,50);
        if (duration >= 60){
            width = DensityUtil.dip2px(mContext,180);
        }else {
            int addWidth = new Float(duration / 60f * 130).intValue();
            width = DensityUtil.dip2px(mContext,50 + addWidth);
        }
        lp.width = width;
        view.setLayoutParams(lp);
    }
    static class SAudioViewHolder extends BaseViewHolder{
        VoicePlayView voicePlayView;
        RelativeLayout rlAudio;
        TextView tvTimeLength;
        ImageView ivLoading;
        ImageView ivSendFailed;
        ImageView ivHead;
        /**
         * The message last bound into this holder, read by setPlayState to route player callbacks.
         */
        MessageIm boundMsg;
        public SAudioViewHolder(View itemView) {
            super(itemView);
            voicePlayView = (VoicePlayView) itemView.findViewById(R.id.play_voice_view);
            rlAudio = (RelativeLayout) itemView.findViewById(R.id.ll_send_video);
            tvTimeLength = (TextView) itemView.findViewById(R.id.voice_play_time);
            ivLoading = (ImageView) itemView.findViewById(R.id.iv_loading);
            ivSendFailed = (ImageView) itemView.findViewById(R.id.iv_send_fail);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_head_right);
        }
    }
}
