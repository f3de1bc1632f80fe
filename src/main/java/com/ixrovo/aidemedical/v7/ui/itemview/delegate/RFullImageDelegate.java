/*
 * Builds and binds chat list rows that show an image sent by the robot, with the sender's avatar
 * and an optional time label. onCreateItemViewHolder inflates list_item_msg_img, passes it through
 * ViewUtil.addTimeDivider and wraps the result in FullImageReceivedViewHolder, which looks up the
 * child views once. onBindItemViewHolder takes the item at the given position and requires its
 * parser to be a RobotProtocol. It then uses the shared ImageLoaderService from ConnPlug for both
 * the avatar and the message image, choosing the image source with PathUtil.isTfsPath on the item
 * url.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.item.RFullImageItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.ConsultationDoctorHeaderClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.DateUtil;
import com.ixrovo.aidemedical.v7.utils.IMTimeStampManager;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.aidemedical.v7.utils.PathUtil;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.ImageLoaderService;

import java.util.List;

public class RFullImageDelegate implements IItemViewDelegate<RFullImageItemInfo, RFullImageDelegate.FullImageReceivedViewHolder> {
    private static final String TAG = "RFullImageDelegate";

    private Context mContext;
    private LayoutInflater mInflater;

    public RFullImageDelegate(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public FullImageReceivedViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // Inflating with attachToRoot false takes layout parameters from the parent without adding
        // the row to it, which leaves attaching to the caller.
        View view = mInflater.inflate(R.layout.list_item_msg_img, parent, false);
        // The holder is built from the view this returns rather than the raw inflated layout, so
        // every findView lookup, including tv_time_divider, runs against the returned view.
        view = ViewUtil.addTimeDivider(view);
        return new FullImageReceivedViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(FullImageReceivedViewHolder holder, List<RFullImageItemInfo> itemList, int position) {
        RFullImageItemInfo info = ListUtil.findByIndex(itemList, position);
        IProtocolParser protocolParser = info.mProtocolParser;
        // Only robot messages are accepted: any other parser type, including null, ends the bind
        // with IllegalArgumentException before the cast below.
        if (!(protocolParser instanceof RobotProtocol)){
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        }
        RobotProtocol mProtocol = (RobotProtocol) protocolParser;
        ImageLoaderService imageLoaderService = ConnPlug.get().getImageLoaderService();
        // The avatar is keyed by the sender id and falls back to ic_doctor_default; the click
        // listener gets the same id.
        imageLoaderService.loadFromUserIcon(mContext, holder.ivHead, mProtocol.mMessageIm.fromId, R.mipmap.ic_doctor_default);
        holder.ivHead.setOnClickListener(new ConsultationDoctorHeaderClickListener(
                mProtocol.getMessageIm().fromId, mContext));

        // Hidden first because holders are reused, so a row that showed a time for an earlier item
        // does not keep it when needShowTime says no. The raw List cast drops the element type so
        // the typed list can be passed.
        holder.mTvTime.setVisibility(View.GONE);
        if (IMTimeStampManager.getInstance().needShowTime(mProtocol, (List) itemList)){
            holder.mTvTime.setVisibility(View.VISIBLE);
            holder.mTvTime.setText(DateUtil.getIntervalTime(mProtocol.getMessageIm().getMsgSendDate()));
        }

        // This row has no caption, so the title is blanked on every bind to clear text left in the
        // reused view.
        holder.tvTitle.setText("");

        // A url that isTfsPath accepts goes through loadIMImage, and any other url is handed to
        // loadLocalImage; both branches use im_defalut_img as the placeholder.
        if (PathUtil.isTfsPath(info.url)) {
            imageLoaderService.loadIMImage(mContext, info.url, "1",
                    holder.rivImg, R.mipmap.im_defalut_img);
        }else {// local file
            imageLoaderService.loadLocalImage(mContext, holder.rivImg, info.url, R.mipmap.im_defalut_img);
        }
    }

    /**
     * Holds the avatar, image, title and time views found in the row, so that each bind skips the
     * id lookups.
     */
    static class FullImageReceivedViewHolder extends BaseViewHolder {
        ImageView ivHead;
        ImageView rivImg;
        TextView tvTitle;
        TextView mTvTime;

        public FullImageReceivedViewHolder(View view) {
            super(view);
            ivHead = findView(view, R.id.iv_head);
            rivImg = findView(view, R.id.riv_img);
            tvTitle = findView(view, R.id.tv_title);
            mTvTime = findView(view, R.id.tv_time_divider);
        }
    }
}
