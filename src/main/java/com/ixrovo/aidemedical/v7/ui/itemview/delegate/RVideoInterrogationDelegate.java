/*
 * Renders a robot chat row that offers a video consultation card (title, description, picture and
 * price) and opens the video order page when the card is tapped. onCreateItemViewHolder inflates
 * the card and wraps it with ViewUtil.addTimeDivider. onBindItemViewHolder reads the item's
 * RobotProtocol for the sender avatar, chat id and send time, and its VideoInterrogationCardInfo
 * for the card content. On each bind the card's extParams JSON becomes an ExtPropertiesModel,
 * which feeds both the displayed prices and the order URL built in the click handler. A time
 * divider appears only when IMTimeStampManager reports that this message needs one within the
 * list.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.delegate;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.doctor.ExtPropertiesModel;
import com.ixrovo.aidemedical.v7.entities.doctor.VideoInterrogationCardInfo;
import com.ixrovo.aidemedical.v7.entities.item.RVideoInterrogationItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.ConsultationDoctorHeaderClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.DateUtil;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.aidemedical.v7.utils.IMTimeStampManager;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.ImageLoaderService;
import com.ixrovo.consultation.connectionplug.UrlScheme;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RVideoInterrogationDelegate implements IItemViewDelegate<RVideoInterrogationItemInfo, RVideoInterrogationDelegate.VideoInterrogationViewHolder> {
    private static final String TAG = RVideoInterrogationDelegate.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;

    public RVideoInterrogationDelegate(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public VideoInterrogationViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View itemView = mInflater.inflate(R.layout.list_item_video_interrogation, parent, false);
        LinearLayout itemLayout = ViewUtil.addTimeDivider(itemView);
        return new VideoInterrogationViewHolder(itemLayout);
    }

    @Override
    public void onBindItemViewHolder(VideoInterrogationViewHolder holder, List<RVideoInterrogationItemInfo> data, int position) {
        // A missing item at this position, or a parser that is not a RobotProtocol, throws
        // IllegalArgumentException, so this delegate must only be given robot video-card items.
        RVideoInterrogationItemInfo itemInfo = ListUtil.findByIndex(data, position);

        if (itemInfo == null)
            throw new IllegalArgumentException("itemInfo maybe not null;");

        IProtocolParser protocolParser = itemInfo.mProtocolParser;
        if (!(protocolParser instanceof RobotProtocol))
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");

        RobotProtocol protocol = (RobotProtocol) protocolParser;
        ImageLoaderService imageLoaderService = ConnPlug.get().getImageLoaderService();
        // Both the avatar image and its click target are keyed on the message's fromId, with
        // ic_doctor_default as the fallback image.
        imageLoaderService.loadFromUserIcon(mContext, holder.ivHead, protocol.getMessageIm().fromId, R.mipmap.ic_doctor_default);
        holder.ivHead.setOnClickListener(new ConsultationDoctorHeaderClickListener(protocol.getMessageIm().fromId, mContext));

        VideoInterrogationCardInfo cardInfo = itemInfo.mVideoInterrogationCardInfo;
        // The model may be null, and both the click handler and the price block check for that. In
        // that case the card still draws with zero prices, and a tap only logs the event.
        final ExtPropertiesModel extPropertiesModel = JsonUtil.json2Object(cardInfo.extParams, ExtPropertiesModel.class);
        // A fresh listener is set on every bind, replacing the one from the row this holder showed
        // before. It captures this bind's model and protocol.
        holder.rlVideoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged on every tap, before the model check, so taps on cards
                // without parameters are still counted.
                EventHelperUtils.onEvent(mContext, "pajk_cons_video_card", "点击视频问诊卡片");

                if (extPropertiesModel == null) {
                    return;
                }

                // The target is the configured base for key ConsultVideoOrder with an encoded
                // detail string appended. retUrl is built first from url_video_detail_return_url,
                // the in-app scheme prefix, "chooseKey" and this chat's id. It then becomes the
                // last argument of url_video_detail_shop, after skuId, bizType and payOrderId.
                String orderVideoConfigUrl = ConnPlug.get().getGlobalConfigService().getConfigContentByKey("ConsultVideoOrder");
                String retUrl = String.format(mContext.getString(R.string.url_video_detail_return_url), "pajk://consult_consultchat_jump?", "chooseKey", String.valueOf(protocol.mMessageIm.chatId));
                try {
                    // The whole formatted detail string, retUrl included, is URL-encoded as UTF-8
                    // in one pass, so reserved characters inside retUrl are escaped along with the
                    // rest. The result is wrapped by UrlScheme.create and passed to processScheme.
                    String url = orderVideoConfigUrl.concat(URLEncoder.encode(String.format(mContext.getString(R.string.url_video_detail_shop),
                            String.valueOf(extPropertiesModel.skuId),
                            String.valueOf(extPropertiesModel.bizType),
                            String.valueOf(extPropertiesModel.payOrderId),
                            retUrl), "utf-8"));
                    UrlScheme scheme = UrlScheme.create(mContext, url);
                    ConnPlug.get().processScheme(scheme);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        double originPrice = 0;
        double price = 0;
        if (extPropertiesModel != null && extPropertiesModel.itemInfo != null) {
            price = extPropertiesModel.itemInfo.price / 100.0;

            originPrice = extPropertiesModel.itemInfo.originalPrice / 100.0;
        }

        // The original price is shown only when it is strictly greater than the sale price. Equal
        // or lower values, including the 0 and 0 default, hide it if an earlier bind left it
        // visible. The strike-through flag is OR-ed into the paint flags and stays set while the
        // view is hidden.
        if (originPrice > price) {
            holder.tvOriginalPriceOfVideo.setVisibility(View.VISIBLE);
            holder.tvOriginalPriceOfVideo.setText("\uffe5" + originPrice);
            holder.tvOriginalPriceOfVideo.getPaint().setFlags(holder.tvOriginalPriceOfVideo.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        } else if (holder.tvOriginalPriceOfVideo.getVisibility() == View.VISIBLE) {
            holder.tvOriginalPriceOfVideo.setVisibility(View.GONE);
        }
        holder.tvPriceOfVideo.setText("\uffe5" + price);


        // A non-empty picUrl is loaded as a 160x160 thumbnail. Without a picture, the card falls
        // back to the sender's user icon, the same image as the row avatar.
        String imgUrl = TextUtils.isEmpty(cardInfo.picUrl) ? "" : imageLoaderService.getThumbnailFullPath(cardInfo.picUrl, "160x160");
        if (!TextUtils.isEmpty(imgUrl)) {
            imageLoaderService.loadImage(mContext, holder.ivConnectDoctorHead, imgUrl, R.mipmap.ic_user_default);
        } else {
            imageLoaderService.loadFromUserIcon(mContext, holder.ivConnectDoctorHead, protocol.getMessageIm().fromId, R.mipmap.ic_doctor_default);
        }

        // An empty title or description falls back to a default string resource, so neither line
        // is ever blank.
        holder.tvVideoInterrogationTitle.setText(TextUtils.isEmpty(cardInfo.title) ? mContext.getString(R.string.video_interrogation) : cardInfo.title);

        holder.tvVideoInterrogationValue.setText(TextUtils.isEmpty(cardInfo.desc) ? mContext.getString(R.string.video_interrogation_desc_default_value) : cardInfo.desc);

        // Hidden first, so a recycled holder does not keep another row's divider. It is shown with
        // the interval text of the send date only when needShowTime, given the list as a raw List,
        // returns true.
        holder.mTvTime.setVisibility(View.GONE);
        if (IMTimeStampManager.getInstance().needShowTime(protocol, (List) data)) {
            holder.mTvTime.setVisibility(View.VISIBLE);
            holder.mTvTime.setText(DateUtil.getIntervalTime(protocol.getMessageIm().getMsgSendDate()));
        }

    }

    private int getPrescribeIDfromJson(String json) {
        if (json == null || json.isEmpty())
            return 0;

        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.optInt("prescribeId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Holds the widgets of the wrapped item, looked up once from the layout that
     * onCreateItemViewHolder passes in. Each bind reuses them for whatever row the holder shows.
     */
    static class VideoInterrogationViewHolder extends BaseViewHolder {
        ImageView ivHead;

        ImageView ivConnectDoctorHead;
        TextView tvPriceOfVideo;
        TextView tvOriginalPriceOfVideo;
        TextView tvVideoInterrogationTitle;
        TextView tvVideoInterrogationValue;
        RelativeLayout rlVideoCard;
        private TextView mTvTime;

        public VideoInterrogationViewHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) findView(itemView, R.id.iv_head);
            ivConnectDoctorHead = (ImageView) findView(itemView, R.id.iv_connect_doctor_header_icon);
            tvPriceOfVideo = (TextView) findView(itemView, R.id.tv_price_of_video);
            tvOriginalPriceOfVideo = (TextView) findView(itemView, R.id.tv_original_price_of_video);
            tvVideoInterrogationTitle = (TextView) findView(itemView, R.id.tv_video_interrogation_title);
            tvVideoInterrogationValue = (TextView) findView(itemView, R.id.tv_video_interrogation_value);
            rlVideoCard = (RelativeLayout) findView(itemView, R.id.video_interrogation_layout);
            mTvTime = (TextView) findView(itemView, R.id.tv_time_divider);

        }
    }


}
