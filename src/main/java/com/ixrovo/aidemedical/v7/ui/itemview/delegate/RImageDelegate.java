/*
 * Builds and binds chat rows that show a still image sent by the robot, with the sender's avatar
 * and an optional time label. onCreateItemViewHolder inflates robot_item_img, wraps it with
 * ViewUtil.addTimeDivider and looks up the avatar, masked image and time views.
 * onBindItemViewHolder requires a non-null item backed by a RobotProtocol. It then uses one
 * ImageLoaderService from ConnPlug for the avatar and for the image, and the image is loaded
 * through loadIMImage whatever its url.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.item.RImageItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.ConsultationDoctorHeaderClickListener;
import com.ixrovo.aidemedical.v7.listener.ConsultationImageClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.CircleImageView;
import com.ixrovo.aidemedical.v7.ui.widget.MaskImage;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.DateUtil;
import com.ixrovo.aidemedical.v7.utils.IMTimeStampManager;
import com.ixrovo.aidemedical.v7.utils.ImImageMsgUtil;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.ImageLoaderService;

import java.util.List;

public class RImageDelegate implements IItemViewDelegate<RImageItemInfo, RImageDelegate.ImageReceivedViewHolder> {
    private static final String TAG = "RImageDelegate";

    private Context mContext;
    private LayoutInflater mInflater;

    public RImageDelegate(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public ImageReceivedViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.robot_item_img, parent, false);
        // The holder's lookups run on the returned view, so they see the row as this call leaves
        // it.
        view = ViewUtil.addTimeDivider(view);
        return new ImageReceivedViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(ImageReceivedViewHolder holder, List<RImageItemInfo> itemList, int position) {
        RImageItemInfo itemInfo = ListUtil.findByIndex(itemList, position);
        // When findByIndex yields null, the bind ends with IllegalArgumentException before any
        // view changes.
        if (itemInfo == null) {
            throw new IllegalArgumentException("itemInfo maybe not null;");
        }

        IProtocolParser protocolParser = itemInfo.mProtocolParser;
        if (!(protocolParser instanceof RobotProtocol)) {
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        }
        // This cast cannot fail after the instanceof check above. The protocol supplies the sender
        // id and the send date used below.
        RobotProtocol mProtocol = (RobotProtocol) protocolParser;
        ImageLoaderService imageLoaderService = ConnPlug.get().getImageLoaderService();
        // The avatar is made visible on each bind, loaded by sender id with ic_doctor_default as
        // the fallback, and wired to the header listener with the same id.
        holder.mCHeadView.setVisibility(View.VISIBLE);
        imageLoaderService.loadFromUserIcon(mContext, holder.mCHeadView, mProtocol.mMessageIm.fromId,
                R.mipmap.ic_doctor_default);
        holder.mCHeadView.setOnClickListener(new ConsultationDoctorHeaderClickListener(
                mProtocol.mMessageIm.fromId, mContext));

        // The image view goes through ImImageMsgUtil.changView before loading, using the view's
        // own Context.
        ImImageMsgUtil.changView(holder.mRivMsg, 1f,
                holder.mRivMsg.getContext());
        // Unlike RFullImageDelegate, there is no local-path branch: every url goes to loadIMImage
        // with im_defalut_img as the placeholder, and the same url is handed to the click
        // listener.
        imageLoaderService.loadIMImage(mContext, itemInfo.url, "1",
                holder.mRivMsg, R.mipmap.im_defalut_img);
        holder.mRivMsg.setOnClickListener(new ConsultationImageClickListener(mContext, itemInfo.url));

        // Hidden first so a reused row shows a time only when needShowTime returns true for this
        // message; the text is the interval since the send date.
        holder.mTvTime.setVisibility(View.GONE);
        if (IMTimeStampManager.getInstance().needShowTime(mProtocol, (List) itemList)) {
            holder.mTvTime.setVisibility(View.VISIBLE);
            holder.mTvTime.setText(DateUtil.getIntervalTime(mProtocol.getMessageIm().getMsgSendDate()));
        }
    }

    /**
     * Holds the avatar, masked image and time views found by id in the row, so binds avoid
     * repeated lookups.
     */
    static class ImageReceivedViewHolder extends BaseViewHolder {
        private CircleImageView mCHeadView;
        private MaskImage mRivMsg;
        private TextView mTvTime;

        public ImageReceivedViewHolder(View view) {
            super(view);
            mCHeadView = findView(view, R.id.iv_head_left);
            mRivMsg = findView(view, R.id.riv_msg);
            mTvTime = findView(view, R.id.tv_time_divider);
        }
    }
}
