/*
 * Resizes an image message view so the picture fits a box taken from four dimension resources
 * while keeping its aspect ratio. The longer side gets the maximum for that side, and the other
 * side is scaled from it but never falls below its minimum. The new layout params are then written
 * back onto the view.
 */
package com.ixrovo.aidemedical.v7.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.aidemedical.v7.R;

/**
 * Desc:消息图片
 */
public class ImImageMsgUtil {
    /**
     * scale is width over height. A null view is ignored, and a scale of zero or less leaves the
     * params as they were, though they are still reapplied.
     */
    public static void changView(View v, float scale, Context context) {
        //判断view 是否为空
        if (v == null) {
            return;
        }
        ViewGroup.LayoutParams params = v.getLayoutParams();
        //得到最大宽高
        int maxwidth = getMaxWidth(context);
        int maxheight = getMaxHeight(context);
        //得到最小宽高
        int minwidth = getSmallWidth(context);
        int minheight = getSmallHeight(context);

        if (scale > 1) {    //图片更宽
            // Wider images take the full maximum width. For example, maxwidth 200 and scale 2.5
            // give a height of 80, which is raised to minheight if minheight is larger.
            params.width = maxwidth;
            //同比缩放后的高度
            int normalheightForTmp = (int) (maxwidth / scale);
            //不小于最小高度
            if (normalheightForTmp >= minheight) {
                params.height = normalheightForTmp;
            } else {
                params.height = minheight;
            }
        } else if (scale > 0) { //图片更高
            // Tall or square images take the full maximum height, and their width is maxheight
            // times scale, raised to minwidth if smaller.
            params.height = maxheight;
            //同比缩放后的宽度
            int normalwidthForTmp = (int) (maxheight * scale);
            //不小于最小宽度
            if (normalwidthForTmp >= minwidth) {
                params.width = normalwidthForTmp;
            } else {
                params.width = minwidth;
            }
        }
        v.setLayoutParams(params);
    }

    private static int getMaxWidth(Context context) {
        return (int) context.getResources().getDimension(R.dimen.consult_image_max_width);
    }

    private static int getMaxHeight(Context context) {
        return (int) context.getResources().getDimension(R.dimen.consult_image_max_height);
    }

    private static int getSmallWidth(Context context) {
        return (int) context.getResources().getDimension(R.dimen.consult_image_small_width);
    }

    private static int getSmallHeight(Context context) {
        return (int) context.getResources().getDimension(R.dimen.consult_image_small_height);
    }
}
