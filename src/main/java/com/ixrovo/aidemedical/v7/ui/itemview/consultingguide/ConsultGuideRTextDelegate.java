/*
 * Row delegate for a line of text from the guide doctor. onCreateItemViewHolder inflates the
 * bubble layout chosen at construction, the default text bubble or one given by a subclass, and
 * binding writes the row's obtainData value into the tv_guide_msg_content view. Any row data
 * object works because its toString is what gets shown.
 */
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
 * 导诊医生说的一句话：左侧文字气泡，行数据是文字。
 */
public class ConsultGuideRTextDelegate implements IItemViewDelegate<BaseItemInfo, ConsultGuideRTextDelegate.ViewHolder> {

    private Context mContext;
    /**
     * Fixed for each instance, so every row this delegate creates uses one bubble layout.
     */
    private final int mLayoutId;

    public ConsultGuideRTextDelegate(Context context) {
        // The public constructor always uses the default left-side text bubble.
        this(context, R.layout.pm_item_consult_guide_r_text);
    }

    /** The same text row in another bubble layout (its text view is tv_guide_msg_content). */
    protected ConsultGuideRTextDelegate(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    @Override
    public ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // Inflated with the stored Context rather than the parent's, so the layout resources come
        // from the Context given at construction.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindItemViewHolder(ViewHolder holder, List<BaseItemInfo> datas, int position) {
        // A null value is shown as an empty string, which also clears text left on a recycled
        // holder. Any other value is shown through its toString.
        Object text = datas.get(position).obtainData();
        holder.mContentView.setText(text == null ? "" : text.toString());
    }

    public static class ViewHolder extends BaseViewHolder {

        private TextView mContentView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, and every layout this delegate inflates must contain this
            // id.
            mContentView = findView(itemView, R.id.tv_guide_msg_content);
        }
    }
}
