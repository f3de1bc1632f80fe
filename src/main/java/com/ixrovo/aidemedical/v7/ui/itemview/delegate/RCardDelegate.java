/*
 * Binds received card messages: sender avatar, a title, a description line styled with spans, a
 * bottom view fed with the card, and a click listener. Cards with ver above 1 get a fixed upgrade
 * prompt instead, and the bind stops there. For other cards the description is built in one
 * StringBuilder from desc, the struck-through original price and the current price. Offsets are
 * recorded along the way so spans can be applied afterwards. The click listener receives the
 * card's action, expireDate and extraParam, plus a map built from card fields, the protocol header
 * and the chatId given to the constructor.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.delegate;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.CommonImCard;
import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.item.RCardItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.CommonImCardUpdateClickListener;
import com.ixrovo.aidemedical.v7.listener.ConsultationCommonCardClickListener;
import com.ixrovo.aidemedical.v7.listener.ConsultationDoctorHeaderClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.CommonImCardBottomView;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RCardDelegate implements IItemViewDelegate<RCardItemInfo, RCardDelegate.CardReceivedViewHolder> {
    private static final String TAG = "RCardDelegate";

    private LayoutInflater mInflater;
    private Context mContext;
    private long chatId;
    public RCardDelegate(Context context, long chatId) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.chatId = chatId;
    }

    @Override
    public CardReceivedViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View inflate = mInflater.inflate(R.layout.robot_item_common_card, parent,
                false);
        LinearLayout itemLayout = ViewUtil.addTimeDivider(inflate);
        return new CardReceivedViewHolder(itemLayout);
    }

    @Override
    public void onBindItemViewHolder(CardReceivedViewHolder holder, List<RCardItemInfo> itemInfoList, int position) {
        // Cleared first because holders are reused: a card without an action would otherwise keep
        // the previous card's click handler.
        holder.mLlcommonImCard.setOnClickListener(null);

        RCardItemInfo itemInfo = ListUtil.findByIndex(itemInfoList, position);
        final IProtocolParser parser = itemInfo.mProtocolParser;
        if (!(parser instanceof RobotProtocol)) {
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        }

        final RobotProtocol protocol = (RobotProtocol)parser;
        final MessageIm messageIm = protocol.mMessageIm;
        final CommonImCard imCard = itemInfo.mCommonImCard;

        ConnPlug.get().getImageLoaderService().loadFromUserIcon(mContext, holder.mIvHeaderLeft,
                protocol.mMessageIm.fromId, R.mipmap.ic_doctor_default);
        holder.mIvHeaderLeft.setOnClickListener(
                new ConsultationDoctorHeaderClickListener(protocol.mMessageIm.fromId,mContext));

        // The prompt uses a fresh CommonImCard with only content set, so the bottom view shows the
        // upgrade hint and none of this card's data.
        if(imCard.ver > 1){
            CommonImCard card = new CommonImCard();
            holder.mTvTitle.setText(R.string.comcard_upgradetitle);
            holder.mTvTitle.setVisibility(View.VISIBLE);
            holder.mTvDesc.setText(R.string.comcard_upgradedesc);
            holder.mTvDesc.setVisibility(View.VISIBLE);
            card.content = mContext.getResources().getString(R.string.comcard_upgradehint);
            holder.bottomView.setData(card);
            holder.mLlcommonImCard.setOnClickListener(
                    new CommonImCardUpdateClickListener(1000,
                            mContext));
            return;
        }
        holder.mTvTitle.setText(imCard.name);

        // Start offsets and lengths into sb for each span; a length of 0 means that part was not
        // appended and its span is skipped.
        int priceStart = 0;
        int priceLength = 0;
        int rmbLength = 0;
        int rmbStart = 0;
        int descLength = 0;
        int originalPriceStart = 0;
        int originalPriceLength = 0;

        StringBuilder sb = new StringBuilder();
        // A null desc leaves descLength at 0, and so does an empty one, so no colour span is set
        // in either case.
        if (imCard.desc != null) {
            sb.append(imCard.desc);
            descLength = sb.length();
        }
        // Prices are divided by 100 before formatting; an originalPrice of 12950 appends two
        // spaces and "129.50".
        if (imCard.originalPrice > 0) {
            double originalPrice = imCard.originalPrice;
            sb.append("  ");
            originalPriceStart = sb.length();
            String priceValue = getPrice(originalPrice / 100);
            sb.append(priceValue);
            originalPriceLength = priceValue.length();
        }
        if (imCard.price > 0) {
            // The symbol comes from R.string.rmb, but rmbLength is fixed at 1, so its colour span
            // covers only the first character. Any other priceType gets no symbol and no two-space
            // gap.
            if ("RMB".equals(imCard.priceType)) {
                sb.append("  ");
                rmbStart = sb.length();
                sb.append(mContext.getResources().getString(R.string.rmb));
                rmbLength = 1;
            }
            double price = imCard.price;
            String priceValue = getPrice(price / 100);
            // Worked offsets for desc "Consult", originalPrice 10000, price 8000, RMB and a
            // one-character symbol: "Consult" ends at 7 and the original price starts at 9,
            // running 6 chars ("100.00"). The symbol sits at 17 and the space at 18, so priceStart
            // is 19 with priceLength 5 ("80.00").
            sb.append(" ");
            priceStart = sb.length();
            priceLength = priceValue.length();
            sb.append(priceValue);
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb.toString());
        if (descLength != 0) {
            // Only the exact value "orange" picks the orange colour; any other descColor, null
            // included, gets grey.
            if ("orange".equals(imCard.descColor)) {
                spannableStringBuilder.setSpan(
                        new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_card_orange)),
                        0, descLength+0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            else {
                spannableStringBuilder.setSpan(
                        new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_card_grey)),
                        0, descLength+0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (originalPriceLength != 0) {
            spannableStringBuilder.setSpan(new StrikethroughSpan(),
                    originalPriceStart, originalPriceStart + originalPriceLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (rmbLength > 0) {
            spannableStringBuilder.setSpan(
                    new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_card_orange)),
                    rmbStart, rmbStart + rmbLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (priceLength > 0) {
            spannableStringBuilder.setSpan(
                    new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_card_orange)),
                    priceStart, priceStart + priceLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The price is drawn at 15 dp because the second argument makes the size
            // density-independent.
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(15, true),
                    priceStart, priceStart + priceLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        holder.mTvDesc.setVisibility(View.VISIBLE);
        holder.mTvDesc.setText(spannableStringBuilder);
        holder.bottomView.setData(imCard);

        // Header-derived values are null when the protocol has no header; chatId goes in under the
        // key "doctor".
        Map map = new HashMap();
        map.put("name", imCard.name);
        map.put("title", imCard.title + "");
        map.put("template", getTemplateId(protocol));
        map.put("doctor", chatId);
        map.put("bizType", getBizType(protocol));
        map.put("bizid", getBizId(protocol));

        // With no action the card stays without a click listener, since the listener was cleared
        // at the start of the bind.
        if (imCard.action != null) {
            holder.mLlcommonImCard.setOnClickListener(new ConsultationCommonCardClickListener(
                    mContext, 1000,
                    imCard.action, map, imCard.expireDate, imCard.extraParam));
        }
    }

    /**
     * The three header getters return null when the protocol has no header, otherwise the header's
     * value for the key.
     */
    private String getTemplateId(RobotProtocol protocol) {
        if (protocol.header == null) return null;
        return protocol.header.getValueByKey("templateId");
    }

    private String getBizType(RobotProtocol protocol) {
        if (protocol.header == null) return null;
        return protocol.header.getValueByKey("bizType");
    }

    private String getBizId(RobotProtocol protocol) {
        if (protocol.header == null) return null;
        return protocol.header.getValueByKey("bizId");
    }

    /**
     * The pattern always gives two decimals and at least one integer digit, without grouping,
     * using the default locale's symbols: 0.5 gives "0.50" and 1234.5 gives "1234.50".
     */
    private String getPrice(double price) {
        String price7_2 = "######0.00";
        DecimalFormat decimalFormat = new DecimalFormat(price7_2);
        return decimalFormat.format(price);
    }

    static class CardReceivedViewHolder extends BaseViewHolder {
        private ImageView mIvHeaderLeft;
        TextView mTvTitle;
        TextView mTvDesc;
        CommonImCardBottomView bottomView;
        RelativeLayout mLlcommonImCard;
        TextView mTvTime;
        RelativeLayout rlDiagnosed;

        /**
         * Views are looked up in the wrapper layout from onCreateItemViewHolder; common_im_card is
         * the clickable card body.
         */
        public CardReceivedViewHolder(View itemView) {
            super(itemView);
            mIvHeaderLeft = (ImageView)findView(itemView, R.id.iv_head_left);
            mTvTitle = (TextView)findView(itemView, R.id.common_im_card_main_title);
            mTvDesc = (TextView)findView(itemView, R.id.common_im_card_desc);
            bottomView = (CommonImCardBottomView)findView(itemView, R.id.common_im_card_bottom);
            mLlcommonImCard = (RelativeLayout)findView(itemView, R.id.common_im_card);
            mTvTime = (TextView)findView(itemView, R.id.tv_time_divider);
        }
    }
}
