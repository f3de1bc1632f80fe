/*
 * Fills this horizontal LinearLayout with the lower part of a chat card built from a CommonImCard.
 * setData clears the old children, then picks one of three inflated layouts from the image count
 * and the imgsShape string. The three layouts are a text block with at most one image, a row of
 * square images, and a row of circular avatars. cardImg2RECT and cardImg2ROUND fill the first two
 * image slots and are called before setData handles a third slot. Every image string passes
 * through getImageUrl, which keeps full addresses and turns other strings into thumbnail paths
 * through the ImageLoaderService.
 */
package com.ixrovo.aidemedical.v7.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.CommonImCard;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.ImageLoaderService;

/**
 * Description :自定义卡片底部视图
 */

public class CommonImCardBottomView extends LinearLayout{
    /**
     * Tag for the warning that getImageUrl logs when it gets a null or empty image string.
     */
    private static final String TAG = "CommonImCardBottomView";

    /**
     * Saved by init and used for image loading and for the density lookup in dip2px.
     */
    private Context context;
    /**
     * Built once in init so that each setData call reuses it for inflating layouts.
     */
    private LayoutInflater inflater;


    private static final String FALSE = "false";
    /**
     * Compared case-insensitively with imgsUnion, so "True" or "TRUE" also shows the plus icons;
     * any other value, null included, takes the margin branch instead.
     */
    private static final String TRUE = "true";
    /**
     * Markers of an image string that is already a full address; getImageUrl returns a string
     * containing any of these unchanged instead of building a thumbnail path.
     */
    private static final String[] IMG_BASE_URLS = {
        "https://static.vendor.example/", "https://www.vendor.example/", "https://www.vendor.example/", "https://static.vendor.example/"
    };

    public CommonImCardBottomView(Context context) {
        this(context, null);
    }

    public CommonImCardBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors chain into this one, so init runs once whichever
     * constructor the framework or code uses.
     */
    public CommonImCardBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.setOrientation(LinearLayout.HORIZONTAL);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Rebuilds the whole content on each call, so it can be called again for a recycled card; the
     * image count and shape decide which layout is inflated and which slots become visible.
     */
    public void setData(CommonImCard card) {
        // Clears before the null check so that a null card leaves the view empty and earlier
        // layouts never stack up across calls.
        this.removeAllViews();
        if (card == null) {
            return;
        }
        ImageLoaderService loaderService = ConnPlug.get().getImageLoaderService();
        View view;
        TextView common_im_card_secondary_title;
        TextView common_im_card_content;
        // This branch covers a null array, an empty array and a single image; the text block is
        // shown in all three cases.
        if (card.imgs == null || (card.imgs != null & card.imgs.length <= 1)) {
            //1.没有图片或者图片数组<=1
            view = inflater.inflate(R.layout.list_item_common_im_card_bototm_layout1, null);
            common_im_card_secondary_title = ((TextView) view.findViewById(R.id.common_im_card_secondary_title));
            common_im_card_content = ((TextView) view.findViewById(R.id.common_im_card_content));
            // Only exactly one image shows an icon; an empty array falls through to the margin
            // reset like a null one.
            if (card.imgs != null && card.imgs.length == 1) {
                // Any non-empty imgsShape other than "rect" in any case picks the circle. For
                // example "circle" gives a round avatar, while "Rect", "" or null gives the square
                // icon.
                if (card.imgsShape != null && !CommonImCard.ImgsShape.RECT.name().equalsIgnoreCase(card.imgsShape) && !TextUtils.isEmpty(card.imgsShape)) {
                    //图标显示圆形：头像
                    CircleImageView common_im_card_img_left1_circle = ((CircleImageView) view.findViewById(R.id.common_im_card_img_left1_circle));
                    common_im_card_img_left1_circle.setVisibility(View.VISIBLE);
                    loaderService.loadImage(context, common_im_card_img_left1_circle, getImageUrl(card.imgs[0]), R.mipmap.icon_nopic_common_card);
                } else {
                    //图片显示方形图标
                    ImageView common_im_card_img_left1_normal = ((ImageView) view.findViewById(R.id.common_im_card_img_left1_normal));
                    common_im_card_img_left1_normal.setVisibility(View.VISIBLE);
                    loaderService.loadImage(context, common_im_card_img_left1_normal, getImageUrl(card.imgs[0]), R.mipmap.icon_nopic_common_card);
                }
            } else {
                //没有图片 修改 detail的margin 避免左边留白
                LinearLayout common_im_card_detail = ((LinearLayout) view.findViewById(R.id.common_im_card_detail));
                // The params are changed in place before the view is attached, so the zero margins
                // take effect when it is added below.
                LayoutParams detailParam = (LayoutParams)common_im_card_detail.getLayoutParams();
                detailParam.setMargins(0,0,0,0);
            }
            // The content gets three lines when there is no title and two when a title takes a
            // line. For example, a card with a title and long content shows the title plus two
            // content lines.
            int maxLines = 3;
            if (card.title != null && !TextUtils.isEmpty(card.title)) {
                common_im_card_secondary_title.setVisibility(VISIBLE);
                common_im_card_secondary_title.setText(card.title);
                maxLines = 2;
            } else {
                common_im_card_secondary_title.setVisibility(GONE);
            }
            if (card.content != null && !TextUtils.isEmpty(card.content)) {
                common_im_card_content.setVisibility(VISIBLE);
                common_im_card_content.setText(card.content);
                common_im_card_content.setMaxLines(maxLines);
            } else {
                common_im_card_content.setVisibility(GONE);
            }
            // Added only after all visibility, text and margin changes are made on the detached
            // view.
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else if (card.imgs != null && card.imgs.length >= 2) {
            //3.图标头像（两个及两个以上）
            if (card.imgsShape != null && !CommonImCard.ImgsShape.RECT.name().equalsIgnoreCase(card.imgsShape) && !TextUtils.isEmpty(card.imgsShape)) {
                //展示圆形头像
                view = inflater.inflate(R.layout.list_item_common_im_card_bottom_layout3, null);
                // A 50dp square with a 7dp left margin, used where no plus sign separates two
                // images. At density 2.0 this is 100px wide with a 14px margin, since 7 * 2 + 0.5
                // = 14.5 truncates to 14.
                LinearLayout.LayoutParams circleLayoutImg = new LinearLayout.LayoutParams(dip2px(50), dip2px(50));
                circleLayoutImg.setMargins(dip2px(7), 0, 0, 0);
                // Two images: only the first two avatar slots and their optional plus sign are
                // used.
                if (card.imgs.length == 2) {
                    cardImg2ROUND(card, view, circleLayoutImg);
                }
                // Three images: the helper fills slots one and two, then the third avatar and the
                // plus sign before it are handled here.
                if (card.imgs.length == 3) {
                    cardImg2ROUND(card, view, circleLayoutImg);
                    CircleImageView common_im_card_layout3_img_left3_circle = ((CircleImageView) view.findViewById(R.id.common_im_card_layout3_img_left3_circle));
                    common_im_card_layout3_img_left3_circle.setVisibility(View.VISIBLE);
                    loaderService.loadImage(context, common_im_card_layout3_img_left3_circle, getImageUrl(card.imgs[2]), R.mipmap.icon_nopic_common_card);
                    if (TRUE.equalsIgnoreCase(card.imgsUnion)) {
                        ImageView common_im_card_layout3_add_left1 = ((ImageView) view.findViewById(R.id.common_im_card_layout3_add_left2));
                        common_im_card_layout3_add_left1.setVisibility(View.VISIBLE);
                    }else{
                        //无法加号 margin
                        common_im_card_layout3_img_left3_circle.setLayoutParams(circleLayoutImg);
                    }
                }
                // More than three images: only imgs[0] to imgs[2] are loaded, and the omit icon
                // stands for the rest.
                if (card.imgs.length > 3) {
                    cardImg2ROUND(card, view, circleLayoutImg);
                    CircleImageView common_im_card_layout3_img_left3_circle = ((CircleImageView) view.findViewById(R.id.common_im_card_layout3_img_left3_circle));
                    ImageView common_im_card_layout3_img_left4_omit = ((ImageView) view.findViewById(R.id.common_im_card_layout3_img_left4_omit));
                    common_im_card_layout3_img_left3_circle.setVisibility(View.VISIBLE);
                    common_im_card_layout3_img_left4_omit.setVisibility(View.VISIBLE);
                    ConnPlug.get().getImageLoaderService().loadImage(context, common_im_card_layout3_img_left3_circle, getImageUrl(card.imgs[2]), R.mipmap.icon_nopic_common_card);
                    if (TRUE.equalsIgnoreCase(card.imgsUnion)) {
                        ImageView common_im_card_layout3_add_left1 = ((ImageView) view.findViewById(R.id.common_im_card_layout3_add_left2));
                        common_im_card_layout3_add_left1.setVisibility(View.VISIBLE);
                    }else{
                        //无法加号 margin
                        common_im_card_layout3_img_left3_circle.setLayoutParams(circleLayoutImg);
                    }
                }
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            } else {
                //展示方形图片
                view = inflater.inflate(R.layout.list_item_common_im_card_bottom_layout2, null);
                // The same params object can be given to both the second and the third slot, so
                // both get the same 50dp size and 7dp left margin.
                LinearLayout.LayoutParams normaLayoutImg = new LinearLayout.LayoutParams(dip2px(50), dip2px(50));
                normaLayoutImg.setMargins(dip2px(7), 0, 0, 0);
                // Mirrors the avatar branch above with square image views from the second layout.
                if (card.imgs.length == 2) {
                    cardImg2RECT(card, view, normaLayoutImg);
                } else if (card.imgs.length == 3) {
                    cardImg2RECT(card, view, normaLayoutImg);
                    ImageView common_im_card_layout2_img_left3_normal = ((ImageView) view.findViewById(R.id.common_im_card_layout2_img_left3_normal));
                    common_im_card_layout2_img_left3_normal.setVisibility(View.VISIBLE);
                    loaderService.loadImage(context, common_im_card_layout2_img_left3_normal, getImageUrl(card.imgs[2]), R.mipmap.icon_nopic_common_card);
                    if (TRUE.equalsIgnoreCase(card.imgsUnion)) {
                        ImageView common_im_card_layout2_add_left1 = ((ImageView) view.findViewById(R.id.common_im_card_layout2_add_left2));
                        common_im_card_layout2_add_left1.setVisibility(View.VISIBLE);
                    }else{
                        //无法加号 margin
                        common_im_card_layout2_img_left3_normal.setLayoutParams(normaLayoutImg);
                    }
                } else if (card.imgs.length > 3) {
                    cardImg2RECT(card, view, normaLayoutImg);
                    ImageView common_im_card_layout2_img_left3_normal = ((ImageView) view.findViewById(R.id.common_im_card_layout2_img_left3_normal));
                    ImageView common_im_card_layout2_img_left4_omit = ((ImageView) view.findViewById(R.id.common_im_card_layout2_img_left4_omit));
                    common_im_card_layout2_img_left3_normal.setVisibility(View.VISIBLE);
                    common_im_card_layout2_img_left4_omit.setVisibility(View.VISIBLE);
                    loaderService.loadImage(context, common_im_card_layout2_img_left3_normal, getImageUrl(card.imgs[2]), R.mipmap.icon_nopic_common_card);
                    if (TRUE.equalsIgnoreCase(card.imgsUnion)) {
                        ImageView common_im_card_layout2_add_left1 = ((ImageView) view.findViewById(R.id.common_im_card_layout2_add_left2));
                        common_im_card_layout2_add_left1.setVisibility(View.VISIBLE);
                    }else{
                        //无法加号 margin
                        common_im_card_layout2_img_left3_normal.setLayoutParams(normaLayoutImg);
                    }
                }
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }

    }

    /**
     * 方形图片layout2展示：2
     *
     * @param card
     */
    private void cardImg2RECT(CommonImCard card, View view, LinearLayout.LayoutParams normalLayoutImg) {
        ImageView common_im_card_layout2_img_left1_normal = ((ImageView) view.findViewById(R.id.common_im_card_layout2_img_left1_normal));
        ImageView common_im_card_layout2_img_left2_normal = ((ImageView) view.findViewById(R.id.common_im_card_layout2_img_left2_normal));
        ImageView common_im_card_layout2_add_left1 = ((ImageView) view.findViewById(R.id.common_im_card_layout2_add_left1));
        common_im_card_layout2_img_left1_normal.setVisibility(View.VISIBLE);
        common_im_card_layout2_img_left2_normal.setVisibility(View.VISIBLE);
        ConnPlug.get().getImageLoaderService().loadImage(context, common_im_card_layout2_img_left1_normal,
                getImageUrl(card.imgs[0]), R.mipmap.icon_nopic_common_card);
        ConnPlug.get().getImageLoaderService().loadImage(context, common_im_card_layout2_img_left2_normal,
                getImageUrl(card.imgs[1]), R.mipmap.icon_nopic_common_card);
        if (TRUE.equalsIgnoreCase(card.imgsUnion)) {
            common_im_card_layout2_add_left1.setVisibility(View.VISIBLE);
        }else{
            //无法加号 margin
            common_im_card_layout2_img_left2_normal.setLayoutParams(normalLayoutImg);
        }
    }

    /**
     * 圆形头像图片展示，多张总为3个
     *
     * @param card
     */
    private void cardImg2ROUND(CommonImCard card, View view, LinearLayout.LayoutParams circleLayoutImg) {
        CircleImageView common_im_card_layout3_img_left1_circle = ((CircleImageView) view.findViewById(R.id.common_im_card_layout3_img_left1_circle));
        CircleImageView common_im_card_layout3_img_left2_circle = ((CircleImageView) view.findViewById(R.id.common_im_card_layout3_img_left2_circle));
        common_im_card_layout3_img_left1_circle.setVisibility(View.VISIBLE);
        common_im_card_layout3_img_left2_circle.setVisibility(View.VISIBLE);
        ConnPlug.get().getImageLoaderService().loadImage(context, common_im_card_layout3_img_left1_circle,
                getImageUrl(card.imgs[0]), R.mipmap.icon_nopic_common_card);
        ConnPlug.get().getImageLoaderService().loadImage(context, common_im_card_layout3_img_left2_circle,
                getImageUrl(card.imgs[1]), R.mipmap.icon_nopic_common_card);
        if (TRUE.equalsIgnoreCase(card.imgsUnion)) {
            ImageView common_im_card_layout3_add_left1 = ((ImageView) view.findViewById(R.id.common_im_card_layout3_add_left1));
            common_im_card_layout3_add_left1.setVisibility(View.VISIBLE);
        }else{
            //无法加号 margin
            common_im_card_layout3_img_left2_circle.setLayoutParams(circleLayoutImg);
        }
    }

    /**
     * Builds a single-line content TextView at text size 12 that fills its parent, coloured with
     * the main-title colour from resources.
     */
    private void createContentView() {
        TextView common_im_card_content = new TextView(context);
        common_im_card_content.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        common_im_card_content.setTextColor(getResources().getColor(R.color.common_card_main_title));
        common_im_card_content.setTextSize(12);
        common_im_card_content.setSingleLine();
    }

    /**
     * Converts dp to pixels with the screen density and rounds half up by adding 0.5 before the
     * int cast. For example, 7dp at density 1.5 gives 10.5 + 0.5 = 11.
     */
    private int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns the string unchanged when it contains one of IMG_BASE_URLS anywhere, not only at the
     * start; otherwise it asks the image loader for a thumbnail path.
     */
    private String getImageUrl(String s){
        // Null and empty strings are logged and returned as "", and that empty address is then
        // passed to loadImage together with the placeholder resource.
        if (TextUtils.isEmpty(s)) {
            Log.w(TAG, "getImageUrl()--->: img maybe not empty!");
            return "";
        }
        //非全路径图片需要拼接缩略图图片地址
        for (String baseUrl : IMG_BASE_URLS) {
            if (s.contains(baseUrl)) {
                return s;
            }
        }
        // Strings without a known base are handed to the image loader service with an empty second
        // argument, which builds the full thumbnail address.
        return ConnPlug.get().getImageLoaderService().getThumbnailFullPath(s, "");
    }

}
