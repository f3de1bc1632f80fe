/*
 * Binds one kind of received chat item into a row inflated from list_item_msg_activity and wrapped
 * by ViewUtil.addTimeDivider. onCreateItemViewHolder builds the holder once per row.
 * onBindItemViewHolder then takes the item at the position and requires its parser to be a
 * RobotProtocol. It loads the sender's avatar with a header click listener, shows the time divider
 * only when IMTimeStampManager asks for it, and shows either the join button or the status text.
 * The joined state lives in this delegate's mJoinedItems rather than in the item, so it lasts only
 * as long as this delegate instance.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.item.RActivityItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.ConsultationDoctorHeaderClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.DateUtil;
import com.ixrovo.aidemedical.v7.utils.IMTimeStampManager;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class RActivityDelegate implements IItemViewDelegate<RActivityItemInfo, RActivityDelegate.ActivityReceivedViewHolder> {
    private static final String TAG = "RActivityDelegate";

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Membership is by object reference, not equals(): an item object rebuilt for the same message
     * starts out unjoined.
     */
    private final Set<RActivityItemInfo> mJoinedItems =
            Collections.newSetFromMap(new IdentityHashMap<RActivityItemInfo, Boolean>());

    public RActivityDelegate(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public ActivityReceivedViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.list_item_msg_activity, parent, false);
        // The holder is built on the returned wrapper layout, which is where the tv_time_divider
        // view is looked up.
        LinearLayout itemLayout = ViewUtil.addTimeDivider(view);
        return new ActivityReceivedViewHolder(itemLayout);
    }

    @Override
    public void onBindItemViewHolder(final ActivityReceivedViewHolder holder, List<RActivityItemInfo> itemInfoList, int position) {
        final RActivityItemInfo itemInfo = ListUtil.findByIndex(itemInfoList, position);
        // A null item, or a parser that is not a RobotProtocol (a null parser included), stops the
        // bind with IllegalArgumentException.
        if (itemInfo == null) {
            throw new IllegalArgumentException("itemInfo maybe not null;");
        }
        final IProtocolParser parser = itemInfo.mProtocolParser;
        if (!(parser instanceof RobotProtocol)) {
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        }
        final RobotProtocol protocol = (RobotProtocol)parser;

        ConnPlug.get().getImageLoaderService().loadFromUserIcon(mContext, holder.ivHead,
                protocol.mMessageIm.fromId, R.mipmap.ic_doctor_default);
        holder.ivHead.setOnClickListener(
                new ConsultationDoctorHeaderClickListener(protocol.getMessageIm().fromId,mContext));
        // Reset before the check because holders are reused; a divider shown for an earlier item
        // would otherwise stay visible.
        holder.mTvTime.setVisibility(View.GONE);
        if(IMTimeStampManager.getInstance().needShowTime(protocol, (List) itemInfoList)){
            holder.mTvTime.setVisibility(View.VISIBLE);
            holder.mTvTime.setText(DateUtil.getIntervalTime(protocol.getMessageIm().getMsgSendDate()));
        }
        // Both views are set on every bind from mJoinedItems, so a reused holder shows this item's
        // state and not the last one's.
        final boolean joined = mJoinedItems.contains(itemInfo);
        holder.tvJoin.setVisibility(joined ? View.GONE : View.VISIBLE);
        holder.tvStatus.setVisibility(joined ? View.VISIBLE : View.GONE);
        // The click swaps the button for the status text and records the item in this delegate.
        // Nothing is sent or stored in the item.
        holder.tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mJoinedItems.add(itemInfo);
                v.setVisibility(View.GONE);
                holder.tvStatus.setVisibility(View.VISIBLE);
            }
        });
    }

    static class ActivityReceivedViewHolder extends BaseViewHolder {
        ImageView ivHead;
        TextView tvName;
        TextView tvDesc;
        TextView tvJoin;
        TextView tvStatus;
        TextView mTvTime;

        /**
         * Looks up the row's views by id in the wrapper layout passed from onCreateItemViewHolder.
         */
        public ActivityReceivedViewHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView)findView(itemView, R.id.iv_icon_doctor);
            tvName = (TextView)findView(itemView, R.id.tv_name);
            tvDesc = (TextView)findView(itemView, R.id.tv_desc);
            tvJoin = (TextView)findView(itemView, R.id.tv_join);
            tvStatus = (TextView)findView(itemView, R.id.tv_status);
            mTvTime = (TextView)findView(itemView, R.id.tv_time_divider);
        }
    }
}
