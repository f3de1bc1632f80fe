/*
 * Renders a sent text message row in a chat list. onCreateItemViewHolder inflates the row and
 * passes it through ViewUtil.addTimeDivider. onBindItemViewHolder then fills the holder from the
 * STextItemInfo at the given position, whose parser must be a RobotProtocol. Binding shows the
 * message text and the logged-in user's avatar, and shows a loading animation or a failure icon
 * according to the message status. Resend and message-click events go to the SendMsgClickCallback
 * given at construction. The timestamp row appears only when IMTimeStampManager decides so for
 * this message against the whole item list.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.delegate;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.item.STextItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.ConsultationUserHeaderClickListener;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.aidemedical.v7.listener.SendMsgClickCallback;
import com.ixrovo.aidemedical.v7.ui.widget.CircleImageView;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.DateUtil;
import com.ixrovo.aidemedical.v7.utils.IMTimeStampManager;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import java.util.List;

/**
 * One instance binds every row of this type, so the context, inflater and callback are shared by
 * all of them.
 */
public class STextDelegate implements IItemViewDelegate<STextItemInfo, STextDelegate.TextSendViewHolder> {
    private static final String TAG = STextDelegate.class.getSimpleName();
    private LayoutInflater mInflater;
    private Context        mContext;
    private SendMsgClickCallback sendMsgClickCallback;

    public STextDelegate(Context context, SendMsgClickCallback sendMsgClickCallback) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.sendMsgClickCallback = sendMsgClickCallback;
    }

    @Override
    public TextSendViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // The LinearLayout returned by addTimeDivider becomes the holder's item view, so every
        // view lookup in TextSendViewHolder runs against that returned layout.
        LinearLayout layout = ViewUtil.addTimeDivider(mInflater.inflate(R.layout.robot_item_text_send, parent, false));
        return new TextSendViewHolder(layout);
    }

    @Override
    public void onBindItemViewHolder(final TextSendViewHolder holder, List<STextItemInfo> items, int position) {
        // Holders are recycled, and the resend listener below is only set when the message failed,
        // so both listeners are cleared first; otherwise a reused row could resend or report an
        // earlier message.
        holder.ivFailed.setOnClickListener(null);
        holder.mTvRobotMsg.setOnClickListener(null);

        // A null result from findByIndex aborts the bind with an exception instead of leaving the
        // row half filled.
        final STextItemInfo itemInfo = ListUtil.findByIndex(items, position);
        if (itemInfo == null) {
            throw new IllegalArgumentException("itemInfo maybe not null;");
        }
        IProtocolParser protocolParser = itemInfo.mProtocolParser;
        // The click callbacks and the timestamp check all need the RobotProtocol and its
        // MessageIm, so any other parser type is rejected.
        if (!(protocolParser instanceof RobotProtocol)) {
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        }
        final RobotProtocol robotProtocol = (RobotProtocol) protocolParser;

        holder.mTvRobotMsg.setText(itemInfo.text);
        final MessageIm msg = robotProtocol.mMessageIm;
        // The avatar is always the logged-in user's icon, since this row shows a message the user
        // sent; the click listener still uses the message's fromId.
        ConnPlug.get().getImageLoaderService().loadLoginUserIcon(mContext, holder.mIvHeaderRight, R.mipmap.ic_user_default);
        holder.mIvHeaderRight.setOnClickListener(new ConsultationUserHeaderClickListener(mContext,robotProtocol.getMessageIm().fromId));
        //如果时发送中则显示Loading
        boolean isLoading = 2 == msg.status;
        holder.ivLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        // The animation drawable is set as the background again and restarted on each bind that is
        // in the sending state.
        if (isLoading) {
            holder.ivLoading.setBackgroundResource(R.drawable.im_pull_loading_bar);
            AnimationDrawable anim = (AnimationDrawable) holder.ivLoading.getBackground();
            anim.start();
        }

        //发送失败显示叹号
        boolean isFailed = -1 == msg.status;
        holder.ivFailed.setVisibility(isFailed ? View.VISIBLE : View.GONE);
        if (isFailed) {
            // Robot items resend the whole RobotProtocol, while other items resend only the
            // MessageIm, using the two reSendMsgClick overloads.
            holder.ivFailed.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onViewClick(View view) {
                    if(itemInfo.robot){
                        sendMsgClickCallback.reSendMsgClick(robotProtocol);
                    }else{
                        sendMsgClickCallback.reSendMsgClick(msg);
                    }
                }
            });
        }

        //消息内容点击
        holder.mTvRobotMsg.setOnClickListener(new NoDoubleClickListener(1000) {

            @Override
            public void onViewClick(View view) {
                if (sendMsgClickCallback != null) {
                    sendMsgClickCallback.sendMsgClick(robotProtocol);
                }
            }
        });


        // Reset to GONE first, so a recycled holder never keeps the timestamp of a previously
        // bound message.
        holder.mTvTime.setVisibility(View.GONE);
        if (IMTimeStampManager.getInstance().needShowTime(robotProtocol, items)) {
            holder.mTvTime.setVisibility(View.VISIBLE);
            // The divider text is computed from the message's send date by
            // DateUtil.getIntervalTime, not taken from the item.
            holder.mTvTime.setText(DateUtil.getIntervalTime(robotProtocol.getMessageIm().getMsgSendDate()));
        }
    }


    /**
     * Caches the row's views once per holder, so binding only sets content and listeners.
     */
    static class TextSendViewHolder extends BaseViewHolder {
        private TextView mTvRobotMsg;
        private CircleImageView mIvHeaderRight;
        private ImageView ivFailed;
        private ImageView ivLoading;
        private TextView mTvTime;

        public TextSendViewHolder(View itemView) {
            super(itemView);
            mTvRobotMsg =(TextView) findView(itemView, R.id.tv_msg);
            mIvHeaderRight = (CircleImageView) findView(itemView, R.id.iv_head_right);
            ivFailed = (ImageView) findView(itemView, R.id.iv_send_fail);
            ivLoading = (ImageView) findView(itemView, R.id.iv_loading);
            mTvTime = (TextView) findView(itemView, R.id.tv_time_divider);
        }


    }
}
