/*
 * Animates a view's layout height from its current height to a target, writing the layout params
 * on each frame and requesting a new layout. setNewHeight must be called before the animation
 * runs, and after the view has been laid out, because it samples getHeight() at that moment;
 * without the call, both fields are zero and each frame sets the height to 0.
 */
package com.ixrovo.aidemedical.v7.ui.widget.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {

    private View view;
    //控件高度的变化量
    private int deltaHeight;
    private int startHeight;
    private boolean largen;

    public ResizeAnimation(View v) {
        view = v;
    }
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t){
        //原理是让控件的尺寸从0到最大尺寸变化，在将尺寸的增量加在起始尺寸上
        if (largen)
        {
            // With a start of 100px and a target of 300px, the delta is 200, so at
            // interpolatedTime 0.5 the height is 100 + 100 = 200px; the cast drops fractions.
            view.getLayoutParams().height = (int) (startHeight + deltaHeight * interpolatedTime);
        }
        else
        {
            view.getLayoutParams().height = (int) (startHeight - deltaHeight * interpolatedTime);
        }
        view.setBackgroundColor(view.getDrawingCacheBackgroundColor());
        view.requestLayout();
    }

    //使用方便的外部调用接口
    public void setNewHeight(int newHeight)
    {
        startHeight = view.getHeight();
        // Equal heights take the shrink branch with a delta of 0, so each frame leaves the height
        // unchanged.
        if (newHeight > startHeight)
        {
            largen = true;
            deltaHeight = newHeight - startHeight;
        }
        else
        {
            largen = false;
            deltaHeight = startHeight - newHeight;
        }

    }

    @Override
    public boolean willChangeBounds() {
        // Reports to the framework that this animation changes the view's bounds, as it does
        // through the layout params.
        return true;
    }
}
