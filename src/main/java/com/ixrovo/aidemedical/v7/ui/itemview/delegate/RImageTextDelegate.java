/*
 * Builds and binds chat rows that show a card from the robot with a picture, a title and a
 * description, plus the sender's avatar and an optional time label. onCreateItemViewHolder
 * inflates list_item_msg_img_text, wraps it with ViewUtil.addTimeDivider and looks up the views.
 * onBindItemViewHolder clears the body's click listener and requires a non-null item backed by a
 * RobotProtocol. It then loads the avatar, sets the time label and fills the card. When
 * CardMessageInfo is missing, error strings replace the card text, and the picture and listener
 * are left unset.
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
import com.ixrovo.aidemedical.v7.entities.item.RImageTextItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.ConsultationDoctorHeaderClickListener;
import com.ixrovo.aidemedical.v7.model.item.CardMessageInfo;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.DateUtil;
import com.ixrovo.aidemedical.v7.utils.IMTimeStampManager;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.ImageLoaderService;

import java.util.List;

public class RImageTextDelegate implements IItemViewDelegate<RImageTextItemInfo, RImageTextDelegate.ImageTextReceivedViewHolder> {
    private static final String TAG = "RImageTextDelegate";

    private Context mContext;
    private LayoutInflater mInflater;

    public RImageTextDelegate(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ImageTextReceivedViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.list_item_msg_img_text, parent, false);
        view = ViewUtil.addTimeDivider(view);
        return new ImageTextReceivedViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(ImageTextReceivedViewHolder holder, List<RImageTextItemInfo> itemList, int position) {
        // Cleared first so that a holder reused from a row that had a card keeps no listener when
        // this item has none.
        holder.llMsg.setOnClickListener(null);
        RImageTextItemInfo itemInfo = ListUtil.findByIndex(itemList, position);
        // When findByIndex yields null, the bind ends with IllegalArgumentException before any
        // view is filled.
        if (itemInfo == null) {
            throw new IllegalArgumentException("itemInfo maybe not null;");
        }

        IProtocolParser protocolParser = itemInfo.mProtocolParser;
        if (!(protocolParser instanceof RobotProtocol)) {
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        }
        // This cast cannot fail after the instanceof check; the protocol provides the sender id
        // for the avatar and the send date for the time label.
        RobotProtocol mProtocol = (RobotProtocol) protocolParser;
        ImageLoaderService imageLoaderService = ConnPlug.get().getImageLoaderService();
        imageLoaderService.loadFromUserIcon(mContext, holder.ivHead, mProtocol.mMessageIm.fromId, R.mipmap.ic_doctor_default);
        holder.ivHead.setOnClickListener(new ConsultationDoctorHeaderClickListener(
                mProtocol.getMessageIm().fromId, mContext));

        // Reset to hidden so a reused row shows a time only when needShowTime selects this message
        // within the whole list.
        holder.mTvTime.setVisibility(View.GONE);
        if (IMTimeStampManager.getInstance().needShowTime(mProtocol, (List) itemList)){
            holder.mTvTime.setVisibility(View.VISIBLE);
            holder.mTvTime.setText(DateUtil.getIntervalTime(mProtocol.getMessageIm().getMsgSendDate()));
        }

        CardMessageInfo cardMessageInfo = itemInfo.mCardMessageInfo;
        // With no card, the title and content show the error_msg_title and error_json_parse
        // strings, and rivImg keeps whatever image it last had.
        if (cardMessageInfo == null){
            holder.tvTitle.setText(holder.tvTitle.getContext().getString(R.string.error_msg_title));
            holder.tvContent.setText(holder.tvTitle.getContext().getString(R.string.error_json_parse));
        }else {
            // An empty or null title or desc becomes "". For example, a card with title "Diet
            // tips" and a null desc shows the title above a blank content line. The picture comes
            // from picUrl through loadIMImage.
            holder.tvTitle.setText(TextUtils.isEmpty(cardMessageInfo.title)?"":cardMessageInfo.title);
            holder.tvContent.setText(TextUtils.isEmpty(cardMessageInfo.desc)?"":cardMessageInfo.desc);
            imageLoaderService.loadIMImage(mContext, cardMessageInfo.picUrl, "1",
                    holder.rivImg, R.mipmap.im_defalut_img);
            // A listener is set only for rows with a card, which pairs with the reset at the top
            // of the bind.
            holder.llMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Holds the avatar, picture, title, content, body layout and time label found by id in the
     * row.
     */
    static class ImageTextReceivedViewHolder extends BaseViewHolder {
        ImageView ivHead;
        ImageView rivImg;
        TextView tvTitle;
        TextView tvContent;
        LinearLayout llMsg;
        TextView mTvTime;

        public ImageTextReceivedViewHolder(View view) {
            super(view);
            ivHead = findView(view, R.id.iv_head);
            rivImg = findView(view, R.id.riv_img);
            tvTitle = findView(view, R.id.tv_title);
            tvContent = findView(view, R.id.tv_content);
            llMsg = findView(view, R.id.ll_msg);
            mTvTime = findView(view, R.id.tv_time_divider);
        }
    }
}
