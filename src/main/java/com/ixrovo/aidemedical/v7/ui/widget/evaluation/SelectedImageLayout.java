/*
 * Stacks an icon and a selection marker inflated from layout_selected_image, showing the marker
 * while selected and otherwise applying the visibility held by a Presenter, INVISIBLE unless
 * changed. Every constructor runs init, so the two image views and the Presenter exist before any
 * setter is called.
 */
package com.ixrovo.aidemedical.v7.ui.widget.evaluation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.consultation.connectionplug.ConnPlug;

public class SelectedImageLayout extends RelativeLayout {

    private ImageView mIconIv;
    private ImageView mSelectedIv;
    private Presenter mPresenter;

    public SelectedImageLayout(Context context) {
        super(context);
        init();
    }

    public SelectedImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectedImageLayout(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The value is only stored; the marker's visibility changes on the next setSelected(false),
     * not immediately.
     */
    public void setSelectedImageVisibility(@Presenter.Visibility int visibility) {
        mPresenter.setSelectedImageVisibility(visibility);
    }

    /**
     * The one value is applied to both width and height, keeping the icon square.
     */
    public void setWidthHeight(int width) {
        ViewGroup.LayoutParams layoutParams = mIconIv.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(getContext(), null);
        }
        layoutParams.width = width;
        layoutParams.height = width;
        mIconIv.setLayoutParams(layoutParams);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            mSelectedIv.setVisibility(View.VISIBLE);
        } else {
            mSelectedIv.setVisibility(mPresenter.getSelectedImageVisibility());
        }
        // Mirroring selection onto the icon lets a state-list drawable on it switch together with
        // the layout.
        mIconIv.setSelected(selected);
    }

    public void setIconUrl(String url) {
        ConnPlug.get().getImageLoaderService().loadImage(getContext(), mIconIv, url, R.drawable.icon_flower);
    }

    public void setImageResource(int icon, int selected) {
        mIconIv.setImageResource(icon);
        mSelectedIv.setImageResource(selected);
    }

    public void init() {
        mPresenter = new Presenter();
        // Attaching to this makes the returned view this layout itself, so the lookups below
        // search its newly added children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_selected_image, this);
        mIconIv = view.findViewById(R.id.icon);
        mSelectedIv = view.findViewById(R.id.selected);
    }
}
