/*
 * Binds one chat-list row for a text message sent from the logged-in user's side, showing the
 * item's content next to the user's avatar. The row shows a loading animation while the message
 * status is 2 and a retry icon when it is -1. Tapping that retry icon passes the message to the
 * SendMsgClickCallback given at construction. A time divider, added around the inflated layout in
 * onCreateItemViewHolder, is shown only when IMTimeStampManager asks for it. Each view's state is
 * reset on every bind, because holders are reused across positions.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.delegate;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.item.SLeaveMsgItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.ConsultationUserHeaderClickListener;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.aidemedical.v7.listener.SendMsgClickCallback;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.DateUtil;
import com.ixrovo.aidemedical.v7.utils.IMTimeStampManager;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import java.util.List;

public class SLeaveMsgDelegate implements IItemViewDelegate<SLeaveMsgItemInfo, SLeaveMsgDelegate.SLeaveMsgViewHolder> {
    private static final String TAG = SLeaveMsgDelegate.class.getSimpleName();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Receives the failed MessageIm when its retry icon is tapped; it is supplied by the list's
     * owner.
     */
    private SendMsgClickCallback sendMsgClickCallback;

    public SLeaveMsgDelegate(Context pContext, SendMsgClickCallback callback) {
        context = pContext;
        sendMsgClickCallback = callback;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SLeaveMsgViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View itemVeiw = inflater.inflate(R.layout.robot_item_text_send, parent, false);
        // The returned view must replace the inflated one, since the holder looks up
        // tv_time_divider in it.
        itemVeiw = ViewUtil.addTimeDivider(itemVeiw);
        SLeaveMsgViewHolder vh = new SLeaveMsgViewHolder(itemVeiw);
        return vh;
    }

    @Override
    public void onBindItemViewHolder(final SLeaveMsgViewHolder holder,final List<SLeaveMsgItemInfo> list, int position) {
        //避免在绑定时候，一直没调用到就触发监听了
        holder.ivFailed.setOnClickListener(null);
        // Looked up only after clearing the retry listener, so even a bind that throws leaves no
        // stale listener behind.
        SLeaveMsgItemInfo itemInfo = ListUtil.findByIndex(list, position);
        if (itemInfo == null) {
            throw new IllegalArgumentException("itemInfo maybe not null;");
        }

        final IProtocolParser protocolParser = itemInfo.mProtocolParser;
        if (!(protocolParser instanceof RobotProtocol)) {
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        }
        RobotProtocol robotProtocol = (RobotProtocol) protocolParser;

        // The shown text comes from the item's content field, not from the message object.
        holder.tvMsg.setText(itemInfo.content);
        final MessageIm msg = robotProtocol.mMessageIm;
        ConnPlug.get().getImageLoaderService().loadLoginUserIcon(context, holder.ivHead, R.mipmap.ic_user_default);
        // Uses the sender id from the same MessageIm that drives the status handling below.
        holder.ivHead.setOnClickListener(new ConsultationUserHeaderClickListener(context, msg.fromId));

        //发送中
        final int loadingVisible = 2 == msg.status ? View.VISIBLE : View.GONE;
        // Set on every bind so a reused row stops showing the spinner once the status leaves 2.
        holder.ivLoading.setVisibility(loadingVisible);
        if (2 == msg.status) {
            // The cast below depends on im_pull_loading_bar being an animation drawable, which is
            // why the background is set first.
            holder.ivLoading.setBackgroundResource(R.drawable.im_pull_loading_bar);
            ((AnimationDrawable) holder.ivLoading.getBackground()).start();
        }

        //发送失败
        final int failVisible = -1 == msg.status ? View.VISIBLE : View.GONE;
        // GONE for every status other than -1, so a row whose message was resent loses the icon
        // when rebound.
        holder.ivFailed.setVisibility(failVisible);
        if (-1 == msg.status) {
            // Closes over the final msg, so a retry always resends this row's message and not a
            // later one bound to the holder.
            holder.ivFailed.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onViewClick(View view) {
                    //重发消息
                    sendMsgClickCallback.reSendMsgClick(msg);
                }
            });
        }

        // 显示日期
        holder.mTvTime.setVisibility(View.GONE);
        // The raw List cast drops the element type. The decision looks at this message within the
        // whole list.
        boolean showTime = IMTimeStampManager.getInstance().needShowTime(robotProtocol, (List) list);
        if (showTime) {
            holder.mTvTime.setVisibility(View.VISIBLE);
            // Uses the same msg send date that needShowTime was given through robotProtocol.
            holder.mTvTime.setText(DateUtil.getIntervalTime(msg.getMsgSendDate()));
        }
    }

    /**
     * Caches the text, spinner, retry icon, right-hand avatar and time-divider views once per
     * inflated row.
     */
    static class SLeaveMsgViewHolder extends BaseViewHolder {
        TextView tvMsg;
        ImageView ivLoading;
        ImageView ivFailed;
        ImageView ivHead;
        TextView mTvTime;

        public SLeaveMsgViewHolder(View itemView) {
            super(itemView);
            tvMsg = (TextView) itemView.findViewById(R.id.tv_msg);
            ivLoading = (ImageView) itemView.findViewById(R.id.iv_loading);
            ivFailed = (ImageView) itemView.findViewById(R.id.iv_send_fail);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_head_right);
            // Uses BaseViewHolder's findView, unlike the casting lookups above, and finds the
            // divider added by addTimeDivider.
            mTvTime = findView(itemView, R.id.tv_time_divider);
        }
    }
}
