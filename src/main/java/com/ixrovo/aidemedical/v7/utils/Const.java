/*
 * Static helpers for an Android screen: debounced or immediate Handler messages, screen size,
 * bottom dialogs with a custom layout, disabling input views in a tree, date formatting, text
 * truncation and square avatar bitmaps. Every public method is static and keeps no state between
 * calls, so the singleton instance adds nothing to how they behave. The message overloads all
 * funnel into one private sendMsgDelay that can first drop pending messages with the same what.
 * The dialog overloads narrow down to the seven-argument getDialog, filling in full screen width,
 * bottom gravity and an optional full height.
 */
package com.ixrovo.aidemedical.v7.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用功能工具类，包含显示尺寸，日期格式化等
 * 
 */
public class Const {
    public static final String TAG = Const.class.getSimpleName();

    /** 1秒的毫秒数 */
    public static final long SECOND = 1000;
    /** 1分钟的毫秒数 */
    public static final long MINUTE = 60 * 1000;
    /** 1小时的毫秒数 */
    public static final long HOUR = 60 * 1000 * 60;
    /** 1天的毫秒数 */
    public static final long DAY = 24 * 60 * 1000 * 60;

    private static Const mInstance = null;

    public synchronized static Const getInstance() {
        if (mInstance == null) {
            mInstance = new Const();
        }
        return mInstance;
    }

    private Const() {
    }

    /**
     * 移除之前的同名消息
     * 
     * @param ownerHandler
     * @param msgName
     * @param delayMills
     */
    public static void sendRemovedMsgDelay(Handler ownerHandler, int msgName, long delayMills) {
        // The "Removed" family cancels any still-queued message with the same what before posting,
        // so repeated calls within the delay leave only the last one pending.
        sendRemovedMsgDelay(ownerHandler, msgName, 0, null, delayMills);
    }

    /**
     * 移除之前的同名消息
     * 
     * @param ownerHandler
     * @param msgName
     * @param arg1
     * @param delayMills
     */
    public static void sendRemovedMsgDelay(Handler ownerHandler, int msgName, int arg1, long delayMills) {
        sendRemovedMsgDelay(ownerHandler, msgName, arg1, null, delayMills);
    }

    /**
     * 移除之前的同名消息
     * 
     * @param ownerHandler
     * @param msgName
     * @param obj
     * @param delayMills
     */
    public static void sendRemovedMsgDelay(Handler ownerHandler, int msgName, Object obj, long delayMills) {
        sendRemovedMsgDelay(ownerHandler, msgName, 0, obj, delayMills);
    }

    /**
     * 移除之前的同名消息
     * 
     * @param ownerHandler
     * @param msgName
     * @param arg1
     * @param obj
     * @param delayMills
     */
    public static void sendRemovedMsgDelay(Handler ownerHandler, int msgName, int arg1, Object obj, long delayMills) {
        sendMsgDelay(ownerHandler, msgName, arg1, obj, delayMills, true);
    }

    /**
     * 延时发送
     * 
     * @param ownerHandler
     * @param msgName
     * @param arg1
     * @param obj
     * @param delayMills
     * @param isRemoveSameName
     */
    private static void sendMsgDelay(Handler ownerHandler, int msgName, int arg1, Object obj, long delayMills, boolean isRemoveSameName) {
        // Removal goes by what alone, so it also drops queued messages of that code sent through
        // the plain sendMsg overloads, whatever their arg1 or obj.
        if (isRemoveSameName) {
            // 移除之前的同名消息
            ownerHandler.removeMessages(msgName);
        }
        Message message = new Message();
        message.what = msgName;
        message.arg1 = arg1;
        message.obj = obj;
        ownerHandler.sendMessageDelayed(message, delayMills);
    }

    /**
     * 立即发送
     * 
     * @param ownerHandler
     * @param msgName
     */
    public static void sendMsg(Handler ownerHandler, int msgName) {
        sendMsg(ownerHandler, msgName, 0, null);
    }

    /**
     * 立即发送
     * 
     * @param ownerHandler
     * @param msgName
     * @param obj
     */
    public static void sendMsg(Handler ownerHandler, int msgName, Object obj) {
        sendMsg(ownerHandler, msgName, 0, obj);
    }

    /**
     * 立即发送
     * 
     * @param ownerHandler
     * @param msgName
     * @param arg1
     * @param obj
     */
    public static void sendMsg(Handler ownerHandler, int msgName, int arg1, Object obj) {
        // A delay of 0 with no removal posts at once behind whatever is already queued on the
        // handler, so this is not a synchronous call.
        sendMsgDelay(ownerHandler, msgName, arg1, obj, 0, false);
    }

    /**
     * 延时发送
     * 
     * @param ownerHandler
     * @param msgName
     * @param delayMills
     */
    public static void sendMsgDelay(Handler ownerHandler, int msgName, long delayMills) {
        sendMsgDelay(ownerHandler, msgName, 0, null, delayMills);
    }

    /**
     * 延时发送
     * 
     * @param ownerHandler
     * @param msgName
     * @param arg1
     * @param obj
     * @param delayMills
     */
    public static void sendMsgDelay(Handler ownerHandler, int msgName, int arg1, Object obj, long delayMills) {
        sendMsgDelay(ownerHandler, msgName, arg1, obj, delayMills, false);
    }

    public static int getScreenWidth(Context mContext) {
        return getDisplayMetrics(mContext).widthPixels;
    }

    public static int getScreenHeight(Context mContext) {
        return getDisplayMetrics(mContext).heightPixels;
    }

    /**
     * 获取屏幕宽高
     * 
     * @param mContext
     * @return
     */
    private static DisplayMetrics getDisplayMetrics(Context mContext) {
        // Metrics come from the default display of the window manager, so the sizes are in pixels
        // for the current orientation.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 获取全屏宽，高Dialog(底部)
     * 
     * @param mContext
     * @param layoutId
     * @param isFullHeight
     * @return
     */
    public static Dialog getDialog(Context mContext, int layoutId, boolean isFullHeight, boolean cancelable) {
        return getDialog(mContext, layoutId, isFullHeight, cancelable, 0);
    }

    /**
     * 获取全屏宽，高Dialog(底部)
     * 
     * @param mContext
     * @param layoutId
     * @param isFullHeight
     * @param themeId
     * @return
     */
    public static Dialog getDialog(Context mContext, int layoutId, boolean isFullHeight, boolean cancelable, int themeId) {
        int width = getScreenWidth(mContext);
        // A height of 0 is passed through as "leave the window's own height", which the
        // seven-argument overload skips when applying layout params.
        int height = 0;
        if (isFullHeight) {
            height = getScreenHeight(mContext);
        }
        return getDialog(mContext, layoutId, width, height, Gravity.BOTTOM, cancelable, themeId);
    }

    /**
     * 创建dialog
     * 
     * @param mContext
     * @param layoutId
     * @param width
     * @param height
     * @param gravity
     * @param themeId
     * @return
     */
    public static Dialog getDialog(Context mContext, int layoutId, int width, int height, int gravity, boolean cancelable, int themeId) {
        AlertDialog dialog = null;
        // themeId 0 means no explicit theme, so the builder's default theme is used.
        if (themeId == 0) {
            dialog = new AlertDialog.Builder(mContext).create();
        } else {
            dialog = new AlertDialog.Builder(mContext, themeId).create();
        }
        // show() comes before setContentView because showing an AlertDialog first installs its own
        // built-in layout; setting the content earlier would be replaced by it.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(layoutId);
        // Clearing these two flags lets EditText fields in the custom layout take focus and raise
        // the soft keyboard, which an AlertDialog window otherwise blocks.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setGravity(gravity);
        WindowManager.LayoutParams lp = window.getAttributes();
        // 0 keeps the default size for that axis; any other value, including a MATCH_PARENT or
        // WRAP_CONTENT constant, is applied as given.
        if (width != 0) {
            lp.width = width;
        }
        if (height != 0) {
            lp.height = height;
        }
        window.setAttributes(lp);
        // cancelable only governs touches outside the window; the back key keeps the dialog's
        // default behaviour.
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    /**
     * 禁用ViewGroup下的子view，Spinner,EditText等
     * 
     * @param viewGroup
     */
    public static void disableSubViews(ViewGroup viewGroup) {
        int maxLen = viewGroup.getChildCount();
        for (int i = 0; i < maxLen; i++) {
            View childView = viewGroup.getChildAt(i);
            // Spinner and ListView are themselves ViewGroups, so they are tested before recursing;
            // their own children are therefore never visited.
            if (childView instanceof ViewGroup) {
                if (childView instanceof Spinner) {
                    Spinner spinner = ((Spinner) childView);
                    spinner.setClickable(false);
                    spinner.setEnabled(false);
                    Logger.i(TAG, "A\u00a0Spinner\u00a0is\u00a0disabled");
                } else if (childView instanceof ListView) {
                    ListView list = ((ListView) childView);
                    list.setClickable(false);
                    list.setEnabled(false);
                    Logger.i(TAG, "A\u00a0ListView\u00a0is\u00a0disabled");
                } else {
                    disableSubViews((ViewGroup) childView);
                }
            } else { // 含EditText，Button
                // Only EditText and Button leaves (including subclasses of Button) are disabled;
                // any other leaf view keeps its state.
                if (childView instanceof EditText) {
                    ((EditText) childView).setEnabled(false);
                    ((EditText) childView).setClickable(false);
                    Logger.i(TAG, "A\u00a0EditText\u00a0is\u00a0disabled");
                } else if (childView instanceof Button) {
                    ((Button) childView).setEnabled(false);
                    ((Button) childView).setClickable(false);
                    Logger.i(TAG, "A\u00a0Button\u00a0is\u00a0disabled");
                }
            }
        }
    }

    public static String getDate(long time, String pattern) {
        // A new formatter per call uses the default locale and time zone; an invalid pattern makes
        // the constructor throw IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = new Date(time);
        return sdf.format(date);
    }

    public static boolean isBitmapExist(Bitmap bitmap) {
        /**
         * 判定bitmap的存在性
         */
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        return true;
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param context
     * @param resId 字符串资源ID
     */
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param str
     * @param size 对长度做安全校验，如果过小，建议返回NULL
     * @return
     */
    public static String getEllipsisText(String str, int size) {
        // Returns null rather than an empty string for null text or a non-positive size; e.g.
        // "abcdef" with size 4 gives "abcd...", so the result can be three characters longer than
        // size.
        if (str == null || size <= 0) {
            return null;
        }
        if (str.length() <= size) {
            return str;
        } else {
            return str.substring(0, size) + "...";
        }
    }

    /**
     * Same cut as getEllipsisText without the "..." suffix; size is not checked, unlike there.
     */
    public static String getMaxLengthText(String sourceStr, int size) {
        if (sourceStr == null) {
            return null;
        } else {
            return sourceStr.length() <= size ? sourceStr : sourceStr.substring(0, size);
        }
    }

    /**
     * 根据指定参数显示图片加载，压缩，然后锁定头像
     * 
     * @param path 文件路径
     * @param maxWidth 最宽
     * @param maxHeight 最高
     * @return
     */
    public static Bitmap getSameSideBitmapFromSdcard(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode only reads the image dimensions into outWidth/outHeight without
        // allocating pixels.
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(path, opts);

        float xScaleFactor = 0;
        float yScaleFactor = 0;
        // Factors stay 0 when the image already fits; an inSampleSize of 0 is treated by
        // BitmapFactory like 1, meaning no downsampling.
        if (opts.outWidth > maxWidth || opts.outHeight > maxHeight) {
            xScaleFactor = opts.outWidth / (float) maxWidth;
            yScaleFactor = opts.outHeight / (float) maxHeight;
        }

        opts.inJustDecodeBounds = false;
        // The larger ratio is truncated to int; e.g. 1000×600 with a 300×300 limit gives 3.33 and
        // 2.0, so inSampleSize is 3.
        opts.inSampleSize = (int) Math.max(xScaleFactor, yScaleFactor);
        Bitmap scaledBitmap = BitmapFactory.decodeFile(path, opts);
        if (scaledBitmap == null) {
            return null;
        } else {
            int bitmapWidth = scaledBitmap.getWidth();
            int bitmapHeight = scaledBitmap.getHeight();
            // 以较短边为边长，从图片中心裁剪出正方形
            int xZero = 0;
            int yZero = 0;
            // Crops a centred square from the longer side; e.g. 800×600 yields xZero = 100 and a
            // 600×600 square, while an already square bitmap gets no offset.
            if (bitmapWidth > bitmapHeight) {
                xZero = (bitmapWidth - bitmapHeight) / 2;
                bitmapWidth = bitmapHeight;
            } else if (bitmapWidth < bitmapHeight) {
                yZero = (bitmapHeight - bitmapWidth) / 2;
                bitmapHeight = bitmapWidth;
            }
            Bitmap cutBitmap = Bitmap.createBitmap(scaledBitmap, xZero, yZero, bitmapWidth, bitmapHeight);
            // createBitmap can hand back the source itself when the region covers all of it, so
            // recycling only when the two differ keeps the returned bitmap usable.
            if (scaledBitmap != cutBitmap) {
                scaledBitmap.recycle();
            }
            return cutBitmap;
        }
    }
}
