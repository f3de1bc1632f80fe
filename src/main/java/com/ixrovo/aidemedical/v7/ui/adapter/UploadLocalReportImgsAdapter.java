/*
 * Shows local image file paths in a RecyclerView, followed by one trailing add cell, so the item
 * count is the path count plus one. The add cell opens the photo chooser popup. Every image cell
 * opens the delete popup and tells it which position was tapped, and the owner is expected to
 * remove that item through removeData. Each cell's height is a third of the screen width minus
 * 40dp.
 */
package com.ixrovo.aidemedical.v7.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.aidemedical.v7.ui.pop.ChoosePhotoPop;
import com.ixrovo.aidemedical.v7.ui.pop.DeletePhototPop;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.utils.DensityUtil;
import com.ixrovo.aidemedical.v7.utils.ScreenUtils;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import java.util.ArrayList;
import java.util.List;

public class UploadLocalReportImgsAdapter extends RecyclerView.Adapter<UploadLocalReportImgsAdapter.VH> {
    private List<String> datas;
    private Context context;
    private ChoosePhotoPop choosePhotoPop;
    private DeletePhototPop deletePhototPop;
    /**
     * Cell height in pixels. For example, on a 1080 px screen where 40dp is 120 px, the height is
     * (1080 - 120) / 3 = 320.
     */
    private int width;





    public UploadLocalReportImgsAdapter(List<String> data, Context context, ChoosePhotoPop choosePhotoPop, DeletePhototPop deletePhototPop) {
        if (data == null) {
            this.datas = new ArrayList<>();
        } else {
            this.datas = data;
        }

        this.context = context;
        this.choosePhotoPop = choosePhotoPop;
        this.deletePhototPop =deletePhototPop;
        width = (ScreenUtils.getScreenWidth(context)-DensityUtil.dip2px(context,40))/3;
    }


    /**
     * Clears and refills the existing list in place, so a list passed to the constructor is
     * changed as well.
     */
    public void setDatas(List<String> datas) {
        if (this.datas == null) {
            this.datas = new ArrayList<>();
        }
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    public void addDatas(List<String> datas) {
        if (this.datas == null) {
            this.datas = new ArrayList<>();
        }
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * A position at or past the end is ignored. After removal, the full refresh rebinds every
     * cell, so the positions captured by click listeners are renewed.
     */
    public void removeData(int position){
        if(this.datas==null || position >= this.datas.size()){
            return;
        }
        this.datas.remove(position);
        notifyDataSetChanged();
    }

    public List<String> getDatas() {
        return datas;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_upload_imgs, null);
        VH vh = new VH(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        /*
        imgs 为空时，那么直接显示加号，
        当imgs不为空时候，加载图片，
         当图片数字小于9 ，最后一个显示+
         当图片数字大于等于九时，最后一个什么都不显示。
         */
        holder.mIvImgs.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,width));
        // This position is the trailing add cell.
        if(position == datas.size()){
            holder.mIvImgs.setVisibility(View.VISIBLE);
            // This clears any photo left from a recycled image cell, so only the add background
            // shows.
            holder.mIvImgs.setImageDrawable(null);
            holder.mIvImgs.setBackgroundResource(R.drawable.pic_add_upload);
            // With exactly nine paths, the add cell sits at position 9 and is hidden.
            if(position ==9 ){
                holder.mIvImgs.setVisibility(View.GONE);
            }
            //添加图片逻辑
            holder.mIvImgs.setOnClickListener(new NoDoubleClickListener(300) {
                @Override
                public void onViewClick(View v) {
                    // The context must be an Activity, because the popup anchors to its window's
                    // decor view.
                    choosePhotoPop.showWindowDown(((Activity) context).getWindow().getDecorView());
                }
            });
        }else{
            holder.mIvImgs.setVisibility(View.VISIBLE);
            // This removes the add background left from a recycled add cell before the photo
            // loads.
            holder.mIvImgs.setBackgroundResource(0);
            // The stored path is a local file, so it is wrapped with the image loader's file
            // scheme.
            ConnPlug.get().getImageLoaderService().loadImage(context, holder.mIvImgs, ImageDownloader.Scheme.FILE.wrap(datas.get(position)), R.mipmap.coach_fitness_goods_default);
            //删除图片逻辑
            holder.mIvImgs.setOnClickListener(new NoDoubleClickListener(300) {
                @Override
                public void onViewClick(View v) {
                   deletePhototPop.setClickPosition(position);
                    deletePhototPop.showWindowDown(((Activity) context).getWindow().getDecorView());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the add cell.
        return datas.size()+1;
    }



    static class VH extends BaseViewHolder {
        ImageView mIvImgs;

        public VH(View itemView) {
            super(itemView);
            mIvImgs = itemView.findViewById(R.id.img_item);
        }


    }
}
