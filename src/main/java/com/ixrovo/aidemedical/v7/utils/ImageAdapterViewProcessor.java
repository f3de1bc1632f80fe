/*
 * Supplies a Universal Image Loader bitmap processor that center-crops a decoded bitmap to a fixed
 * width and height. It picks the factor that makes the image cover the target in both directions.
 * If no enlargement is needed it cuts the middle region as is; otherwise it crops the middle of
 * the source and scales it up in one createBitmap call.
 */
package com.ixrovo.aidemedical.v7.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class ImageAdapterViewProcessor implements BitmapProcessor {
	private int width;
	private int height;
	public ImageAdapterViewProcessor(int width, int height) {
		this.width = width;
		this.height = height;
	}
	@Override
	public Bitmap process(Bitmap bitmap) {
			if(bitmap == null)
				return null;
			try {
				int bw = bitmap.getWidth();
				int bh = bitmap.getHeight();
				// 计算最小的缩放比例
				float s = Math.max((float) width/(float) bw, (float) height/(float) bh);
				// 如果缩放比例不大于1，只需要截取中间部分即可
				if(s <= 1) {
					// Here both target sides fit inside the bitmap, so each centered crop offset
					// is half the leftover size.
					int diffw = (bw-width)/2;
					int diffh = (bh-height)/2;
					if(diffw < 0 || diffh < 0) {
						// 图片尺寸小于显示尺寸，不裁剪，直接返回
						return bitmap;
					} else {
						return Bitmap.createBitmap(bitmap, diffw, diffh, width, height);
					}
				}
				else {
					int xs, xe, ys, ye;
					Bitmap bitmapNew;
					// 缩放的尺寸等于宽的尺寸
					if (s == (float)width/(float)bw) {
						// 图片更高，纵向裁剪
						float diff_float = (bh*s-height)/2f;
						// Example: a 100x100 target and a 50x80 bitmap give s 2 and diff_float 30,
						// so source rows 15 to 65 are kept and scaled to 100 rows.
						ys = (int) Math.floor(diff_float / s);
						ye = (int) Math.ceil((height+diff_float) / s);
						if (ys < 0) ys = 0;
						if (ye > bh) ye = bh;
						xs = 0;
						xe = bw;
					} else {
						// 图片更宽，横向裁剪
						float diff_float = (bw*s-width)/2f;
						xs = (int) Math.floor(diff_float / s);
						xe = (int) Math.ceil((width+diff_float) / s);
						if (xs < 0) xs = 0;
						if (xe > bw) xe = bw;
						ys = 0;
						ye = bh;
					}
					Matrix matrix = new Matrix();
					matrix.postScale(s, s);
					Logger.e("Process bitmap with config===>"
							+ "w:h(" + bw + "," + bh + ")"
							+ ",scale=" + s
							+ ",start:(" + xs + "," + ys + ")"
							+ ",end:(" + xe + "," + ye + ")");
					bitmapNew = Bitmap.createBitmap(bitmap, 
							xs, ys, xe - xs, ye - ys, matrix, true);
					// Only the scaled copy is returned, so the source is recycled here; the
					// crop-only branch does not recycle it.
					bitmap.recycle();
					return bitmapNew;
				}
			} catch (OutOfMemoryError e) {
				Logger.e("ImageAdapterViewProcessor process bitmap out of memory error");
				Runtime.getRuntime().gc();
				return bitmap;
			}
		}
}
