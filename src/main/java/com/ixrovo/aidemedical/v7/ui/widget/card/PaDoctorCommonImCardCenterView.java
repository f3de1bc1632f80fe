/*
 * Lays out the centre part of a common card, choosing one of three inflated layouts from the image
 * count and the image shape. Each setData call first clears the previous children, and a null card
 * leaves the view empty. Zero or one image uses a text layout with an optional left image, either
 * circular or plain. Two or more images use a row of circular (layout3) or square (layout2)
 * thumbnails: cardImg2ROUND or cardImg2RECT fills the first two, and the third image and the
 * omission marker are handled inline. Every image path goes through getImageUrl.
 */
package com.ixrovo.aidemedical.v7.ui.widget.card;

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
import com.ixrovo.aidemedical.v7.ui.widget.CircleImageView;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.ImageLoaderService;

public class PaDoctorCommonImCardCenterView extends LinearLayout {

	private static final String FALSE = "false";
	private static final String TRUE = "true";

	private LayoutInflater inflater;
	private Context context;

	/**
	 * Prefixes that mark an image string as already complete; getImageUrl returns such strings
	 * unchanged.
	 */
	private static final String[] IMG_BASE_URLS = new String[] {
			"https://static.medcard.example/",
			"https://www.medcard.example/",
			"https://www.medcard.example/",
			"https://static.medcard.example/"
	};

	private static final String TAG = "CommonImCardBottomView";

	public PaDoctorCommonImCardCenterView(Context context) {
		super(context);
		init(context);
	}

	public PaDoctorCommonImCardCenterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Sets the orientation and caches the inflater, which setData needs, so it runs from every
	 * constructor.
	 */
	private void init(Context conte) {
		this.context = conte;
		this.setOrientation(LinearLayout.HORIZONTAL);
		inflater = LayoutInflater.from(context);
	}

	public void setData(CommonImCard commonImCard) {
		// Clearing first keeps repeated calls from stacking one layout on top of another.
		removeAllViews();
		if (commonImCard == null) {
			return;
		}

		ImageLoaderService imageLoaderService = ConnPlug.get().getImageLoaderService();

		// 没有或只有一张卡片图片的情况
		if (commonImCard.imgs == null || (commonImCard.imgs != null && commonImCard.imgs.length <= 1)) {
			View centerView1 = inflater.inflate(R.layout.pa_doc_common_im_card_center_layout1, null);

			TextView tvTitle = (TextView) centerView1.findViewById(R.id.common_im_card_secondary_title);
			TextView tvContent = (TextView) centerView1.findViewById(R.id.common_im_card_content);
			tvTitle.setTextSize(17);
			tvContent.setTextSize(14);
			if (commonImCard.imgs != null && commonImCard.imgs.length == 1) {
				// The circle view is used only when imgsShape is non-null, non-empty and not
				// "RECT" in any case. For example, "round" gives a circle, while "rect", "" or
				// null gives the plain ImageView.
				if (commonImCard.imgsShape != null
						&& (!CommonImCard.ImgsShape.RECT.name().equalsIgnoreCase(commonImCard.imgsShape) && !TextUtils
								.isEmpty(commonImCard.imgsShape))) {
					CircleImageView imageViewLeftNormal = (CircleImageView) centerView1
							.findViewById(R.id.common_im_card_img_left1_circle);
					imageViewLeftNormal.setVisibility(VISIBLE);
					imageLoaderService.loadImage(context, imageViewLeftNormal, getImageUrl(commonImCard.imgs[0]), R.mipmap.icon_nopic_common_card);
				}
				else {
					ImageView imageViewLeftNormal = (ImageView) centerView1
							.findViewById(R.id.common_im_card_img_left1_normal);
					imageViewLeftNormal.setVisibility(VISIBLE);
					imageLoaderService.loadImage(context, imageViewLeftNormal,getImageUrl(commonImCard.imgs[0]), R.mipmap.icon_nopic_common_card);
				}
			}
			else {
				// With no image beside the text, the detail block's margins are set to zero.
				LinearLayout layout = (LinearLayout) centerView1.findViewById(R.id.common_im_card_detail);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
				params.setMargins(0, 0, 0, 0);
			}
			// Content may use three lines on its own, but only two when a title is shown above it.
			int contentMaxLines = 3;
			if (commonImCard.title != null && !TextUtils.isEmpty(commonImCard.title)) {
				tvTitle.setVisibility(VISIBLE);
				tvTitle.setText(commonImCard.title);
				contentMaxLines = 2;
			}
			else {
				tvTitle.setVisibility(GONE);
			}

			if (commonImCard.content != null && !TextUtils.isEmpty(commonImCard.content)) {
				tvContent.setVisibility(VISIBLE);
				tvContent.setText(commonImCard.content);
				tvContent.setMaxLines(contentMaxLines);
			}
			else {
				tvContent.setVisibility(GONE);
			}
			this.addView(centerView1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		else if (commonImCard.imgs != null && commonImCard.imgs.length >= 2) {
			// 圆形图片卡片
			if (commonImCard.imgsShape != null
					&& (!CommonImCard.ImgsShape.RECT.name().equalsIgnoreCase(commonImCard.imgsShape) && !TextUtils
							.isEmpty(commonImCard.imgsShape))) {
				View viewRound = inflater.inflate(R.layout.pa_doc_common_im_card_center_layout3, null);
				// A single 62dp square LayoutParams with a 12dp left margin. It is given to the
				// second image, and to the third image when there are three or more, whenever
				// imgsUnion is not "true".
				LayoutParams paramsRound = new LayoutParams(dip2px(62), dip2px(62));
				paramsRound.setMargins(dip2px(12), 0, 0, 0);
				// These three length checks cannot overlap, so exactly one of them runs for two or
				// more images.
				if (commonImCard.imgs.length == 2) {
					// 两个圆形头像
					cardImg2ROUND(commonImCard, viewRound, paramsRound);
				}
				if (commonImCard.imgs.length == 3) {
					cardImg2ROUND(commonImCard, viewRound, paramsRound);
					// 三个圆形头像
					CircleImageView imageViewLeft3 = (CircleImageView) viewRound
							.findViewById(R.id.common_im_card_layout3_img_left3_circle);
					imageViewLeft3.setVisibility(VISIBLE);
					imageLoaderService.loadImage(context, imageViewLeft3, getImageUrl(commonImCard.imgs[2]),
							R.mipmap.icon_nopic_common_card);
					// With three images and imgsUnion "true", the second joining mark is widened
					// to 26dp and shown instead of spacing the third image with a margin.
					if (TRUE.equalsIgnoreCase(commonImCard.imgsUnion)) {
						ImageView imageLeft2 = (ImageView) viewRound.findViewById(R.id.common_im_card_layout3_add_left2);
						imageLeft2.getLayoutParams().width = dip2px(26);
						imageLeft2.setVisibility(VISIBLE);
					}
					else {
						imageViewLeft3.setLayoutParams(paramsRound);
					}
				}
				// With more than three images, only the first three are loaded and the omit marker
				// is shown after them. Images from index 3 on are not displayed.
				if (commonImCard.imgs.length > 3) {
					cardImg2ROUND(commonImCard, viewRound, paramsRound);
					// 展示省略的圆形头像
					CircleImageView imageViewLeft3 = (CircleImageView) viewRound
							.findViewById(R.id.common_im_card_layout3_img_left3_circle);
					ImageView imageViewLeft4 = (ImageView) viewRound
							.findViewById(R.id.common_im_card_layout3_img_left4_omit);
					imageViewLeft3.setVisibility(VISIBLE);
					imageViewLeft4.setVisibility(VISIBLE);
					ConnPlug.get().getImageLoaderService().loadImage(context, imageViewLeft3, getImageUrl(commonImCard.imgs[2]),
							R.mipmap.icon_nopic_common_card);
					if (TRUE.equalsIgnoreCase(commonImCard.imgsUnion)) {
						// 合图
						ImageView imageLeft2 = (ImageView) viewRound.findViewById(R.id.common_im_card_layout3_add_left2);
						imageLeft2.setVisibility(VISIBLE);
					}
					else {
						imageViewLeft3.setLayoutParams(paramsRound);
					}
				}

				// All circular image setups end here; the layout is added once, filling this view.
				this.addView(viewRound, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
			else {
				// The square path mirrors the circular one, using layout2 ids and a 27dp joining
				// mark for three images.
				View viewRect = inflater.inflate(R.layout.pa_doc_common_im_card_center_layout2, null);
				LayoutParams paramsRect = new LayoutParams(dip2px(62), dip2px(62));
				paramsRect.setMargins(dip2px(12), 0, 0, 0);
				if (commonImCard.imgs.length == 2) {
					// 两个方形头像
					cardImg2RECT(commonImCard, viewRect, paramsRect);
				}
				else if (commonImCard.imgs.length == 3) {
					cardImg2RECT(commonImCard, viewRect, paramsRect);
					// 三个方形头像
					ImageView imageViewLeft3 = (ImageView) viewRect
							.findViewById(R.id.common_im_card_layout2_img_left3_normal);
					imageViewLeft3.getLayoutParams();
					imageViewLeft3.setVisibility(VISIBLE);
					imageLoaderService.loadImage(context, imageViewLeft3, getImageUrl(commonImCard.imgs[2]),
							R.mipmap.icon_nopic_common_card);
					if (TRUE.equalsIgnoreCase(commonImCard.imgsUnion)) {
						// 合图
						ImageView imageLeft2 = (ImageView) viewRect.findViewById(R.id.common_im_card_layout2_add_left2);
						imageLeft2.getLayoutParams().width = dip2px(27);
						imageLeft2.setVisibility(VISIBLE);
					}
					else {
						imageViewLeft3.setLayoutParams(paramsRect);
					}
				}
				else if (commonImCard.imgs.length > 3) {
					cardImg2RECT(commonImCard, viewRect, paramsRect);
					// 展示省略的方形头像
					ImageView imageViewLeft3 = (ImageView) viewRect
							.findViewById(R.id.common_im_card_layout2_img_left3_normal);
					ImageView imageViewLeft4 = (ImageView) viewRect
							.findViewById(R.id.common_im_card_layout2_img_left4_omit);
					imageViewLeft3.setVisibility(VISIBLE);
					imageViewLeft4.setVisibility(VISIBLE);
					imageLoaderService.loadImage(context, imageViewLeft3, getImageUrl(commonImCard.imgs[2]),
							R.mipmap.icon_nopic_common_card);
					if (TRUE.equalsIgnoreCase(commonImCard.imgsUnion)) {
						// 合图
						ImageView imageLeft2 = (ImageView) viewRect.findViewById(R.id.common_im_card_layout2_add_left2);
						imageLeft2.setVisibility(VISIBLE);
					}
					else {
						imageViewLeft3.setLayoutParams(paramsRect);
					}
				}

				this.addView(viewRect, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
		}
	}

	/**
	 * 方形的头像图片
	 */
	private void cardImg2RECT(CommonImCard commonImCard, View viewRect, LayoutParams paramsRect) {
		// Needs at least two entries in imgs and loads the first two. The first joining mark is
		// always set to 26dp wide but is shown only when imgsUnion is "true"; otherwise the second
		// image gets the shared margin params.
		ImageView imgLeft1 = (ImageView) viewRect.findViewById(R.id.common_im_card_layout2_img_left1_normal);
		ImageView imgLeft2 = (ImageView) viewRect.findViewById(R.id.common_im_card_layout2_img_left2_normal);
		ImageView imgLeft1Forecast = (ImageView) viewRect.findViewById(R.id.common_im_card_layout2_add_left1);
		imgLeft1.setVisibility(VISIBLE);
		imgLeft2.setVisibility(VISIBLE);
		imgLeft1Forecast.getLayoutParams().width = dip2px(26);
		ConnPlug.get().getImageLoaderService().loadImage(context, imgLeft1, getImageUrl(commonImCard.imgs[0]),
				R.mipmap.icon_nopic_common_card);
		ConnPlug.get().getImageLoaderService().loadImage(context, imgLeft2, getImageUrl(commonImCard.imgs[1]),
				R.mipmap.icon_nopic_common_card);
		if (TRUE.equalsIgnoreCase(commonImCard.imgsUnion)) {
			// 合图
			imgLeft1Forecast.setVisibility(VISIBLE);
		}
		else {
			imgLeft2.setLayoutParams(paramsRect);
		}
	}

	/**
	 * 圆形的头像图片
	 */
	private void cardImg2ROUND(CommonImCard commonImCard, View viewRound, LayoutParams paramsRound) {
		// The circular counterpart of cardImg2RECT: it loads imgs[0] and imgs[1], then shows the
		// first joining mark for imgsUnion "true" or applies the margin params to the second
		// image.
		CircleImageView imgLeft1 = (CircleImageView) viewRound.findViewById(R.id.common_im_card_layout3_img_left1_circle);
		CircleImageView imgLeft2 = (CircleImageView) viewRound.findViewById(R.id.common_im_card_layout3_img_left2_circle);
		imgLeft1.setVisibility(VISIBLE);
		imgLeft2.setVisibility(VISIBLE);
		ConnPlug.get().getImageLoaderService().loadImage(context, imgLeft1, getImageUrl(commonImCard.imgs[0]),
				R.mipmap.icon_nopic_common_card);
		ConnPlug.get().getImageLoaderService().loadImage(context, imgLeft2, getImageUrl(commonImCard.imgs[1]),
				R.mipmap.icon_nopic_common_card);
		if (TRUE.equalsIgnoreCase(commonImCard.imgsUnion)) {
			// 合图
			ImageView imageLeft1 = (ImageView) viewRound.findViewById(R.id.common_im_card_layout3_add_left1);
			imageLeft1.setVisibility(VISIBLE);
		}
		else {
			imgLeft2.setLayoutParams(paramsRound);
		}
	}

	/**
	 * Adds 0.5 before truncating so that positive results round to the nearest pixel. For example,
	 * 62dp at density 2.75 gives 170.5 + 0.5 = 171.
	 */
	private int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * An empty image string logs a warning and returns "". A string that contains any base prefix
	 * is returned as is. Anything else goes to the image loader's getThumbnailFullPath with an
	 * empty size.
	 */
	private String getImageUrl(String img) {
		if (TextUtils.isEmpty(img)) {
			Log.w(TAG, "getImageUrl()--->: img maybe not empty!");
			return "";
		}
		for (String url : IMG_BASE_URLS) {
			if (img.contains(url))
				return img;
		}
		return ConnPlug.get().getImageLoaderService().getThumbnailFullPath(img, "");
	}
}
