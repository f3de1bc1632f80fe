/*
 * Builds and binds chat rows that show a health plan card from the robot: the sender's avatar, a
 * tip, a title, a summary, a check button and an optional time label. onCreateItemViewHolder
 * inflates list_item_msg_plan, wraps it with ViewUtil.addTimeDivider and looks up the child views.
 * onBindItemViewHolder first clears the button's listener, then requires a non-null item whose
 * parser is a RobotProtocol. It fills the avatar through the ConnPlug image loader and copies the
 * card fields into the text views. The button gets a HealthPlanDetailClickListener carrying the
 * card's planId only when the item has a card.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.doctor.HealthPlanCard;
import com.ixrovo.aidemedical.v7.entities.item.RHealthPlanItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.ConsultationDoctorHeaderClickListener;
import com.ixrovo.aidemedical.v7.listener.HealthPlanDetailClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.DateUtil;
import com.ixrovo.aidemedical.v7.utils.IMTimeStampManager;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import java.util.List;

public class RHealthPlanDelegate implements IItemViewDelegate<RHealthPlanItemInfo, RHealthPlanDelegate.RHealthPlanViewHolder> {
    private static final String TAG = RHealthPlanDelegate.class.getSimpleName();

    private Context mContext;
    private LayoutInflater mInflater;

    public RHealthPlanDelegate(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RHealthPlanViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.list_item_msg_plan, parent, false);
        view = ViewUtil.addTimeDivider(view);
        return new RHealthPlanViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RHealthPlanViewHolder holder, List<RHealthPlanItemInfo> itemList, int position) {
        // Cleared before anything else, so a holder reused from a row with a card cannot keep
        // opening that earlier plan, even when the checks below throw.
        holder.btn_plan_check.setOnClickListener(null);
        RHealthPlanItemInfo itemInfo = ListUtil.findByIndex(itemList, position);
        // A missing item stops the bind with IllegalArgumentException; because the listener was
        // reset first, the button is already inert at that point.
        if (itemInfo == null) {
            throw new IllegalArgumentException("itemInfo maybe not null;");
        }
        IProtocolParser protocolParser = itemInfo.mProtocolParser;
        // Items from any parser other than RobotProtocol, including a null one, are rejected
        // before the cast.
        if (!(protocolParser instanceof RobotProtocol)){
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        }
        RobotProtocol mProtocol = (RobotProtocol)protocolParser;
        // The sender id keys both the avatar load, with ic_doctor_default as the fallback, and the
        // header click listener.
        ConnPlug.get().getImageLoaderService().loadFromUserIcon(mContext, holder.ivHead,
                mProtocol.getMessageIm().fromId, R.mipmap.ic_doctor_default);
        holder.ivHead.setOnClickListener(new ConsultationDoctorHeaderClickListener(
                mProtocol.getMessageIm().fromId, mContext));

        HealthPlanCard mHealthPlanCard = itemInfo.mHealthPlanCard;
        // With a null card, only the cleared listener applies and the text views are set blank.
        if (mHealthPlanCard != null) {
            // An empty or null note falls back to the card_health_plan_note string. For example, a
            // note of "" shows that default, while "Walk daily" is shown as is. Title and summary
            // fall back to an empty string instead.
            holder.tv_plan_tips.setText(TextUtils.isEmpty(mHealthPlanCard.note) ?
                    mContext.getString(R.string.card_health_plan_note) : mHealthPlanCard.note);
            holder.tv_plan_title.setText(TextUtils.isEmpty(mHealthPlanCard.title)?"":mHealthPlanCard.title);
            holder.tv_plan_desc.setText(TextUtils.isEmpty(mHealthPlanCard.summary)?"":mHealthPlanCard.summary);
            holder.btn_plan_check.setOnClickListener(new HealthPlanDetailClickListener(
                    mHealthPlanCard.planId, mContext));
        } else {
            holder.tv_plan_tips.setText("");
            holder.tv_plan_title.setText("");
            holder.tv_plan_desc.setText("");
        }

        // Hidden by default and shown only when needShowTime picks this message; resetting first
        // keeps a reused row from showing a stale time. The label text is DateUtil.getIntervalTime
        // applied to the send date.
        holder.mTvTime.setVisibility(View.GONE);
        if (IMTimeStampManager.getInstance().needShowTime(mProtocol, (List) itemList)){
            holder.mTvTime.setVisibility(View.VISIBLE);
            holder.mTvTime.setText(DateUtil.getIntervalTime(mProtocol.getMessageIm().getMsgSendDate()));
        }
    }

    /**
     * Holds the avatar, the card text views, the check button and the time label, each found by id
     * in the row.
     */
    static class RHealthPlanViewHolder extends BaseViewHolder {
        LinearLayout llMsgPop;
        ImageView ivHead;
        TextView tv_plan_tips;
        TextView tv_plan_title;
        TextView tv_plan_desc;
        Button btn_plan_check;
        TextView mTvTime;

        public RHealthPlanViewHolder(View view) {
            super(view);
            ivHead = findView(view, R.id.iv_head);
            tv_plan_tips = findView(view, R.id.tv_plan_tips);
            tv_plan_title = findView(view, R.id.tv_plan_title);
            tv_plan_desc = findView(view, R.id.tv_plan_desc);
            btn_plan_check = findView(view, R.id.btn_plan_check);
            mTvTime = findView(view, R.id.tv_time_divider);
        }
    }
}
