/*
 * Binds one chat-list row for a consultation message sent from the logged-in user's side. The row
 * shows the item's text and its date string as given, with the user's avatar. Long-pressing the
 * text passes that text to MessageImLongClickLisenter. Tapping the avatar acts on the sender's
 * fromId. Unlike the other sent-message rows, it has no send-status indicators and no added time
 * divider, since the layout carries its own time view.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.item.SPutConsultingItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.ConsultationUserHeaderClickListener;
import com.ixrovo.aidemedical.v7.listener.MessageImLongClickLisenter;
import com.ixrovo.aidemedical.v7.listener.SendMsgClickCallback;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import java.util.List;

public class SPutConsultingDelegate implements IItemViewDelegate<SPutConsultingItemInfo, SPutConsultingDelegate.SPutConsultingViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Stored at construction, though binding here attaches no retry action that uses it.
     */
    private SendMsgClickCallback sendMsgClickCallback;
    private static final String TAG = SPutConsultingDelegate.class.getSimpleName();

    public SPutConsultingDelegate(Context context, SendMsgClickCallback sendMsgClickCallback) {
        this.sendMsgClickCallback = sendMsgClickCallback;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public SPutConsultingViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // Not wrapped with addTimeDivider, so the time comes from the layout's own tv_time view.
        View itemView = mInflater.inflate(R.layout.list_item_msg_sended_put_consult, parent, false);

        SPutConsultingViewHolder vh = new SPutConsultingViewHolder(itemView);
        return vh;
    }

    @Override
    public void onBindItemViewHolder(SPutConsultingViewHolder holder, List<SPutConsultingItemInfo> list, int position) {
        // Throws for a missing item, so the adapter must only hand positions that exist in list.
        final SPutConsultingItemInfo itemInfo = ListUtil.findByIndex(list, position);
        if (itemInfo == null) {
            throw new IllegalArgumentException("itemInfo maybe not null;");
        }
        //protocolParser 必须是 RobotProtocol
        final IProtocolParser protocolParser = itemInfo.mProtocolParser;
        if (!(protocolParser instanceof RobotProtocol)) {
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        }
        // The cast is safe here because the instanceof check above throws for anything else,
        // including null.
        final RobotProtocol robotProtocol = (RobotProtocol) protocolParser;
        holder.tvMsg.setText(itemInfo.text);
        // The date is shown exactly as stored in the item, with no formatting or visibility logic.
        holder.tvTime.setText(itemInfo.date);
        // A new listener is built from the current text on every bind, replacing the one left by
        // the row's previous item.
        holder.tvMsg.setOnLongClickListener(new MessageImLongClickLisenter(itemInfo.text));
        ConnPlug.get().getImageLoaderService().loadLoginUserIcon(mContext, holder.ivHead, R.mipmap.ic_user_default);
        // The avatar shows the login user's icon, while the click listener uses the message's
        // fromId.
        holder.ivHead.setOnClickListener(new ConsultationUserHeaderClickListener(mContext, robotProtocol.getMessageIm().fromId));
    }

    /**
     * Caches the message text, time text and avatar views through BaseViewHolder's findView.
     */
    static class SPutConsultingViewHolder extends BaseViewHolder {
        TextView tvMsg;
        TextView tvTime;
        ImageView ivHead;

        public SPutConsultingViewHolder(View itemView) {
            super(itemView);
            tvMsg = findView(itemView, R.id.tv_msg);
            tvTime = findView(itemView, R.id.tv_time);
            ivHead = findView(itemView, R.id.iv_icon_user);
        }
    }
}
