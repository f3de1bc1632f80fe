/*
 * Renders a card message the user sent, with content from the item's CommonImCard and tracking
 * data from the RobotProtocol header. When the card's ver is above 1, the row shows fixed upgrade
 * texts and a click that goes to an update listener. Otherwise it shows the card name and one
 * styled line built from the description, a struck-through original price and a highlighted
 * current price. A click listener is attached only when the card has an action, and it carries a
 * parameter map built from the card, the chat id and header values.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.CommonImCard;
import com.ixrovo.aidemedical.v7.entities.item.SCardItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.HeaderMap;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.CommonImCardUpdateClickListener;
import com.ixrovo.aidemedical.v7.listener.ConsultationCommonCardClickListener;
import com.ixrovo.aidemedical.v7.listener.ConsultationUserHeaderClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.CommonImCardBottomView;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SCommonCardDelegate implements IItemViewDelegate<SCardItemInfo, SCommonCardDelegate.SCommonCardViewHolder>{
    private Context mContext;
    private LayoutInflater inflater;
    private static final String TAG = SCommonCardDelegate.class.getSimpleName();
    /**
     * The chat id given at construction, sent as the doctor entry of every card's click
     * parameters.
     */
    private long chatId;
    public SCommonCardDelegate (Context context, long chatId){
        mContext = context;
        this.chatId = chatId;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public SCommonCardViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_item_common_im_card_send,null);
        return new SCommonCardViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(SCommonCardViewHolder holder, List<SCardItemInfo> itemInfoList, int position) {
        // Reset first because the click listener is set only in some branches below, and rows are
        // reused.
        holder.mLlcommonImCard.setOnClickListener(null);
        SCardItemInfo itemInfo = ListUtil.findByIndex(itemInfoList,position);
        // A null item, or a parser that is not a RobotProtocol, stops binding with
        // IllegalArgumentException.
        if (itemInfo == null){
            throw new IllegalArgumentException("itemInfo maybe not null;");
        }
        IProtocolParser protocolParser = itemInfo.mProtocolParser;
        if (!(protocolParser instanceof RobotProtocol)){
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        }
        RobotProtocol protocol = (RobotProtocol) protocolParser;
        CommonImCard commonImCard = itemInfo.mCommonImCard;
        ConnPlug.get().getImageLoaderService().loadLoginUserIcon(mContext,holder.ivHead, R.mipmap.ic_user_default);
        holder.ivHead.setOnClickListener(new ConsultationUserHeaderClickListener(mContext,protocol.getMessageIm().fromId));
        if (commonImCard.ver>1){//当协议版本比客户端先
            // A fresh CommonImCard replaces the received one and carries only the upgrade hint as
            // content, so the bottom view shows that hint instead of the received card's data.
            commonImCard = new CommonImCard();
            holder.mTvTitle.setText(R.string.comcard_upgradetitle);
            holder.mTvTitle.setVisibility(View.VISIBLE);
            holder.mTvDesc.setText(R.string.comcard_upgradedesc);
            holder.mTvDesc.setVisibility(View.VISIBLE);
            commonImCard.content = mContext.getResources().getString(R.string.comcard_upgradehint);
            holder.bottomView.setData(commonImCard);
            holder.mLlcommonImCard.setOnClickListener(new CommonImCardUpdateClickListener(1000,mContext));
        }
        else{
            holder.mTvTitle.setText(commonImCard.name);
            StringBuilder stringBuilder = new StringBuilder();
            // Start and length of each styled run in the text built below. A length of 0 means
            // that run was not appended, so it gets no span.
            int priceColorLength = 0, oldPriceStart = 0, oldPriceLength = 0, priceTypeStart = 0, priceTypeLength = 0, priceStart = 0, priceLength = 0;
            if (commonImCard.desc != null){
                stringBuilder.append(commonImCard.desc);
                // priceColorLength is the description's length, so the description colour covers
                // characters 0 up to it. An empty or null description leaves it at 0, and no
                // colour is applied.
                priceColorLength =  stringBuilder.length();
            }
            // originalPrice and price are in hundredths, so 1990 becomes 19.90. Two spaces
            // separate the struck-through old price from the description, even when there is no
            // description.
            if (commonImCard.originalPrice>0) {
                double d = ((double) commonImCard.originalPrice / 100d);
                stringBuilder.append("  ");
                oldPriceStart = stringBuilder.length();
                String oldPrice = getPrice(d);
                stringBuilder.append(oldPrice);
                oldPriceLength = oldPrice.length();
            }
            if (commonImCard.price > 0){
                // The currency text is added only for priceType RMB. For any other type, the
                // current price follows after a single space with no symbol.
                if ("RMB".equals(commonImCard.priceType)) {
                    stringBuilder.append("  ");
                    priceTypeStart = stringBuilder.length();
                    stringBuilder.append(mContext.getResources().getString(R.string.rmb));
                    // only the first character of the currency text is coloured
                    priceTypeLength = 1;
                }
                double d2 = ((double) commonImCard.price / 100d);
                String realPrice = getPrice(d2);
                stringBuilder.append(" ");
                priceStart = stringBuilder.length();
                priceLength = realPrice.length();
                stringBuilder.append(realPrice);
            }
            // Example: a 7-character desc, originalPrice 2000 and price 1500 with RMB give desc at
            // 0..7 and 20.00 at 9..14. The currency text starts at 16, and 15.00 starts one
            // character after the currency text.
            SpannableStringBuilder builder = new SpannableStringBuilder(stringBuilder.toString());
            if (priceColorLength!=0) {
                // Only descColor orange picks the orange colour; any other value, null included,
                // falls back to grey.
                if ("orange".equals(commonImCard.descColor)) {
                    builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_card_orange)), 0, priceColorLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_card_grey)), 0, priceColorLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            if (oldPriceLength!=0)
                builder.setSpan(new StrikethroughSpan(), oldPriceStart, oldPriceStart + oldPriceLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (priceTypeLength>0) {
                builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_card_orange)), priceTypeStart, priceTypeStart + priceTypeLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (priceLength>0){
                builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_card_orange)), priceStart, priceStart + priceLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The current price is also drawn at 15dp; the true flag makes the size
                // density-independent.
                builder.setSpan(new AbsoluteSizeSpan(15, true), priceStart, priceStart + priceLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            holder.mTvDesc.setText(builder);

            holder.mTvDesc.setVisibility(View.VISIBLE);
            holder.bottomView.setData(commonImCard);
            Map<String,Object> params = new HashMap<>();
            params.put("name",commonImCard.name);
            // String concatenation turns a null title into the four characters null rather than a
            // null value.
            params.put("title", "" + commonImCard.title);
            // template, bizType and bizid are null when the protocol has no header.
            params.put("template", getTemplateId(protocol));
            params.put("doctor",chatId);
            params.put("bizType",getBizType(protocol));
            params.put("bizid",getBizId(protocol));
            // A card without an action gets no click listener, leaving the one cleared at the top.
            if (commonImCard.action != null)
                holder.mLlcommonImCard.setOnClickListener(new ConsultationCommonCardClickListener(mContext,1000,commonImCard.action,params,commonImCard.expireDate,commonImCard.extraParam));
        }

    }
    /**
     * Formats with at least one integer digit and exactly two decimals: 19.9 becomes 19.90 and
     * 0.05 stays 0.05. DecimalFormat rounds half-even and uses the default locale's decimal
     * separator.
     */
    private String getPrice(double d2){
        DecimalFormat df_2 = new DecimalFormat("######0.00");
        return df_2.format(d2);
    }
    /**
     * Reads templateId from the protocol header, or returns null when there is no header.
     * getBizType and getBizId read bizType and bizId the same way.
     */
    private String getTemplateId(RobotProtocol data){
        HeaderMap headerMap = data.header;
        if (headerMap == null){
            return null;
        }
        return headerMap.getValueByKey("templateId");
    }
    private String getBizType(RobotProtocol data){
        HeaderMap headerMap = data.header;
        if (headerMap == null){
            return null;
        }
        return headerMap.getValueByKey("bizType");
    }
    private String getBizId(RobotProtocol data){
        HeaderMap headerMap = data.header;
        if (headerMap == null){
            return null;
        }
        return headerMap.getValueByKey("bizId");
    }
    /**
     * Looks up the avatar, title, description, bottom view and clickable card container from the
     * inflated row.
     */
    static  class SCommonCardViewHolder extends BaseViewHolder{
        ImageView ivHead;
        TextView mTvTitle;
        TextView mTvDesc;
        TextView mTvPrice;
        TextView mTvOriginPrice;
        TextView mTvPriceType;
        RelativeLayout rlDiagnosed;
        CommonImCardBottomView bottomView;
        RelativeLayout mLlcommonImCard;
        public SCommonCardViewHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_head);
            mTvTitle = (TextView) itemView.findViewById(R.id.common_im_card_main_title);
            mTvDesc = (TextView) itemView.findViewById(R.id.common_im_card_desc);
            bottomView = (CommonImCardBottomView) itemView.findViewById(R.id.common_im_card_bottom);
            mLlcommonImCard = (RelativeLayout) itemView.findViewById(R.id.common_im_card);
        }
    }
}
