/*
 * Binds a received item showing the sender's avatar with a header click listener and the item's
 * lastTime text. A time divider appears above it when IMTimeStampManager says one is needed. The
 * bind requires a non-null item whose parser is a RobotProtocol and throws
 * IllegalArgumentException otherwise. formatLongToTimeStr and getTwoLength turn a millisecond
 * count into an hh:mm:ss string.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.item.RComminicationLastTimeItemInfo;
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

import java.util.List;

public class RComminicationLastTimeDelegate implements IItemViewDelegate<RComminicationLastTimeItemInfo, RComminicationLastTimeDelegate.ComminicationLastTimeViewHolder>  {

    private static final String TAG = RComminicationLastTimeDelegate.class.getSimpleName();

    private Context mContext;
    private LayoutInflater mInflater;

    public RComminicationLastTimeDelegate(Context Context) {
        this.mContext = Context;
        this.mInflater = LayoutInflater.from(Context);
    }

    @Override
    public ComminicationLastTimeViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.list_item_comminication_lasttime, parent, false);
        LinearLayout itemLayout = ViewUtil.addTimeDivider(view);
        return new ComminicationLastTimeViewHolder(itemLayout);
    }

    @Override
    public void onBindItemViewHolder(ComminicationLastTimeViewHolder holder, List<RComminicationLastTimeItemInfo> itemInfoList, int position) {
        RComminicationLastTimeItemInfo itemInfo = ListUtil.findByIndex(itemInfoList, position);
        if (itemInfo == null) {
            throw new IllegalArgumentException("itemInfo maybe not null;");
        }
        final IProtocolParser parser = itemInfo.mProtocolParser;
        if (!(parser instanceof RobotProtocol)) {
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        }
        final RobotProtocol protocol = (RobotProtocol)parser;
        ConnPlug.get().getImageLoaderService().loadFromUserIcon(mContext, holder.ivHead,
                protocol.getMessageIm().fromId, R.mipmap.ic_doctor_default);

        holder.ivHead.setOnClickListener(
                new ConsultationDoctorHeaderClickListener(protocol.getMessageIm().fromId,mContext));

        // A null or empty lastTime is written as an empty string, so a reused holder never keeps
        // the previous row's value.
        holder.lastTimeValue.setText(!TextUtils.isEmpty(itemInfo.lastTime) ? itemInfo.lastTime : "");
        // Hidden first and shown only when needed, since the holder may still carry the divider of
        // an earlier item.
        holder.mTvTime.setVisibility(View.GONE);
        if(IMTimeStampManager.getInstance().needShowTime(protocol, (List) itemInfoList)){
            holder.mTvTime.setVisibility(View.VISIBLE);
            holder.mTvTime.setText(DateUtil.getIntervalTime(protocol.getMessageIm().getMsgSendDate()));
        }
    }

    /**
     * Splits whole seconds into hours, minutes and seconds; hours are not capped at 24. For
     * 3,725,000 ms: 3725 s becomes 62 min 5 s, then 1 h 2 min, giving "01:02:05". The long is
     * narrowed with intValue before dividing, so counts beyond Integer.MAX_VALUE ms wrap, and a
     * null argument throws NullPointerException.
     */
    private String formatLongToTimeStr(Long l) {
        int hour = 0;
        int minute = 0;
        int second = 0;
        second = l.intValue() / 1000;
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        return(getTwoLength(hour) + ":" + getTwoLength(minute) + ":" + getTwoLength(second));
    }

    /**
     * Pads values below 10 with one leading zero: 7 gives "07", 123 stays "123".
     */
    private String getTwoLength(final int data) {
        if (data < 10) {
            return "0" + data;
        } else {
            return "" + data;
        }
    }

    static class ComminicationLastTimeViewHolder extends BaseViewHolder {
        ImageView ivHead;
        TextView lastTimeValue;
        TextView mTvTime;
        /**
         * Looks up the avatar, the value text and the divider added by ViewUtil.addTimeDivider.
         */
        public ComminicationLastTimeViewHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView)findView(itemView, R.id.iv_head);
            lastTimeValue = (TextView)findView(itemView, R.id.tv_comminication_value);
            mTvTime = (TextView)findView(itemView, R.id.tv_time_divider);
        }
    }
}
