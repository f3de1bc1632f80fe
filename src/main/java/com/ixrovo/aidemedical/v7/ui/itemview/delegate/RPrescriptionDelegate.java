/*
 * Binds a received robot prescription card. The card shows a title, one or more drug entries, and
 * an optional time divider, and it opens a web page when the card carries a url. Rows are created
 * wrapped by ViewUtil.addTimeDivider, and binding reads everything from the item's
 * PrescriptionInfo. typeSizes chooses a single-drug layout or a multi-drug layout, and each
 * optional text field hides its view when it is empty. The parser must be a RobotProtocol, or
 * binding throws.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.delegate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.doctor.Medicine;
import com.ixrovo.aidemedical.v7.entities.doctor.PrescriptionInfo;
import com.ixrovo.aidemedical.v7.entities.item.RPrescriptionItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.DateUtil;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.aidemedical.v7.utils.IMTimeStampManager;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.ImageLoaderService;

import java.util.List;

public class RPrescriptionDelegate implements IItemViewDelegate<RPrescriptionItemInfo, RPrescriptionDelegate.RPrescriptionViewHolder> {

    private static final String TAG = RPrescriptionDelegate.class.getSimpleName();

    private Context mContext;

    private LayoutInflater mInflater;

    public RPrescriptionDelegate(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RPrescriptionViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.list_item_msg_prescription, parent, false);
        LinearLayout llTime = ViewUtil.addTimeDivider(view);
        return new RPrescriptionViewHolder(llTime);
    }

    @Override
    public void onBindItemViewHolder(RPrescriptionViewHolder viewHolder, List<RPrescriptionItemInfo> list, int position) {
        // The click listener is cleared first because a recycled holder may still carry the
        // listener of an earlier item. The listener is set again further down only when this item
        // has a url.
        viewHolder.llDrug.setOnClickListener(null);
        RPrescriptionItemInfo itemInfo = ListUtil.findByIndex(list, position);
        if (itemInfo == null) {
            throw new IllegalArgumentException("itemInfo maybe not null;");
        }

        if (!(itemInfo.mProtocolParser instanceof RobotProtocol)) {
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        }
        RobotProtocol parser = (RobotProtocol) itemInfo.mProtocolParser;

        // The value is final so the anonymous click listener can capture it.
        final PrescriptionInfo data = itemInfo.mPrescriptionInfo;

        final ImageLoaderService imageLoaderService = ConnPlug.get().getImageLoaderService();

        // When img is empty, the loader gets an empty path instead of a 160x160 thumbnail path,
        // and bg_image serves as the placeholder.
        imageLoaderService.loadImage(
                mContext,
                viewHolder.drugIcon,
                TextUtils.isEmpty(data.img) ? "" : imageLoaderService.getThumbnailFullPath(data.img, "160x160"),
                R.drawable.bg_image
        );

        // The title has four cases. With no title, the row uses card_prescription_title_more, for
        // example with typeSizes 3, or card_prescription_title when typeSizes is 1. With a title
        // and typeSizes above 1, a title whose last character is code 65306 loses that character
        // and gets a space, the count string and a closing character appended; any other title
        // gets the count string appended directly. With typeSizes of 1 or less, the title is shown
        // unchanged.
        viewHolder.presTitle.setText(TextUtils.isEmpty(data.title) ? data.typeSizes > 1 ?
                mContext.getString(R.string.card_prescription_title_more, data.typeSizes)
                :
                mContext.getString(R.string.card_prescription_title)
                :
                data.typeSizes > 1 ?
                        data.title.lastIndexOf((char) 65306) == data.title.length() - 1 ?
                                data.title.substring(0, data.title.length() - 1) + " " + mContext.getString(R.string.card_prescription_count, data.typeSizes) + "："
                                :
                                data.title + mContext.getString(R.string.card_prescription_count, data.typeSizes)
                        :
                        data.title
        );

        // The name, gross, dosage and tips views each follow the same rule. An empty field gets
        // empty text and GONE, and a present field gets its formatted string and VISIBLE, so
        // nothing stale survives recycling.
        viewHolder.drugName.setText(
                TextUtils.isEmpty(data.name) ? ""
                        : data.name
        );

        viewHolder.drugName.setVisibility(
                TextUtils.isEmpty(data.name) ? View.GONE
                        : View.VISIBLE
        );

        viewHolder.drugGross.setText(
                TextUtils.isEmpty(data.count) ? ""
                        : mContext.getString(R.string.card_prescription_gross, data.count)
        );
        viewHolder.drugGross.setVisibility(
                TextUtils.isEmpty(data.count) ? View.GONE
                        : View.VISIBLE
        );

        viewHolder.drugDosage.setText(
                TextUtils.isEmpty(data.useWay) ? ""
                        : mContext.getString(R.string.card_prescription_dosage, data.useWay)
        );
        viewHolder.drugDosage.setVisibility(
                TextUtils.isEmpty(data.useWay) ? View.GONE
                        : View.VISIBLE
        );

        viewHolder.drugTips.setText(
                TextUtils.isEmpty(data.remind) ? ""
                        : mContext.getString(R.string.card_prescription_tips, data.remind)
        );

        viewHolder.drugTips.setVisibility(
                TextUtils.isEmpty(data.remind) ? View.GONE
                        : View.VISIBLE
        );


        // Without a url the card stays unclickable, because of the reset at the top of this
        // method.
        if (!TextUtils.isEmpty(data.url)) {
            viewHolder.llDrug.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click first records an analytics event. It then launches a fixed
                    // activity in another package by explicit component, passing the url as
                    // web_url, and starts it through the clicked view's context. startActivity
                    // throws ActivityNotFoundException when that component is not installed.
                    EventHelperUtils.onEvent(mContext, "IM_CARD_CLICK", "Prescription_Click");
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.setComponent(new ComponentName("com.pingan.papd", "com.pingan.papd.ui.activities.WebViewActivity"));
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    i.putExtra("web_url", data.url);
                    v.getContext().startActivity(i);
                }
            });
        }

        // Exactly one of the two layouts is visible. typeSizes above 1 selects the multi-drug
        // layout, and 1 or less selects the single-drug layout.
        viewHolder.rlsingledrug.setVisibility(data.typeSizes > 1 ? View.GONE : View.VISIBLE);
        viewHolder.rlmultidrug.setVisibility(data.typeSizes > 1 ? View.VISIBLE : View.GONE);

        // Up to three icon slots are filled, and i carries over into the second loop, which hides
        // the unused slots. With 2 medicines, slots 0 and 1 are loaded and slot 2 is hidden. With
        // 5 medicines, only the first three are shown. A null or empty list leaves the slots as
        // they were.
        if (data.medicineList != null && data.medicineList.size() > 0) {
            int i = 0;
            for (; i < 3 && i < data.medicineList.size(); i++) {
                viewHolder.drugArray[i].setVisibility(View.VISIBLE);
                Medicine mi = data.medicineList.get(i);
                imageLoaderService.loadImage(
                        mContext,
                        viewHolder.drugArray[i],
                        TextUtils.isEmpty(mi.imgSrc) ? ""
                                : imageLoaderService.getThumbnailFullPath(mi.imgSrc, "160x160"),
                        R.drawable.bg_image
                );
            }
            for (; i < 3; i++) {
                viewHolder.drugArray[i].setVisibility(View.GONE);
            }
        }

        // The divider is reset to hidden because holders are recycled, and it is shown only when
        // the timestamp manager asks for it.
        viewHolder.mTvTime.setVisibility(View.GONE);
        if (IMTimeStampManager.getInstance().needShowTime(parser, (List) list)) {
            viewHolder.mTvTime.setVisibility(View.VISIBLE);
            viewHolder.mTvTime.setText(DateUtil.getIntervalTime(parser.getMessageIm().getMsgSendDate()));
        }
    }

    static class RPrescriptionViewHolder extends BaseViewHolder {
        LinearLayout llDrug;
        TextView presTitle;
        ImageView drugIcon;
        TextView drugName;
        TextView drugGross;
        TextView drugDosage;
        TextView drugTips;

        RelativeLayout rlsingledrug;
        RelativeLayout rlmultidrug;

        /**
         * The fixed size of three matches the three icon ids and the loop bound of three in
         * onBindItemViewHolder.
         */
        ImageView[] drugArray = new ImageView[3];
        TextView drugCount;
        TextView mTvTime;

        public RPrescriptionViewHolder(View view) {
            super(view);
            llDrug = (LinearLayout) findView(view, R.id.drugll);
            presTitle = (TextView) findView(view, R.id.tv_prescription_title);
            drugIcon = (ImageView) findView(view, R.id.iv_drug_icon);
            drugName = (TextView) findView(view, R.id.tv_drug_name);
            drugGross = (TextView) findView(view, R.id.tv_drug_gross);
            drugDosage = (TextView) findView(view, R.id.tv_drug_dosage);
            drugTips = (TextView) findView(view, R.id.tv_drug_tips);

            rlsingledrug = (RelativeLayout) findView(view, R.id.rl_single_drug);
            rlmultidrug = (RelativeLayout) findView(view, R.id.rl_mult_drugs);
            drugArray[0] = (ImageView) findView(view, R.id.iv_drug_icon1);
            drugArray[1] = (ImageView) findView(view, R.id.iv_drug_icon2);
            drugArray[2] = (ImageView) findView(view, R.id.iv_drug_icon3);
            drugCount = (TextView) findView(view, R.id.tv_drug_count);

            mTvTime = (TextView) findView(view, R.id.tv_time_divider);
        }
    }
}
