/*
 * Binds one chat-list row for an image sent from the logged-in user's side. The row holds the
 * user's avatar, an optional time divider, a loading animation while the message status is 2, a
 * retry icon when it is -1, and the image itself. Tapping the retry icon passes the message to the
 * SendMsgClickCallback given at construction. Tapping the image opens it through
 * ConsultationImageClickListener. Because holders are reused across positions, binding first
 * clears click listeners and then resets each visibility both ways before setting it for the
 * current message.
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
import com.ixrovo.aidemedical.v7.entities.item.SImageItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.ConsultationImageClickListener;
import com.ixrovo.aidemedical.v7.listener.ConsultationUserHeaderClickListener;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.aidemedical.v7.listener.SendMsgClickCallback;
import com.ixrovo.aidemedical.v7.ui.widget.MaskImage;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.DateUtil;
import com.ixrovo.aidemedical.v7.utils.IMTimeStampManager;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import java.util.List;

public class SImageDelegate implements IItemViewDelegate<SImageItemInfo, SImageDelegate.SImageViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Supplied by the owner of the list. It receives the failed MessageIm when the user taps the
     * retry icon.
     */
    private SendMsgClickCallback sendMsgClickCallback;
    private static final String TAG = "SImageDelegate";

    public SImageDelegate(Context context, SendMsgClickCallback sendMsgClickCallback) {
        mContext = context;
        this.sendMsgClickCallback = sendMsgClickCallback;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public SImageViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View itemView = mInflater.inflate(R.layout.list_item_msg_sended_img, parent, false);
        // addTimeDivider returns the view the holder is built from, so the returned view must be
        // kept; otherwise tv_time_divider would not be found.
        itemView = ViewUtil.addTimeDivider(itemView);
        return new SImageViewHolder(itemView);
    }

    @Override
    public void onBindItemViewHolder(final SImageViewHolder holder, final List<SImageItemInfo> list, int position) {

        // Clears listeners left by a previous binding of this reused holder, so a stale retry or
        // image click cannot fire for the wrong message.
        holder.ivFailed.setOnClickListener(null);
        holder.rivImg.setOnClickListener(null);
        SImageItemInfo itemInfo = ListUtil.findByIndex(list, position);
        if (itemInfo == null) {
            throw new IllegalArgumentException("itemInfo maybe not null;");
        }
        final IProtocolParser protocolParser = itemInfo.mProtocolParser;
        if (!(protocolParser instanceof RobotProtocol)) {
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        }
        RobotProtocol robotProtocol = (RobotProtocol) protocolParser;
        // Captured as final because the retry listener below closes over it.
        final MessageIm msg = robotProtocol.mMessageIm;
        ConnPlug.get().getImageLoaderService().loadLoginUserIcon(mContext, holder.ivHead, R.mipmap.ic_user_default);
        holder.ivHead.setOnClickListener(new ConsultationUserHeaderClickListener(mContext, robotProtocol.getMessageIm().fromId));

        //显示系统时间
        holder.mTvTime.setVisibility(View.GONE);
        // The list is passed as a raw List to drop its element type. The decision uses this
        // message and the whole list, not just the previous row.
        boolean showTime = IMTimeStampManager.getInstance().needShowTime(robotProtocol, (List) list);
        // The divider was hidden just before this check, so a reused row does not keep a divider
        // from its previous message.
        if (showTime) {
            holder.mTvTime.setVisibility(View.VISIBLE);
            holder.mTvTime.setText(DateUtil.getIntervalTime(robotProtocol.getMessageIm().getMsgSendDate()));
        }

        //发送中
        final int loadingVisible = 2 == msg.status ? View.VISIBLE : View.GONE;
        // Visibility is set in both directions on every bind, so a reused row hides the spinner
        // once the status is no longer 2.
        holder.ivLoading.setVisibility(loadingVisible);
        if (2 == msg.status) {
            // The background is set again before the cast, because the cast to AnimationDrawable
            // relies on im_pull_loading_bar being an animation drawable.
            holder.ivLoading.setBackgroundResource(R.drawable.im_pull_loading_bar);
            ((AnimationDrawable) holder.ivLoading.getBackground()).start();
        }

        //发送失败
        final int failVisible = -1 == msg.status ? View.VISIBLE : View.GONE;
        // As with the spinner, GONE is set explicitly for any status other than -1, so a retried
        // message loses its icon on rebind.
        holder.ivFailed.setVisibility(failVisible);
        if (-1 == msg.status) {
            // The listener is only attached for status -1. Together with the reset at the top,
            // this keeps the retry icon inert otherwise.
            holder.ivFailed.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onViewClick(View view) {
                    //重发消息
                    sendMsgClickCallback.reSendMsgClick(msg);
                }
            });
        }
        //圆角图片显示
        holder.rivImg.setOnClickListener(new ConsultationImageClickListener(mContext, itemInfo.url));
        // The same url drives both the click listener and the load, with im_defalut_img passed as
        // the default image.
        ConnPlug.get().getImageLoaderService().loadIMImage(mContext, itemInfo.url, "1", holder.rivImg, R.mipmap.im_defalut_img);

    }

    /**
     * Caches the image, avatar, spinner, retry icon and time-divider views; findView from
     * BaseViewHolder returns them without casts.
     */
    static class SImageViewHolder extends BaseViewHolder {

        MaskImage rivImg;
        ImageView ivHead;
        ImageView ivLoading;
        ImageView ivFailed;
        TextView mTvTime;

        public SImageViewHolder(View itemView) {
            super(itemView);
            ivHead = findView(itemView, R.id.iv_icon_user);
            rivImg = findView(itemView, R.id.riv_msg);
            ivLoading = findView(itemView, R.id.iv_loading);
            ivFailed = findView(itemView, R.id.iv_send_fail);
            mTvTime = findView(itemView, R.id.tv_time_divider);
        }
    }
}
