/*
 * Renders a chat-list row for a robot message that carries a famous-doctor order card, through the
 * IItemViewDelegate create/bind contract. onCreateItemViewHolder inflates the row, wraps it with a
 * time divider and caches its views in RDoctorOrderViewHolder. onBindItemViewHolder requires a
 * RobotProtocol parser, loads the sender avatar, and then either fills the card from the first
 * FamousDoctorCard or blanks every card field. The schedule ListView gets a fresh
 * OrderDoctorScheduleAdapter on each bind, and bind inserts only the first selected SKU into it.
 * That adapter's reserve button opens an H5ActivityClickListener with analytics parameters, and it
 * shares the outer context and inflater.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.delegate;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.adapter.AkBaseAdapter;
import com.ixrovo.aidemedical.v7.entities.doctor.DMItemSkuInfo;
import com.ixrovo.aidemedical.v7.entities.doctor.FamousDoctorCard;
import com.ixrovo.aidemedical.v7.entities.doctor.FamousDoctorCardInfo;
import com.ixrovo.aidemedical.v7.entities.item.RDoctorOrderItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.ConsultationDoctorHeaderClickListener;
import com.ixrovo.aidemedical.v7.listener.H5ActivityClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.ListItemUtil;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.ImageLoaderService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RDoctorOrderDelegate implements IItemViewDelegate<RDoctorOrderItemInfo, RDoctorOrderDelegate.RDoctorOrderViewHolder> {

    private static final String TAG = RDoctorOrderDelegate.class.getSimpleName();

    /**
     * Kept for string lookups, image loading and click listeners, and read by the inner schedule
     * adapter; in that adapter it is also checked for being an Activity.
     */
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * The inflater is derived once from the same context, so every row and schedule item inflates
     * against that context.
     */
    public RDoctorOrderDelegate(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public RDoctorOrderViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // The parent is passed only for layout params (attach false), because the recycler
        // attaches the view itself.
        View chatMessageView = mInflater.inflate(R.layout.list_item_msg_order, parent, false);
        // The holder is built on the wrapper returned here, so every view lookup in
        // RDoctorOrderViewHolder searches the whole wrapped row.
        LinearLayout timeMessageView = ViewUtil.addTimeDivider(chatMessageView);
        return new RDoctorOrderViewHolder(timeMessageView);
    }

    @Override
    public void onBindItemViewHolder(RDoctorOrderViewHolder holder, List<RDoctorOrderItemInfo> dataList, int position) {
        // Holders are recycled, so listeners from a previously bound item are dropped first;
        // otherwise a row bound with no card would still open the earlier doctor's page.
        holder.tvMoreDoctor.setOnClickListener(null);
        holder.llMsgPop.setOnClickListener(null);

        // A missing entry at this position is treated as a programming error and throws instead of
        // leaving stale content in the row.
        RDoctorOrderItemInfo itemInfo = ListUtil.findByIndex(dataList, position);
        if (itemInfo == null) {
            throw new IllegalArgumentException("itemInfo maybe not null;");
        }

        IProtocolParser protocolParser = itemInfo.mProtocolParser;
        // Only robot messages are supported here, because the avatar and its click listener need
        // the sender id from RobotProtocol.getMessageIm().
        if (!(protocolParser instanceof RobotProtocol)) {
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        }
        RobotProtocol robotProtocol = (RobotProtocol) protocolParser;

        ImageLoaderService imageLoaderService = ConnPlug.get().getImageLoaderService();


        imageLoaderService.loadFromUserIcon(mContext, holder.ivHead, robotProtocol.getMessageIm().fromId, R.mipmap.ic_doctor_default);

        holder.ivHead.setOnClickListener(new ConsultationDoctorHeaderClickListener(robotProtocol.getMessageIm().fromId, mContext));

        FamousDoctorCardInfo doctorCardInfo = itemInfo.mFamousDoctorCardInfo;
        if (doctorCardInfo != null && doctorCardInfo.firstFamousDoctorCard != null) {
            final FamousDoctorCard card = doctorCardInfo.firstFamousDoctorCard;
            // The doctor name is the only analytics value sent with the bubble click, under the
            // key doctorName.
            Map<String, Object> analysisParameters = new HashMap<>();
            analysisParameters.put("doctorName",card.doctorName);
            holder.llMsgPop.setOnClickListener(new H5ActivityClickListener(
                    1000,
                    mContext, card.doctorId, "IM_Famous_Doctor_Detail", analysisParameters));

            // An empty image URL skips the 160x160 thumbnail path and passes "", leaving
            // ic_user_default as the fallback resource.
            String thumbnailUrl = TextUtils.isEmpty(card.imgUrl) ? "" :
                            imageLoaderService.getThumbnailFullPath(card.imgUrl, "160x160");
            imageLoaderService.loadImage(mContext, holder.ivOrderDocHead, thumbnailUrl, R.mipmap.ic_user_default);

            // The line stays empty whenever doctorName is empty, even if a position exists; a
            // missing position alone is replaced by the default_doctor_level string.
            String nameLevel = TextUtils.isEmpty(card.doctorName) ? "" : mContext.getString(R.string.card_order_doctor_name,
                    card.doctorName,
                    TextUtils.isEmpty(card.position) ? mContext.getString(R.string.default_doctor_level) : card.position);

            holder.tvName.setText(nameLevel);
            // Integer division by 100 truncates, so a price of 1999 becomes "19" and 50 becomes
            // "0".
            String price = "" + (card.price / 100L);
            holder.tvPrice.setText(mContext.getString(R.string.card_order_doctor_price, price));

            holder.tvHospital.setText(TextUtils.isEmpty(card.hospital) ? "" :
                            mContext.getString(R.string.transfer_doctor_hospital, card.hospital)
            );

            holder.tvDocSkilled.setText(TextUtils.isEmpty(card.goodField) ? ""
                    : mContext.getString(R.string.transfer_doctor_skilled, card.goodField));

            // A new adapter is created on every bind, so a recycled row never keeps schedule rows
            // from an earlier card.
            List<DMItemSkuInfo> itemSkuInfos = card.selectedSku;
            final OrderDoctorScheduleAdapter docAdapter = new OrderDoctorScheduleAdapter(mContext, card);
            holder.lvDocSchedule.setAdapter(docAdapter);

            // At most one schedule row is added, always the first selected SKU at index 0; the
            // ListView then gets a fixed height from ListItemUtil.getListViewAllChildHeight, which
            // must be measured after the data is in place.
            if (itemSkuInfos != null && itemSkuInfos.size() > 0) {
                docAdapter.getData().add(0, itemSkuInfos.get(0));
                holder.lvDocSchedule.setLayoutParams(new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.MATCH_PARENT, ListItemUtil.getListViewAllChildHeight(holder.lvDocSchedule)));
            }

            // The "more doctors" link shows only when the id list holds at least one entry; its
            // click uses the current card's doctorId, not the listed ids.
            if (doctorCardInfo.famousDoctorOnlyIdList == null || doctorCardInfo.famousDoctorOnlyIdList.size() <= 0) {
                holder.tvMoreDoctor.setVisibility(View.GONE);
            } else {
                holder.tvMoreDoctor.setVisibility(View.VISIBLE);
                holder.tvMoreDoctor.setOnClickListener(new H5ActivityClickListener(
                        1000,
                        mContext, card.doctorId));
            }

        } else {
            // Resets every card field a recycled row could still show, including the schedule
            // adapter and the more-doctors link.
            imageLoaderService.loadImage(mContext, holder.ivOrderDocHead, "", R.mipmap.ic_user_default);
            holder.tvName.setText("");
            holder.tvPrice.setText("");
            holder.tvHospital.setText("");
            holder.tvDocSkilled.setText("");
            holder.lvDocSchedule.setAdapter(null);
            holder.tvMoreDoctor.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the row's views once per inflated row so that binding does no repeated lookups.
     */
    static class RDoctorOrderViewHolder extends BaseViewHolder {

        ImageView ivHead;
        LinearLayout llMsgPop;
        TextView tvName;
        TextView tvPrice;
        ImageView ivOrderDocHead;
        TextView tvHospital;
        TextView tvDocSkilled;
        ListView lvDocSchedule;
        TextView tvMoreDoctor;

        public RDoctorOrderViewHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) findView(itemView, R.id.iv_head);
            llMsgPop = (LinearLayout) findView(itemView, R.id.ll_msg);
            tvName = (TextView) findView(itemView, R.id.tv_doc_name);
            tvPrice = (TextView) findView(itemView, R.id.tv_doc_price);
            ivOrderDocHead = (ImageView) findView(itemView, R.id.iv_doc_head);
            tvHospital = (TextView) findView(itemView, R.id.tv_hos_name);
            tvDocSkilled = (TextView) findView(itemView, R.id.tv_doctor_skilled);
            lvDocSchedule = (ListView) findView(itemView, R.id.doc_schedule);
            tvMoreDoctor = (TextView) findView(itemView, R.id.tv_more_doctor);

        }

    }

    /**
     * Inner (non-static) so getView can use the outer delegate's inflater; the card is held only
     * to build analytics parameters and the reserve target for each row.
     */
    class OrderDoctorScheduleAdapter extends AkBaseAdapter<DMItemSkuInfo> {

        FamousDoctorCard card;

        public OrderDoctorScheduleAdapter(Context context, FamousDoctorCard card) {
            super(context);
            this.card = card;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ScheduleHolder holder;
            // Standard convertView reuse: the ScheduleHolder is stored as the view's tag on first
            // inflation and read back afterwards.
            if (convertView == null) {
                holder = new ScheduleHolder();
                convertView = mInflater.inflate(R.layout.list_item_order_doctor, null);
                holder.tvScheduleTime = (TextView) convertView.findViewById(R.id.tv_order_schedule_time);
                holder.btnOrder = (Button) convertView.findViewById(R.id.btn_order);

                convertView.setTag(holder);
            } else {
                holder = (ScheduleHolder) convertView.getTag();
            }

            DMItemSkuInfo scheduleInfo = mData.get(position);
            // String concatenation turns reserveTime into text whatever its type, so a null would
            // be shown as "null".
            holder.tvScheduleTime.setText("" + scheduleInfo.reserveTime);

            Map<String, Object> analysisParameters = new HashMap<>();

            // Card-derived analytics keys are added only when a card was supplied; otherwise only
            // serviceOrderId can be present.
            if (card != null) {
                analysisParameters.put("doctorName",card.doctorName);
                analysisParameters.put("itemId",card.itemId);
                analysisParameters.put("serviceOrderItemId",card.serviceOrderItemId);
            }

            // serviceOrderId comes from the hosting Activity's intent extra server_id, defaulting
            // to -1 when absent; when the context is not an Activity the key is left out.
            if(mContext instanceof Activity){
                analysisParameters.put("serviceOrderId",((Activity) mContext).getIntent().getLongExtra("server_id",-1L));
            }

            // With no card the reserve target id falls back to 0.
            long famousDoctorId = card == null ? 0L : card.doctorId;
            holder.btnOrder.setOnClickListener(new H5ActivityClickListener(1000,
                    mContext, famousDoctorId,
                    "IM_Famous_Doctor_Reserve", analysisParameters));


            return convertView;
        }

        /**
         * Holds the two views of one schedule row, kept as the convertView's tag.
         */
        private class ScheduleHolder {
            TextView tvScheduleTime;
            Button btnOrder;
        }

    }

}
