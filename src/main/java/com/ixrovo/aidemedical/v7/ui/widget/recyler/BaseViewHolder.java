package com.ixrovo.aidemedical.v7.ui.widget.recyler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表行的 ViewHolder 基类。子类在构造方法里用 findView 取出各个子控件。
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Looks up a child of root by id, typed by the caller. Returns null when root has no view
     * with that id.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(View root, int id) {
        return (T) root.findViewById(id);
    }
}
