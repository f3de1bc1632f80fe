/*
 * Renders a chat row in which a robot message recommends transferring to another doctor, and turns
 * a tap on that card into a TransferingEvent on the default EventBus. onCreateItemViewHolder
 * inflates the card layout, wraps it with ViewUtil.addTimeDivider and lets the holder look up its
 * widgets. onBindItemViewHolder then fills those widgets from the item's RobotProtocol and
 * PushCardInfo. A single click listener instance serves every bound row: binding stores the row's
 * PushCardInfo as a view tag, and the listener reads it back on click and hands it to the
 * ITransferClickListener field, which posts the event.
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
import com.ixrovo.aidemedical.v7.entities.consulting.TransferingEvent;
import com.ixrovo.aidemedical.v7.entities.doctor.PushCardInfo;
import com.ixrovo.aidemedical.v7.entities.item.RTransferingItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.ConsultationDoctorHeaderClickListener;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.ImageLoaderService;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RTransferingDelegate implements IItemViewDelegate<RTransferingItemInfo, RTransferingDelegate.RTransferingViewHolder> {

    private static final String TAG = RTransferingDelegate.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;

    public RTransferingDelegate(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public RTransferingViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // Passing parent with attachToRoot false gives the view the parent's layout params but
        // leaves attaching it to the list.
        View itemView = mInflater.inflate(R.layout.list_item_msg_transfering, parent, false);
        LinearLayout itemLayout = ViewUtil.addTimeDivider(itemView);
        return new RTransferingViewHolder(itemLayout);
    }

    @Override
    public void onBindItemViewHolder(final RTransferingViewHolder viewHolder, List<RTransferingItemInfo> data, int position) {

        // Holders are reused across rows, so the previous row's listener is removed before any
        // check can throw. It is set again only after the checks and the card lookup succeed.
        viewHolder.llMsgPop.setOnClickListener(null);

        // A missing item at this position throws IllegalArgumentException. So does a parser that
        // is not a RobotProtocol, so the row is never drawn half-filled.
        RTransferingItemInfo itemInfo = ListUtil.findByIndex(data, position);
        if (itemInfo == null) throw new IllegalArgumentException("itemInfo maybe not null;");

        IProtocolParser protocolParser = itemInfo.mProtocolParser;
        if (!(protocolParser instanceof RobotProtocol))
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");

        RobotProtocol protocol = (RobotProtocol) protocolParser;

        // cardInfo and its doctorProfile are dereferenced below without checks, so both must be
        // non-null for this item type.
        PushCardInfo cardInfo = itemInfo.mPushCardInfo;

        ImageLoaderService imageLoaderService = ConnPlug.get().getImageLoaderService();
        viewHolder.ivHead.setVisibility(View.VISIBLE);
        // The avatar is looked up by the message's fromId, with ic_doctor_default as the fallback
        // image. Tapping it hands the same fromId to ConsultationDoctorHeaderClickListener.
        imageLoaderService.loadFromUserIcon(mContext, viewHolder.ivHead, protocol.getMessageIm().fromId, R.mipmap.ic_doctor_default);
        viewHolder.ivHead.setOnClickListener(new ConsultationDoctorHeaderClickListener(protocol.getMessageIm().fromId, mContext));

        // The shared rootClickListener cannot see which row it belongs to, so the card travels on
        // the view tag under click_tag_id.
        viewHolder.llMsgPop.setTag(R.id.click_tag_id, cardInfo);
        viewHolder.llMsgPop.setOnClickListener(rootClickListener);

        // An empty imgUrl is passed to loadImage as ""; only a non-empty path is turned into a
        // 160x160 thumbnail path by getThumbnailFullPath.
        String imgUrl = TextUtils.isEmpty(cardInfo.doctorProfile.imgUrl) ? "" : imageLoaderService.getThumbnailFullPath(cardInfo.doctorProfile.imgUrl, "160x160");
        imageLoaderService.loadImage(mContext, viewHolder.ivTransferDocHead, imgUrl, R.mipmap.im_defalut_img);
        // If name is set but position is empty, transfer_doctor_name is formatted with the name
        // and the default_doctor_level string. An empty name leaves the line blank whatever the
        // position.
        viewHolder.tvName.setText(TextUtils.isEmpty(cardInfo.doctorProfile.name) ? "" : mContext.getString(R.string.transfer_doctor_name, cardInfo.doctorProfile.name, TextUtils.isEmpty(cardInfo.doctorProfile.position) ? mContext.getString(R.string.default_doctor_level) : cardInfo.doctorProfile.position));
        // Hospital text and visibility follow the same emptiness test. An empty hospital both
        // clears and hides the line, and a later card that has one makes a recycled hidden view
        // visible again.
        viewHolder.tvHospital.setText(TextUtils.isEmpty(cardInfo.doctorProfile.hospital) ? "" : mContext.getString(R.string.transfer_doctor_hospital, cardInfo.doctorProfile.hospital));
        if (TextUtils.isEmpty(cardInfo.doctorProfile.hospital)) {
            viewHolder.tvHospital.setVisibility(View.GONE);
        } else {
            viewHolder.tvHospital.setVisibility(View.VISIBLE);
        }
        // An empty goodField blanks the skill line but, unlike the hospital line, does not hide
        // it.
        viewHolder.tvDocSkilled.setText(TextUtils.isEmpty(cardInfo.doctorProfile.goodField) ? "" : mContext.getString(R.string.transfer_doctor_skilled, cardInfo.doctorProfile.goodField));
    }

    static class RTransferingViewHolder extends BaseViewHolder {
        ImageView ivHead;
        LinearLayout llMsgPop;
        TextView tvName;
        ImageView ivTransferDocHead;
        TextView tvHospital;
        TextView tvDocSkilled;

        public RTransferingViewHolder(View itemView) {
            super(itemView);
            this.ivHead = (ImageView) findView(itemView, R.id.iv_head);
            this.llMsgPop = (LinearLayout) findView(itemView, R.id.ll_msg);
            this.tvName = (TextView) findView(itemView, R.id.tv_doc_name);
            this.ivTransferDocHead = (ImageView) findView(itemView, R.id.iv_doc_head);
            this.tvHospital = (TextView) findView(itemView, R.id.tv_hos_name);
            this.tvDocSkilled = (TextView) findView(itemView, R.id.tv_doctor_skilled);
        }
    }

    /**
     * Shared by all rows. It returns early when the view's click_tag_id tag is missing or not a
     * PushCardInfo, and otherwise forwards the card to mTransferClickListener.
     */
    private NoDoubleClickListener rootClickListener = new NoDoubleClickListener(1500) {
        @Override
        public void onViewClick(View view) {
            if (view == null || view.getTag(R.id.click_tag_id) == null || !(view.getTag(R.id.click_tag_id) instanceof PushCardInfo)) {
                return;
            }
            final PushCardInfo mPushCardInfo = (PushCardInfo) view.getTag(R.id.click_tag_id);
            mTransferClickListener.doTransfer(mPushCardInfo);
        }
    };

    /**
     * Callback that receives the tapped card. This delegate uses only the private implementation
     * below.
     */
    public interface ITransferClickListener {
        void doTransfer(PushCardInfo mPushCardInfo);
    }

    /**
     * Wraps the card in a TransferingEvent and posts it to the default EventBus. Declaring this
     * after rootClickListener causes no problem, because that listener reads the field only when a
     * click happens, after construction.
     */
    private ITransferClickListener mTransferClickListener = new ITransferClickListener() {
        @Override
        public void doTransfer(PushCardInfo mPushCardInfo) {
            EventBus.getDefault().post(new TransferingEvent(mPushCardInfo));
        }
    };
}
