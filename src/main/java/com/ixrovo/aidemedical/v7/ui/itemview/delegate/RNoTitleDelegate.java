/*
 * Renders a received robot message whose body is a single image, together with the sender's avatar
 * and an optional time divider. onCreateItemViewHolder inflates the row and wraps it with
 * ViewUtil.addTimeDivider, and the holder then finds its views inside that wrapper.
 * onBindItemViewHolder fills the holder for one list position. Binding requires the item's parser
 * to be a RobotProtocol and throws IllegalArgumentException for any other parser.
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
import com.ixrovo.aidemedical.v7.entities.item.RNoTitleItemInfo;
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

/**
 * Apart from the context and inflater it holds, the delegate keeps no per-item state, so one
 * instance can bind any number of recycled holders.
 */
public class RNoTitleDelegate implements IItemViewDelegate<RNoTitleItemInfo, RNoTitleDelegate.RNoTitleViewHolder> {

    private static final String TAG = "RNoTitleDelegate";

    private Context mContext;

    private LayoutInflater mInflater;

    public RNoTitleDelegate(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RNoTitleViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // Inflating against the parent with attachToRoot false gives the view the parent's layout
        // params without adding it, which leaves attaching to the list.
        View view = mInflater.inflate(R.layout.list_item_msg_no_title, parent, false);
        // The holder is built from the returned wrapper rather than the inflated view, because the
        // time divider lives in the wrapper and findView must reach both the divider and the row's
        // content.
        LinearLayout llTime = ViewUtil.addTimeDivider(view);
        return new RNoTitleViewHolder(llTime);
    }

    @Override
    public void onBindItemViewHolder(RNoTitleViewHolder viewHolder, List<RNoTitleItemInfo> list,
            int position) {
        // A null item is turned into an exception instead of being bound as a blank row.
        RNoTitleItemInfo itemInfo = ListUtil.findByIndex(list, position);
        if (itemInfo == null) {
            throw new IllegalArgumentException("itemInfo maybe not null;");
        }

        if (!(itemInfo.mProtocolParser instanceof RobotProtocol)) {
            throw new IllegalArgumentException("protocolParser not instanceof RobotProtocol!");
        }
        RobotProtocol parser = (RobotProtocol) itemInfo.mProtocolParser;

        ImageLoaderService imageLoaderService = ConnPlug.get().getImageLoaderService();
        // The avatar is looked up by the sender id, with the default doctor icon as the
        // placeholder. A new click listener replaces the one from the holder's previous item.
        imageLoaderService.loadFromUserIcon(mContext, viewHolder.ivHead, parser.mMessageIm.fromId, R.mipmap.ic_doctor_default);
        viewHolder.ivHead.setOnClickListener(new ConsultationDoctorHeaderClickListener(parser.getMessageIm().fromId, mContext));

        // Holders are recycled, so the divider is hidden before the check. Otherwise a divider
        // shown for an earlier item would stay visible. The list is passed as a raw List to the
        // shared timestamp manager.
        viewHolder.mTvTime.setVisibility(View.GONE);
        if (IMTimeStampManager.getInstance().needShowTime(parser, (List) list)) {
            viewHolder.mTvTime.setVisibility(View.VISIBLE);
            viewHolder.mTvTime.setText(DateUtil.getIntervalTime(parser.getMessageIm().getMsgSendDate()));
        }

        // The text view is cleared so a recycled row shows no leftover text under the image.
        viewHolder.tvContent.setText("");
        // PathUtil.isTfsPath picks a remote IM image load or a local file load for the same url.
        // Both loads use the same placeholder.
        if (PathUtil.isTfsPath(itemInfo.url)) {
            imageLoaderService.loadIMImage(mContext, itemInfo.url, "1", viewHolder.rivImg, R.mipmap.im_defalut_img);
        } else {
            imageLoaderService.loadLocalImage(mContext, viewHolder.rivImg, itemInfo.url, R.mipmap.im_defalut_img);
        }
    }

    /**
     * Views are resolved once, when the holder is created, and reused on every bind.
     */
    static class RNoTitleViewHolder extends BaseViewHolder {
        ImageView ivHead;
        ImageView rivImg;
        TextView tvContent;
        TextView mTvTime;

        public RNoTitleViewHolder(View view) {
            super(view);
            ivHead = (ImageView) findView(view, R.id.iv_head);
            rivImg = (ImageView) findView(view, R.id.riv_img);
            tvContent = (TextView) findView(view, R.id.tv_info);
            mTvTime = (TextView) findView(view, R.id.tv_time_divider);
        }
    }

}
