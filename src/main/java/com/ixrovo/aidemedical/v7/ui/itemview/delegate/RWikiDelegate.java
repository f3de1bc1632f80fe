/*
 * Renders a received card message in a chat list: onCreateItemViewHolder inflates the row, and
 * onBindItemViewHolder fills that holder for the item at a position. Binding needs the item to
 * carry a RobotProtocol, which supplies the sender avatar, the avatar click target and the send
 * time. The title and description come from the item's CardMessageInfo. The item's onClick flag
 * chooses between a card that opens a web page and a card whose empty title falls back to a
 * default string.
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
import com.ixrovo.aidemedical.v7.entities.item.RWikiItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.ConsultationDoctorHeaderClickListener;
import com.ixrovo.aidemedical.v7.listener.H5ActivityClickListener;
import com.ixrovo.aidemedical.v7.model.item.CardMessageInfo;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.DateUtil;
import com.ixrovo.aidemedical.v7.utils.IMTimeStampManager;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import java.util.List;

public class RWikiDelegate implements IItemViewDelegate<RWikiItemInfo, RWikiDelegate.WikiReceivedViewHolder>{
    private static final String TAG = RWikiDelegate.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;
    public RWikiDelegate(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public WikiReceivedViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.list_item_msg_wiki, parent, false);
        // The holder is built from the view that addTimeDivider returns, and that view is where
        // the holder looks up tv_time_divider.
        view = ViewUtil.addTimeDivider(view);
        return new WikiReceivedViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(WikiReceivedViewHolder holder, List<RWikiItemInfo> itemInfoList, int position) {
        // Rows are reused, and a click listener is set below only in some branches, so the
        // previous row's listener is cleared first.
        holder.llMsg.setOnClickListener(null);
        RWikiItemInfo itemInfo = ListUtil.findByIndex(itemInfoList, position);
        // A missing item, or a parser of another type, stops binding with IllegalArgumentException
        // instead of leaving a half-filled row.
        if (itemInfo == null){
            throw  new IllegalArgumentException("itemInfo maybe not null;");
        }
        IProtocolParser protocolParser = itemInfo.mProtocolParser;
        if (!(protocolParser instanceof RobotProtocol)){
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        }
        RobotProtocol robotProtocol = (RobotProtocol) protocolParser;
        ConnPlug.get().getImageLoaderService().loadFromUserIcon(mContext,holder.ivHead,robotProtocol.mMessageIm.fromId,R.mipmap.ic_doctor_default);
        holder.ivHead.setOnClickListener(new ConsultationDoctorHeaderClickListener(robotProtocol.getMessageIm().fromId,mContext));
        // The time label is hidden by default and shown only when IMTimeStampManager decides,
        // against the whole list, that this message needs one. A reused row therefore never keeps
        // an old timestamp.
        holder.mTvTime.setVisibility(View.GONE);
        if(IMTimeStampManager.getInstance().needShowTime(robotProtocol,itemInfoList)) {
            holder.mTvTime.setVisibility(View.VISIBLE);
            holder.mTvTime.setText(DateUtil.getIntervalTime(robotProtocol.getMessageIm().getMsgSendDate()));
        }
        // Any exception here, such as a null mCardMessageInfo, is printed and swallowed. In that
        // case title and content stay empty, as they are cleared before the card is read.
        holder.tvTitle.setText("");
        holder.tvContent.setText("");
        try {
            CardMessageInfo cardMessageInfo = itemInfo.mCardMessageInfo;
            // With onClick set, the title is shown as given. Only when desc is non-empty does the
            // row get an H5ActivityClickListener built with the card's picUrl. With desc empty no
            // listener is attached, and the listener cleared at the top stays cleared.
            if (itemInfo.onClick){
                holder.tvTitle.setText(cardMessageInfo.title);
                if (!TextUtils.isEmpty(cardMessageInfo.desc)){
                    holder.tvContent.setText(cardMessageInfo.desc);
                    String h5Url = cardMessageInfo.picUrl;
                    holder.llMsg.setOnClickListener(new H5ActivityClickListener(1000,mContext,h5Url));
                }
            }
            else {
                // Without onClick, an empty or null title is replaced by the health_suggestion
                // string, so the heading is never blank when the card is present.
                holder.tvTitle.setText(TextUtils.isEmpty(cardMessageInfo.title) ? holder.tvTitle.getContext().getString(R.string.health_suggestion) : cardMessageInfo.title);
                if (!TextUtils.isEmpty(cardMessageInfo.desc)){
                    holder.tvContent.setText(cardMessageInfo.desc);
                    holder.llMsg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Caches the avatar, clickable message body, title, content and time-divider views, found once
     * per inflated row.
     */
    static class WikiReceivedViewHolder extends BaseViewHolder{
        ImageView ivHead;
        LinearLayout llMsg;
        TextView tvTitle;
        TextView tvContent;
        TextView mTvTime;
        public WikiReceivedViewHolder(View itemView) {
            super(itemView);
            ivHead = findView(itemView,R.id.iv_icon_doctor);
            llMsg = findView(itemView,R.id.ll_wiki_msg);
            tvTitle = findView(itemView,R.id.tv_title);
            tvContent = findView(itemView,R.id.tv_content);
            mTvTime = findView(itemView, R.id.tv_time_divider);
        }
    }
}
