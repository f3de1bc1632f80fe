/*
 * Binds the loading bubble: the doctor's avatar, an avatar tap that opens the doctor page, and a
 * loading animation. The adapter calls onCreateItemViewHolder to inflate and onBindItemViewHolder
 * per position. Unlike the message rows, the sender id is read straight from the item.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.item.RLoadingItemInfo;
import com.ixrovo.aidemedical.v7.listener.ConsultationDoctorHeaderClickListener;
import com.ixrovo.aidemedical.v7.ui.widget.LoadingView;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;
import com.ixrovo.aidemedical.v7.utils.ListUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import java.util.List;

public class RLoadingDelegate implements IItemViewDelegate<RLoadingItemInfo, RLoadingDelegate.LoadingReceivedViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public RLoadingDelegate(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public LoadingReceivedViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // This layout is not wrapped by ViewUtil.addTimeDivider, so the loading row never shows a
        // time divider.
        View view = mLayoutInflater.inflate(R.layout.robot_item_msg_loading, parent, false);
        return new LoadingReceivedViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(LoadingReceivedViewHolder holderByIndex, List<RLoadingItemInfo> listBySection, int index) {
        // The avatar and the click target both use the item's fromId, with the doctor default icon
        // as placeholder.
        RLoadingItemInfo itemInfo = ListUtil.findByIndex(listBySection, index);

        //渲染头像
        ConnPlug.get().getImageLoaderService().loadFromUserIcon(mContext, holderByIndex.ivHead, itemInfo.fromId,
                R.mipmap.ic_doctor_default);

        //点击 加载页面
        holderByIndex.ivHead.setOnClickListener(new ConsultationDoctorHeaderClickListener(itemInfo.fromId, mContext));

        // 开始播放动画
        holderByIndex.loadingView.startLoadingAnim();
    }

    /**
     * Holds the avatar and the animated LoadingView; startLoadingAnim runs again on every bind.
     */
    static class LoadingReceivedViewHolder extends BaseViewHolder {
        ImageView ivHead;
        LoadingView loadingView;

        public LoadingReceivedViewHolder(View loadingView) {
            super(loadingView);
            ivHead = (ImageView) findView(loadingView, R.id.iv_icon_doctor);
            this.loadingView = (LoadingView) findView(loadingView, R.id.loading_icon);
        }
    }
}
