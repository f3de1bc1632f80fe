/*
 * Binds a robot text message row: the message text, the sender's avatar, an avatar tap that opens
 * the doctor page, and an optional time divider. The adapter calls onCreateItemViewHolder to
 * inflate the row and onBindItemViewHolder per position. Both the avatar and the click listener
 * are keyed by the fromId of the protocol's IM message.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.item.RLeaveMsgItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.ConsultationDoctorHeaderClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.CircleImageView;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.DateUtil;
import com.ixrovo.aidemedical.v7.utils.IMTimeStampManager;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import java.util.List;

public class RLeaveMsgDelegate implements IItemViewDelegate<RLeaveMsgItemInfo, RLeaveMsgDelegate.RLeaveMsgViewHolder> {

    private static final String TAG = RLeaveMsgDelegate.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;

    public RLeaveMsgDelegate(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RLeaveMsgViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // The text layout goes through ViewUtil.addTimeDivider, which is why the holder can find
        // tv_time_divider.
        View view = ViewUtil.addTimeDivider(mInflater.inflate(R.layout.robot_item_text, parent, false));
        return new RLeaveMsgViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RLeaveMsgViewHolder holderByIndex, List<RLeaveMsgItemInfo> listBySection, int index) {
        // Binding requires a non-null item whose parser is a RobotProtocol; otherwise it throws
        // IllegalArgumentException.
        RLeaveMsgItemInfo itemInfo = ListUtil.findByIndex(listBySection, index);
        if (itemInfo == null) {
            throw new IllegalArgumentException("itemInfo maybe not null;");
        } else if (!(itemInfo.mProtocolParser instanceof RobotProtocol)) {
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        } else {
            RobotProtocol protocolParser = (RobotProtocol) itemInfo.mProtocolParser;

            // The shown text comes from the item's own text field, not from the protocol message.
            holderByIndex.mTvMsg.setText(itemInfo.text);

            //渲染头像
            ConnPlug.get().getImageLoaderService().loadFromUserIcon(mContext,
                    holderByIndex.mCHeadView, protocolParser.getMessageIm().fromId, R.mipmap.ic_doctor_default);

            //点击 加载页面
            holderByIndex.mCHeadView.setOnClickListener(new ConsultationDoctorHeaderClickListener(protocolParser.getMessageIm().fromId, mContext));


            //根据当前气泡之前的时间,决定是否展示时间条
            holderByIndex.mTvTime.setVisibility(View.GONE);
            // The divider is hidden first so a recycled row drops an older timestamp, and is shown
            // only when IMTimeStampManager asks for it.
            if (IMTimeStampManager.getInstance().needShowTime(protocolParser, (List) listBySection)) {
                holderByIndex.mTvTime.setVisibility(View.VISIBLE);
                holderByIndex.mTvTime.setText(DateUtil.getIntervalTime(protocolParser.getMessageIm().getMsgSendDate()));
            }
        }
    }

    static class RLeaveMsgViewHolder extends BaseViewHolder {
        TextView mTvMsg;
        CircleImageView mCHeadView;
        TextView mTvTime;
        public RLeaveMsgViewHolder(View itemView) {
            super(itemView);
            mTvMsg = (TextView) findView(itemView, R.id.tv_msg);
            mCHeadView = (CircleImageView) findView(itemView, R.id.iv_head_left);
            mTvTime = (TextView) findView(itemView, R.id.tv_time_divider);
        }
    }
}
