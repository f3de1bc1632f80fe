/*
 * Builds and binds chat rows that show an animated GIF sent by the robot, with the sender's avatar
 * and an optional time label. onCreateItemViewHolder inflates robot_item_gif, wraps it with
 * ViewUtil.addTimeDivider and keeps the GifImageView, avatar and time views in
 * GifReceivedViewHolder. onBindItemViewHolder looks up the item and rejects a missing item or a
 * non-RobotProtocol parser. It then loads the GIF and the avatar through the ImageLoaderService
 * from ConnPlug and attaches click listeners to both.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.item.RGifItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.listener.ConsultationDoctorHeaderClickListener;
import com.ixrovo.aidemedical.v7.listener.ConsultationImageClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.CircleImageView;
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

import pl.droidsonroids.gif.GifImageView;

public class RGifDelegate implements IItemViewDelegate<RGifItemInfo, RGifDelegate.GifReceivedViewHolder> {
    private static final String TAG = "RGifDelegate";

    private Context mContext;
    private LayoutInflater mInflater;

    public RGifDelegate(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public GifReceivedViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.robot_item_gif, parent, false);
        // Later lookups such as tv_time_divider run on the view returned here, not on the inflated
        // layout.
        view = ViewUtil.addTimeDivider(view);
        return new GifReceivedViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(GifReceivedViewHolder holder, List<RGifItemInfo> itemList, int position) {
        RGifItemInfo itemInfo = ListUtil.findByIndex(itemList, position);
        // When findByIndex yields null, the bind stops here with IllegalArgumentException before
        // any view is touched.
        if (itemInfo == null) {
            throw new IllegalArgumentException("itemInfo maybe not null;");
        }

        IProtocolParser protocolParser = itemInfo.mProtocolParser;
        // Only RobotProtocol items are bound, and a null parser fails instanceof as well, so the
        // cast below cannot throw ClassCastException.
        if (!(protocolParser instanceof RobotProtocol)) {
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        }

        RobotProtocol mProtocol = (RobotProtocol) protocolParser;
        ImageLoaderService imageLoaderService = ConnPlug.get().getImageLoaderService();
        // ImImageMsgUtil.changView adjusts the GIF view before the load starts; its Context is
        // taken from the avatar view in the same row.
        ImImageMsgUtil.changView(holder.mRivMsg, 1f,
                holder.mIvHeaderLeft.getContext());
        imageLoaderService.loagGifImgage(mContext, holder.mRivMsg, itemInfo.url, R.drawable.im_defalut_img);

        // Set visible on every bind, so the avatar does not depend on the visibility left by the
        // layout or by an earlier bind of this reused holder.
        holder.mIvHeaderLeft.setVisibility(View.VISIBLE);
        imageLoaderService.loadFromUserIcon(mContext, holder.mIvHeaderLeft, mProtocol.mMessageIm.fromId, R.mipmap.ic_doctor_default);
        holder.mIvHeaderLeft.setOnClickListener(new ConsultationDoctorHeaderClickListener(
                mProtocol.mMessageIm.fromId, mContext));
        // Tapping the GIF hands its url to ConsultationImageClickListener, and the new listener
        // replaces the one from the holder's previous item.
        holder.mRivMsg.setOnClickListener(new ConsultationImageClickListener(mContext, itemInfo.url));

        // Reset to hidden first, so a reused holder shows the time only when needShowTime returns
        // true for this message against the whole list.
        holder.mTvTime.setVisibility(View.GONE);
        if (IMTimeStampManager.getInstance().needShowTime(mProtocol, (List) itemList)){
            holder.mTvTime.setVisibility(View.VISIBLE);
            holder.mTvTime.setText(DateUtil.getIntervalTime(mProtocol.getMessageIm().getMsgSendDate()));
        }
    }

    static class GifReceivedViewHolder extends BaseViewHolder {
        private GifImageView mRivMsg;
        private CircleImageView mIvHeaderLeft;
        private TextView mTvTime;

        public GifReceivedViewHolder(View view) {
            super(view);
            mRivMsg = findView(view, R.id.riv_msg);
            mIvHeaderLeft = findView(view, R.id.iv_head_left);
            mTvTime = findView(view, R.id.tv_time_divider);
        }
    }
}
