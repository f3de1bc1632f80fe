/*
 * Image view that can set its own height to a fixed fraction of a given width and then tell a
 * registered listener that its size changed; the ratio is IMAGE_HEIGHT_RATE and the listener sits
 * in mOnViewChangerListener.
 */
package com.ixrovo.aidemedical.v7.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class TopBannerImageView extends ImageView {

    private static final float    IMAGE_HEIGHT_RATE  = 0.50666666F; //高度与宽度之比

    OnViewChangerListener         mOnViewChangerListener;

    public TopBannerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TopBannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopBannerImageView(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
    }

    /**
     * A width of zero or less changes nothing and fires no callback; otherwise layout params must
     * already exist. Example: width 750 gives 750 * 0.50666666 = 379.99..., truncated to 379.
     */
    private void updateViewHeight(int viewWidth) {
        if (0 < viewWidth) {
            final ViewGroup.LayoutParams params = getLayoutParams();
            int height = (int) (viewWidth * IMAGE_HEIGHT_RATE);
            params.height = height;
            setLayoutParams(params);
            if (mOnViewChangerListener != null) {
                mOnViewChangerListener.onViewChange();
            }
        }
    }

    public void setOnViewChangerListener(OnViewChangerListener listener) {
        this.mOnViewChangerListener = listener;
    }

    public interface OnViewChangerListener {
        void onViewChange();
    }
}
