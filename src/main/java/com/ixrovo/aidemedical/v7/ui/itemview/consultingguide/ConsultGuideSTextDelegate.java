package com.ixrovo.aidemedical.v7.ui.itemview.consultingguide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.fee.BaseItemInfo;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.BaseViewHolder;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.IItemViewDelegate;

import java.util.List;

/**
 * 用户的回答：右侧文字气泡（选项、输入的文字、就诊人、年龄），行数据是文字。
 */
public class ConsultGuideSTextDelegate implements IItemViewDelegate<BaseItemInfo, ConsultGuideSTextDelegate.ViewHolder> {

    private Context mContext;

    public ConsultGuideSTextDelegate(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.pm_item_consult_guide_s_text, parent, false));
    }

    @Override
    public void onBindItemViewHolder(ViewHolder holder, List<BaseItemInfo> datas, int position) {
        Object text = datas.get(position).obtainData();
        holder.mContentView.setText(text == null ? "" : text.toString());
    }

    public static class ViewHolder extends BaseViewHolder {

        private TextView mContentView;

        public ViewHolder(View itemView) {
            super(itemView);
            mContentView = findView(itemView, R.id.tv_guide_msg_content);
        }
    }
}
