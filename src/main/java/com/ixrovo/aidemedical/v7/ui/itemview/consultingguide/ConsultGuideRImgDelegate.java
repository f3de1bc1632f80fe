/*
 * Row delegate for an image sent by the guide doctor. It inflates the left-side image bubble with
 * the Context given at construction, and at bind time it asks the host's image loader from
 * ConnPlug to load the row's imgUrl into the bubble, passing icon_load_default_bg as the loader's
 * default image. Rows in the shared list that are not CGSImageItemInfo are left unbound.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.consultingguide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.fee.BaseItemInfo;
import com.ixrovo.aidemedical.v7.entities.guide.CGSImageItemInfo;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import java.util.List;

/**
 * 导诊医生发的图片：左侧图片气泡，图片由宿主加载。
 */
public class ConsultGuideRImgDelegate implements IItemViewDelegate<BaseItemInfo, ConsultGuideRImgDelegate.ViewHolder> {

    /**
     * Used both to inflate the row and as the Context passed to the image loader, so resources
     * come from this Context, not from the parent's.
     */
    private Context mContext;

    public ConsultGuideRImgDelegate(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.pm_item_consult_guide_r_img, parent, false));
    }

    @Override
    public void onBindItemViewHolder(ViewHolder holder, List<BaseItemInfo> datas, int position) {
        BaseItemInfo item = datas.get(position);
        // Only CGSImageItemInfo carries an imgUrl, so other item types do not start a load.
        if (item instanceof CGSImageItemInfo) {
            ConnPlug.get().getImageLoaderService().loadImage(mContext, holder.mImageView,
                    ((CGSImageItemInfo) item).imgUrl, R.drawable.icon_load_default_bg);
        }
    }

    public static class ViewHolder extends BaseViewHolder {

        private ImageView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            // findView from BaseViewHolder looks up the bubble's ImageView once per holder, not on
            // every bind.
            mImageView = findView(itemView, R.id.iv_guide_msg_img);
        }
    }
}
