/*
 * Binds one image row of the consulting-guide list. The row item must be a CGSImageItemInfo. Its
 * image path goes to the plugin's image loader, and its upload status picks which of the progress
 * and failure views appear. Tapping the failure view changes that item's status in place and posts
 * the same item object on the default EventBus, so the receiver gets the row's own instance.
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
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 用户发的图片：右侧图片气泡，显示本地图片和上传状态；上传失败时点失败标记，
 * 通过 EventBus 把这一行交回导诊页重新上传。
 */
public class ConsultGuideSImgDelegate implements IItemViewDelegate<BaseItemInfo, ConsultGuideSImgDelegate.ViewHolder> {

    private Context mContext;

    public ConsultGuideSImgDelegate(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // Passing false keeps the inflater from adding the row to parent, which only supplies
        // layout params here.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.pm_item_consult_guide_s_img, parent, false));
    }

    @Override
    public void onBindItemViewHolder(ViewHolder holder, List<BaseItemInfo> datas, int position) {
        BaseItemInfo item = datas.get(position);
        // Rows of any other BaseItemInfo type return early, leaving whatever the holder showed
        // before untouched.
        if (!(item instanceof CGSImageItemInfo)) {
            return;
        }
        final CGSImageItemInfo imageItem = (CGSImageItemInfo) item;
        ConnPlug.get().getImageLoaderService().loadImage(mContext, holder.mImageView, imageItem.imgPath,
                R.drawable.icon_load_default_bg);
        // Both views are reset on every bind, so a reused holder never keeps an old status; any
        // status other than uploading or failed hides both.
        holder.mUploadingView.setVisibility(imageItem.uploadStatus == CGSImageItemInfo.UPLOAD_STATUS_UPLOADING
                ? View.VISIBLE : View.GONE);
        holder.mFailedView.setVisibility(imageItem.uploadStatus == CGSImageItemInfo.UPLOAD_STATUS_FAILED
                ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind so the click always acts on this row's item, not one
        // left from a recycled holder.
        holder.mFailedView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onViewClick(View view) {
                // Status is set to uploading before posting; the views are not changed here, so
                // the progress view only appears on the next bind.
                imageItem.uploadStatus = CGSImageItemInfo.UPLOAD_STATUS_UPLOADING;
                EventBus.getDefault().post(imageItem);
            }
        });
    }

    public static class ViewHolder extends BaseViewHolder {

        private ImageView mImageView;
        private View mUploadingView;
        private View mFailedView;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = findView(itemView, R.id.iv_guide_msg_img);
            mUploadingView = findView(itemView, R.id.pb_guide_msg_uploading);
            mFailedView = findView(itemView, R.id.tv_guide_msg_failed);
        }
    }
}
