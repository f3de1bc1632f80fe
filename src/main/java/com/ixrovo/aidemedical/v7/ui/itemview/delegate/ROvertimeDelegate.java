/*
 * Binds a robot message row that shows an HTML-formatted compensation text and an optional time
 * divider. The row is created wrapped by ViewUtil.addTimeDivider, and the holder finds both the
 * text view and the divider inside that wrapper. onBindItemViewHolder sets the text first, then
 * checks that the parser is a RobotProtocol before deciding whether the divider is shown.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.delegate;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.item.ROvertimeItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.DateUtil;
import com.ixrovo.aidemedical.v7.utils.IMTimeStampManager;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;

import java.util.List;

public class ROvertimeDelegate implements IItemViewDelegate<ROvertimeItemInfo, ROvertimeDelegate.OvertimeCompensationViewHolder> {

    private static final String TAG = "ROvertimeDelegate";

    private LayoutInflater mLayoutInflater;

    /**
     * Only the inflater is kept, because binding loads no images and launches nothing, so it never
     * needs the context.
     */
    public ROvertimeDelegate(Context mContext) {
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public OvertimeCompensationViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View inflateView = mLayoutInflater.inflate(R.layout.robot_item_overtime_compensation, parent, false);
        LinearLayout linearLayout = ViewUtil.addTimeDivider(inflateView);
        return new OvertimeCompensationViewHolder(linearLayout);
    }

    @Override
    public void onBindItemViewHolder(OvertimeCompensationViewHolder overtimeCompensationViewHolder, List<ROvertimeItemInfo> list, int position) {
        ROvertimeItemInfo itemInfo = ListUtil.findByIndex(list, position);
        if (itemInfo == null) {
            throw new IllegalArgumentException("itemInfo maybe not null;");
        }

        // Html.fromHtml interprets msgText as markup. The text is set before the parser check, so
        // an item with the wrong parser has already changed the text when the exception is thrown.
        overtimeCompensationViewHolder.tvCompensation.setText(Html.fromHtml(itemInfo.msgText));

        // The divider is hidden before the check because holders are recycled. It becomes visible
        // again only when the manager asks for a timestamp.
        overtimeCompensationViewHolder.mTvTime.setVisibility(View.GONE);
        if (!(itemInfo.mProtocolParser instanceof RobotProtocol)) {
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        }
        RobotProtocol parser = (RobotProtocol) itemInfo.mProtocolParser;
        if (IMTimeStampManager.getInstance().needShowTime(parser, (List) list)) {
            overtimeCompensationViewHolder.mTvTime.setVisibility(View.VISIBLE);
            overtimeCompensationViewHolder.mTvTime.setText(DateUtil.getIntervalTime(parser.getMessageIm().getMsgSendDate()));
        }

    }

    static class OvertimeCompensationViewHolder extends BaseViewHolder {
        TextView tvCompensation;
        /**
         * The field is private but still reachable from the enclosing delegate, because the holder
         * is a nested class.
         */
        private TextView mTvTime;

        public OvertimeCompensationViewHolder(View view) {
            super(view);
            tvCompensation = (TextView) findView(view, R.id.tv_msg_overtime_pay);
            mTvTime = (TextView) findView(view, R.id.tv_time_divider);
        }
    }
}
