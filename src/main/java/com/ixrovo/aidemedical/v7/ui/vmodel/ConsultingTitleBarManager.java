/*
 * Drives the consultation screen's title bar. It binds the bar's views from a parent layout, then
 * shows an animated dot indicator while the doctor is online, a connecting message while the XMPP
 * connection is down, an offline label, and a popup menu. The indicator loop passes control back
 * and forth between mInputStatusRunnable and mBeginHandle. It stops when the doctor callback
 * reports offline, when the activity is finishing, or when pending work is removed.
 * onTopBannerShowing switches between an immersive layout with white icons and the normal one,
 * restoring the system UI flags captured at construction.
 */
package com.ixrovo.aidemedical.v7.ui.vmodel;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.listener.OnMenuItemClickListener;
import com.ixrovo.aidemedical.v7.model.MenuMoreItem;
import com.ixrovo.aidemedical.v7.ui.vmodel.consulting.RightMenuDotManager;
import com.ixrovo.aidemedical.v7.ui.widget.MenuPopView;
import com.ixrovo.aidemedical.v7.ui.widget.tiny.RedPointDrawable;
import com.ixrovo.aidemedical.v7.utils.DensityUtil;
import com.ixrovo.aidemedical.v7.utils.PackageUtil;
import com.ryg.dynamicload.internal.DLPluginPackage;

import java.util.List;

public class ConsultingTitleBarManager {
    private boolean isBeginImport = false;
    private TextView mTvText, mTvPoint,mTvStatus,mTvBack, mTvMenu, mTvTitle;
    /**
     * Number of dots currently in mTvPoint, cycling from 0 to 3; the handler appends one per tick
     * and clears the text once the count reaches 3.
     */
    private int mFlag = 0;
    /**
     * Original text of mTvText from the layout, kept so showBeginEdit can restore it after
     * onXMPPDisConnect replaces it with the connecting message.
     */
    private CharSequence mBeginText;

    private DoctorStatusCallback callback;
    private boolean isHideStateBar = false;

    private ViewGroup mTitleBarRootView;

    private Context context;
    /**
     * System UI visibility read at construction, before setStatusBar changes it; clearStatusBar
     * writes it back.
     */
    private int mSystemUIFlag;
    private DLPluginPackage mDLPluginPackage;
    private MenuPopView mMenuPopView;
    private LinearLayout mLayoutTitle, mLayoutStatus;
    private boolean mCloseUsc = false;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    /**
     * One tick of the indicator loop. It continues only while the callback exists, the doctor is
     * reported online and the context is not a finishing activity; otherwise nothing is reposted
     * and the loop ends.
     */
    private Runnable mInputStatusRunnable = new Runnable() {
        @Override
        public void run() {
            if(callback != null && callback.isDoctorOnline()
                    && !(context instanceof Activity && ((Activity) context).isFinishing())){
                isBeginImport = true;
                mLayoutStatus.setVisibility(View.VISIBLE);
                // Hands the dot update to mBeginHandle, which schedules the next tick.
                Message.obtain(mBeginHandle).sendToTarget();
            }
        }
    };
    /**
     * Created without an explicit Looper, so it runs on the Looper of the thread that builds the
     * manager; the view updates here need that to be the UI thread.
     */
    Handler mBeginHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Worked cycle from showBeginEdit's single dot: "..", then "...", then "" with the
            // count back to 0, then ".", advancing one step per second.
            if (mFlag >= 3) {
                mTvPoint.setText("");
                mFlag = 0;
            } else {
                mTvPoint.append(".");
                mFlag++;
            }
            // Reposting the runnable rather than a message makes every second re-check the doctor
            // status before drawing.
            mBeginHandle.postDelayed(mInputStatusRunnable, 1000);
        }
    };
    /**
     * Read by updateTitle, so set it before updating the title if the version suffix should come
     * from this plugin package.
     */
    public void setDLPluginPackage(DLPluginPackage pluginPackage){
        this.mDLPluginPackage = pluginPackage;
    }

    /**
     * 医生在线状态
     */
    public interface DoctorStatusCallback{
        boolean isDoctorOnline();
    }
    /**
     * Looks up each title bar view under parentView by id and wires the back and menu clicks.
     * Context must be an Activity because setSystemUiFlag casts it, and mBeginText has to be read
     * here before anything overwrites the text.
     */
    public ConsultingTitleBarManager(Context context, View parentView, DoctorStatusCallback callback,boolean closeUsc) {
        this.callback = callback;
        this.context = context;
        this.mCloseUsc = closeUsc;
        mTitleBarRootView = (RelativeLayout) parentView.findViewById(R.id.title_bar);
        mLayoutTitle = (LinearLayout) parentView.findViewById(R.id.ll_layout);
        mLayoutStatus = (LinearLayout) parentView.findViewById(R.id.ll_status);
        mTvText = (TextView) parentView.findViewById(R.id.tv_text);
        mBeginText = mTvText.getText();
        mTvPoint = (TextView) parentView.findViewById(R.id.tv_point);
        mTvStatus = (TextView) parentView.findViewById(R.id.tv_state);
        mTvBack = (TextView) parentView.findViewById(R.id.tv_left);
        mTvMenu = (TextView) parentView.findViewById(R.id.tv_right);
        mTvTitle = (TextView) parentView.findViewById(R.id.tv_title);
        setClickListener();
        setSystemUiFlag();
    }

    /**
     * Draws the more icon with a red point shown only while RightMenuDotManager.isShowMenuDot()
     * returns false; when mCloseUsc is set, the icon is left untouched.
     */
    private void setMenuRedPoint(){
        if (mCloseUsc){
            return;
        }
        Drawable d = context.getResources().getDrawable(R.drawable.icon_more_black);
        boolean clicked = RightMenuDotManager.of(context).isShowMenuDot();
        RedPointDrawable redPointDrawable = new RedPointDrawable(context, d);
        redPointDrawable.setShowRedPoint(!clicked);
        redPointDrawable.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Compound drawables need bounds to be drawn, so the drawable's minimum size is used.
        redPointDrawable.setBounds(0, 0, redPointDrawable.getMinimumWidth(), redPointDrawable.getMinimumHeight());
        mTvMenu.setCompoundDrawables(redPointDrawable, null, null, null);
    }

    public void updateTitle(String title) {
        mTvTitle.setText(title+ PackageUtil.getBuildVersion(context,mDLPluginPackage));
    }
    /**
     * Only the online flag is read: offline shows the status label with the offline text and
     * background, and online hides it.
     */
    public void updateStatus(boolean isOnline, boolean isOnVisitModel) {
        if (!isOnline) {
            mTvStatus.setVisibility(View.VISIBLE);
            mTvStatus.setText(context.getString(R.string.status_offline));
            mTvStatus.setBackgroundResource(R.drawable.status_offline);
        } else {
            mTvStatus.setVisibility(View.GONE);
        }
    }



    /**
     * Must run before setOnMenuItemClickListener and updateMenuInfo; until then the menu button
     * ignores clicks.
     */
    public void initMoreMenu(List<MenuMoreItem> menuList) {
        mMenuPopView = new MenuPopView(context, menuList,mCloseUsc);
    }
    /**
     * Does nothing when initMoreMenu has not created the popup yet, and the listener is not kept
     * for later.
     */
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        if (mMenuPopView != null) {
            mMenuPopView.setMenuItemClickListener(listener);
        }
    }

    /**
     * Refreshes the popup's items and closes it; requires initMoreMenu to have been called first.
     */
    public void updateMenuInfo(List<MenuMoreItem> menuList) {
        mMenuPopView.notify(menuList);
        mMenuPopView.dismiss();
    }
    /**
     * 更新菜单状态
     */
    public void updateMenuStatus() {
    }

    private void updateMenuRedPoint() {
    }

    public void setMenuVisible(int visible){
        if (mTvMenu != null){
            if(visible == View.GONE)
                mTvMenu.setVisibility(visible);
            else
                mTvMenu.setVisibility(visible);
        }
    }



    /**
     * Removing with a null token clears every pending tick and dot message, which halts the loop.
     * Leaving mLayoutStatus visible also keeps showBeginEdit from restarting until onXmppConnect
     * hides it.
     */
    public void onXMPPDisConnect() {
        if (mBeginHandle != null)
            if (mInputStatusRunnable != null)
                mBeginHandle.removeCallbacksAndMessages(null);
        mTvPoint.setText("");
        mLayoutStatus.setVisibility(View.VISIBLE);
        mTvText.setText("连接中...");
    }

    /**
     * The layout is hidden first because showBeginEdit only starts when the status layout is GONE.
     */
    public void onXmppConnect() {
        mLayoutStatus.setVisibility(View.GONE);
        if(isDoctorOnline()) showBeginEdit();
    }

    /**
     * A missing callback counts as offline.
     */
    private boolean isDoctorOnline() {
        return (callback != null ) ? callback.isDoctorOnline() : false;
    }

    public void setClickListener() {
        // Opens the popup only once initMoreMenu has created it. Unless mCloseUsc is set, the
        // click also records the menu dot state through RightMenuDotManager before showing the
        // popup.
        mTvMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMenuPopView != null) {
                    if (!mCloseUsc){
                        RightMenuDotManager.of(context).setMenuDotVisibility(true);
                        updateMenuRedPoint();
                    }
                    mMenuPopView.showRightMorePop(view);
                }
            }
        });

        // Back closes the hosting screen when the context is an Activity; for any other context
        // the click has no effect.
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(context instanceof Activity) ((Activity)context).finish();
            }
        });
    }

    /**
     * Starts only when the status layout is GONE, so a running loop or the disconnect text is
     * never overwritten. mFlag is set to 1 to match the single dot shown, so the first tick
     * continues from there.
     */
    public void showBeginEdit() {
        if(mLayoutStatus.getVisibility() == View.GONE) {
            isBeginImport = true;
            mTvText.setText(mBeginText);
            mTvPoint.setText(".");
            mFlag = 1;
            mBeginHandle.post(mInputStatusRunnable);
        }
    }

    /**
     * Cancels every pending tick and message, then hides the status layout, which also allows a
     * later showBeginEdit to start again.
     */
    public void hideBeginEdit() {
        mBeginHandle.removeCallbacksAndMessages(null);
        mLayoutStatus.setVisibility(View.GONE);
    }

    /**
     * Replaces the callback consulted on each tick, so a running loop uses the new one from its
     * next second.
     */
    public void setDoctorStatusCallback(DoctorStatusCallback callback){
        this.callback = callback;
    }

    private void setSystemUiFlag(){
        mSystemUIFlag = ((Activity)context).getWindow().getDecorView().getSystemUiVisibility();
    }

    /**
     * True overlays the bar on a top banner: a transparent background, a top margin equal to the
     * status bar height, and immersive mode. False restores the themed background, a zero margin
     * and the saved flags. isHideStateBar remembers the mode for onResume.
     */
    public void onTopBannerShowing(boolean topBannerShowing) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTitleBarRootView.getLayoutParams();
        if(topBannerShowing){
            isHideStateBar = true;
            mTitleBarRootView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            int statusBarH = DensityUtil.getStatusbarHeight(context);
            lp.setMargins(0, statusBarH, 0, 0);
            setStatusBar();
        }else {
            isHideStateBar = false;
            mTitleBarRootView.setBackgroundColor(context.getResources().getColor(R.color.ac_title_bg));
            lp.setMargins(0, 0, 0, 0);
            clearStatusBar();
        }
    }

    /**
     * Reapplies immersive mode when the screen resumes, but only while banner mode is on.
     */
    public void onResume() {
        if(isHideStateBar) setStatusBar();
    }

    private void setStatusBar(){
        // Window flags change only on API 21 and above, while the text and icon colours below are
        // switched on every version.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = ((Activity)context).getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setTitleBarViewColorInFillStatus();
    }

    public void clearStatusBar(){
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = ((Activity)context).getWindow();
            window.getDecorView().setSystemUiVisibility(mSystemUIFlag);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setTitleBarViewColorNormal();
    }

    /**
     * White text and icons for the banner background, with the title hidden.
     */
    private void setTitleBarViewColorInFillStatus() {
        mTvText.setTextColor(context.getResources().getColor(R.color.white));
        mTvPoint.setTextColor(context.getResources().getColor(R.color.white));
        Drawable d = context.getResources().getDrawable(R.drawable.titlebar_back_white);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        mTvBack.setCompoundDrawables(d,null,null,null);
        d = context.getResources().getDrawable(R.drawable.icon_more_white);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        mTvMenu.setCompoundDrawables(d,null,null,null);
        mTvTitle.setVisibility(View.GONE);
    }

    /**
     * Dark text and icons with the title shown again, undoing setTitleBarViewColorInFillStatus.
     */
    private void setTitleBarViewColorNormal(){
        mTvText.setTextColor(context.getResources().getColor(R.color.pop_text_color));
        mTvPoint.setTextColor(context.getResources().getColor(R.color.pop_text_color));
        Drawable d = context.getResources().getDrawable(R.drawable.cm_arrow_back);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        mTvBack.setCompoundDrawables(d,null,null,null);
        d = context.getResources().getDrawable(R.drawable.icon_more_black);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        mTvMenu.setCompoundDrawables(d,null,null,null);
        mTvTitle.setVisibility(View.VISIBLE);
    }
}
