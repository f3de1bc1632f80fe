/*
 * Binds a medicine recommendation card: the doctor's avatar, a title, a subtitle and a bottom area
 * that shows one drug or up to three icons of several drugs. The adapter calls
 * onCreateItemViewHolder to inflate and onBindItemViewHolder per position. Binding first clears
 * the card's listener, checks the item, and loads the avatar. If the card has no drugs it resets
 * the texts and hides both bottom layouts. Otherwise it fills the texts, builds the jump url from
 * the "IMCommonTransfer" config and the card's transData, sets the listener, and picks the bottom
 * layout by drug count. One ImageLoaderService serves both the avatar and the drug icons.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.doctor.MedicineCardExt;
import com.ixrovo.aidemedical.v7.entities.doctor.MedicineCardInfo;
import com.ixrovo.aidemedical.v7.entities.item.RMedicineRecommendItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.ConsultationDoctorHeaderClickListener;
import com.ixrovo.aidemedical.v7.listener.H5ActivityClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.ImageLoaderService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Keeps the context for image loading and listeners, and an inflater built from it.
 */
public class RMedicineRecommendDelegate implements IItemViewDelegate<RMedicineRecommendItemInfo, RMedicineRecommendDelegate.RMedicineRecommendViewHolder> {
    private static final String TAG = RMedicineRecommendDelegate.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;

    public RMedicineRecommendDelegate(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RMedicineRecommendViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = ViewUtil.addTimeDivider(mInflater.inflate(R.layout.medicine_recommed_msg_view, parent, false));
        return new RMedicineRecommendViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RMedicineRecommendViewHolder holderByIndex, List<RMedicineRecommendItemInfo> listBySection, int index) {
        // A recycled holder may carry an older card's listener; clearing it keeps the card
        // untappable on every early return below.
        holderByIndex.ll_medicine_card.setOnClickListener(null);

        // A null item or a parser that is not a RobotProtocol throws IllegalArgumentException.
        RMedicineRecommendItemInfo itemInfo = ListUtil.findByIndex(listBySection, index);
        if (itemInfo == null) {
            throw new IllegalArgumentException("itemInfo maybe not null;");
        } else if (!(itemInfo.mProtocolParser instanceof RobotProtocol)) {
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        }

        RobotProtocol protocolParser = (RobotProtocol) itemInfo.mProtocolParser;
        ImageLoaderService imageLoaderService = ConnPlug.get().getImageLoaderService();

        //渲染头像
        imageLoaderService.loadFromUserIcon(mContext,
                holderByIndex.ivHead, protocolParser.mMessageIm.fromId, R.mipmap.ic_doctor_default);

        //点击 加载页面
        holderByIndex.ivHead.setOnClickListener(new ConsultationDoctorHeaderClickListener(protocolParser.getMessageIm().fromId, mContext));

        // The card comes from the item, not from the protocol; every text and icon below reads its
        // renderData.
        MedicineCardInfo item = itemInfo.mMedicineCardInfo;

        // Without render data, or with no drugs, the card's title, subtitle and bottom rows are
        // reset to empty.
        if (item == null || item.renderData == null
                || item.renderData.drugs == null || item.renderData.drugs.isEmpty()) {
            // The subtitle returns to the layout's own text, which the holder captured before any
            // bind changed it.
            holderByIndex.tv_medicine_card_title.setText("");
            holderByIndex.tv_medicine_card_feature.setText(holderByIndex.tv_medicine_card_feature_default);
            holderByIndex.rl_single_bottom_layout.setVisibility(View.GONE);
            holderByIndex.rl_multi_bottom_layout.setVisibility(View.GONE);
            return;
        }

        //药品卡片 标题
        holderByIndex.tv_medicine_card_title.setText(item.renderData.title);

        //药品卡片 副标题
        CharSequence desc = item.renderData.desc;
        // An empty desc shows the layout's own text.
        desc = TextUtils.isEmpty(desc) ? holderByIndex.tv_medicine_card_feature_default : item.renderData.desc;
        holderByIndex.tv_medicine_card_feature.setText(desc);

        //卡片点击跳转地址
        String medicine_card_transfer = ConnPlug.get().getGlobalConfigService().getConfigContentByKey("IMCommonTransfer");
        // With no configured prefix the method returns with the listener cleared, and this bind
        // does not touch the bottom layouts.
        if (TextUtils.isEmpty(medicine_card_transfer)) {
            return;
        }

        String url = "";
        try {
            // transData is serialized to JSON and percent-encoded before it is appended to the
            // prefix; the log tag here is the keyword card's tag as written.
            url = medicine_card_transfer + URLEncoder.encode(JsonUtil.obj2Json(item.transData), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e("KeyWordHighLight", "encoding failed");
            return;
        }
        //点击跳转到H5
        holderByIndex.ll_medicine_card.setOnClickListener(new H5ActivityClickListener(1000, mContext, url));

        // Exactly one drug uses the single layout with name, spec and one icon; two or more use
        // the multi layout.
        if (item.renderData.drugs.size() == 1) {
            MedicineCardExt medicineCardExt = item.renderData.drugs.get(0);
            // A null single entry returns after the listener is set, leaving the bottom layouts as
            // they were.
            if (medicineCardExt == null) {
                return;
            }
            holderByIndex.rl_multi_bottom_layout.setVisibility(View.GONE);
            holderByIndex.rl_single_bottom_layout.setVisibility(View.VISIBLE);
            //药品1 名称
            holderByIndex.tv_medicine_one_name.setText(medicineCardExt.name);

            //药品1 规格
            holderByIndex.tv_medicine_one_standard.setText(medicineCardExt.spec);

            //药品1 图标
            String icon_url = TextUtils.isEmpty(medicineCardExt.img) ? "" : imageLoaderService.getThumbnailFullPath(medicineCardExt.img, "80x80");
            // An empty img gives an empty url, passed along with the default medicine drawable;
            // otherwise the 80x80 thumbnail path is requested.
            imageLoaderService.loadImage(holderByIndex.ivHead.getContext(),
                    holderByIndex.im_medicine_one_icon, icon_url, R.drawable.medicine_card_icon_default);
        } else if (item.renderData.drugs.size() > 1) {
            holderByIndex.rl_multi_bottom_layout.setVisibility(View.VISIBLE);
            holderByIndex.rl_single_bottom_layout.setVisibility(View.GONE);
            // Third and "more" icons use INVISIBLE, not GONE, so they keep their space: two drugs
            // hide both, three show the third, four or more also show "more".
            if (item.renderData.drugs.size() == 2) {
                holderByIndex.im_medicine_three_icon.setVisibility(View.INVISIBLE);
                holderByIndex.im_medicine_more_icon.setVisibility(View.INVISIBLE);
            } else if (item.renderData.drugs.size() == 3) {
                holderByIndex.im_medicine_three_icon.setVisibility(View.VISIBLE);
                holderByIndex.im_medicine_more_icon.setVisibility(View.INVISIBLE);
            } else if (item.renderData.drugs.size() > 3) {
                holderByIndex.im_medicine_three_icon.setVisibility(View.VISIBLE);
                holderByIndex.im_medicine_more_icon.setVisibility(View.VISIBLE);
            }

            // At most three icons are drawn, e.g. five drugs draw three icons plus the "more"
            // marker, and two drugs draw two.
            int loop_time = item.renderData.drugs.size() > 3 ? 3 : item.renderData.drugs.size();
            for (int i = 0; i < loop_time; i++) {
                MedicineCardExt medicineCardExt = item.renderData.drugs.get(i);
                // A null entry stops the loop, so later slots keep whatever the recycled holder
                // last drew.
                if (medicineCardExt == null) {
                    return;
                }
                // Loop index 0, 1 and 2 map to the multi layout's first, second and third icon
                // slots.
                if (i == 0) {
                    String icon_1_url = TextUtils.isEmpty(medicineCardExt.img) ? "" : imageLoaderService.getThumbnailFullPath(medicineCardExt.img, "80x80");
                    imageLoaderService.loadImage(holderByIndex.ivHead.getContext(),
                            holderByIndex.im_medicine_one_icon_multi, icon_1_url, R.drawable.medicine_card_icon_default);
                } else if (i == 1) {
                    String icon_2_url = TextUtils.isEmpty(medicineCardExt.img) ? "" : imageLoaderService.getThumbnailFullPath(medicineCardExt.img, "80x80");
                    imageLoaderService.loadImage(holderByIndex.ivHead.getContext(),
                            holderByIndex.im_medicine_two_icon, icon_2_url, R.drawable.medicine_card_icon_default);
                } else if (i == 2) {
                    String icon_3_url = TextUtils.isEmpty(medicineCardExt.img) ? "" : imageLoaderService.getThumbnailFullPath(medicineCardExt.img, "80x80");
                    imageLoaderService.loadImage(holderByIndex.ivHead.getContext(),
                            holderByIndex.im_medicine_three_icon, icon_3_url, R.drawable.medicine_card_icon_default);
                }
            }

        }
    }

    /**
     * Caches the card's views once per inflated row; tv_medicine_card_feature_default is read from
     * the layout here, before any bind, so resets can restore it.
     */
    static class RMedicineRecommendViewHolder extends BaseViewHolder {
        LinearLayout ll_medicine_card;
        RelativeLayout rl_single_bottom_layout;
        RelativeLayout rl_multi_bottom_layout;
        TextView tv_medicine_card_title;
        TextView tv_medicine_card_feature;
        CharSequence tv_medicine_card_feature_default;
        ImageView im_medicine_one_icon;
        TextView tv_medicine_one_name;
        TextView tv_medicine_one_standard;
        ImageView im_medicine_two_icon;
        ImageView im_medicine_one_icon_multi;
        ImageView im_medicine_three_icon;
        ImageView im_medicine_more_icon;
        ImageView ivHead;
        TextView mTvTime;

        public RMedicineRecommendViewHolder(View itemView) {
            super(itemView);
            ll_medicine_card = (LinearLayout) findView(itemView, R.id.ll_medicine_card);
            rl_single_bottom_layout = (RelativeLayout) findView(itemView, R.id.rl_single_bottom_layout);
            rl_multi_bottom_layout = (RelativeLayout) findView(itemView, R.id.rl_multi_bottom_layout);
            tv_medicine_card_title = (TextView) findView(itemView, R.id.tv_medicine_card_title);
            tv_medicine_card_feature = (TextView) findView(itemView, R.id.tv_medicine_card_feature);
            tv_medicine_card_feature_default = tv_medicine_card_feature.getText();
            im_medicine_one_icon = (ImageView) findView(itemView, R.id.im_medicine_one_icon);
            tv_medicine_one_name = (TextView) findView(itemView, R.id.tv_medicine_one_name);
            tv_medicine_one_standard = (TextView) findView(itemView, R.id.tv_medicine_one_standard_value);
            im_medicine_two_icon = (ImageView) findView(itemView, R.id.im_medicine_two_icon);
            im_medicine_one_icon_multi = (ImageView) findView(itemView, R.id.im_medicine_one_icon_multi);
            im_medicine_three_icon = (ImageView) findView(itemView, R.id.im_medicine_three_icon);
            im_medicine_more_icon = (ImageView) findView(itemView, R.id.im_medicine_more_icon);
            ivHead = (ImageView) findView(itemView, R.id.iv_head);
            mTvTime = (TextView) findView(itemView, R.id.tv_time_divider);
        }
    }
}
