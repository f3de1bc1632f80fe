/*
 * Shows the consultation flow's pop-ups. Each helper first checks that the Context is an Activity
 * and, if so, anchors the pop at the bottom of that activity's decor view. A non-Activity context
 * shows nothing: helpers with a return type give back null, and only the balance-lack path logs an
 * error. The balance-lack pop sends its buy click through startConsumerPage, which picks a
 * destination page from the service type and the balance result. Both showCustomPop overloads go
 * through the single shared CustomRemindCommonPop, so a second call on the same screen replaces
 * the pop already showing.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.PopupWindow;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.common.ConsultType;
import com.ixrovo.aidemedical.v7.entities.inquiry.CheckUserBalanceResult;
import com.ixrovo.aidemedical.v7.entities.inquiry.DoctorInfo;
import com.ixrovo.aidemedical.v7.listener.IBtnClickListener;
import com.ixrovo.aidemedical.v7.listener.IDoubleBtnClickListener;
import com.ixrovo.aidemedical.v7.listener.ISingleBtnClickListener;
import com.ixrovo.aidemedical.v7.utils.ActivityUtils;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.consultation.connectionplug.ConnPlug;

public class ConsultPopUtil {
    /**
     * 显示结束上一次咨询pop
     */
    public static void showFinishLastPop(final Context context, final DoctorInfo exitingDoctorInfo, final IBtnClickListener clickListener) {
        if(context instanceof Activity){
            Activity activity=(Activity)context;
            FinishLastConsultPop popupWindow = FinishLastConsultPop.getInstance(context);
            // When getInstance gives null, nothing is shown and clickListener is never called.
            if(popupWindow!=null){
                // A missing doctor is shown with an empty name instead of reading
                // exitingDoctorInfo.name.
                popupWindow.setOnFinishListener(exitingDoctorInfo == null?"":exitingDoctorInfo.name, new IBtnClickListener() {
                    @Override
                    public void doNagitiveClick() {
                        // The close event is logged on every negative click, but the caller's
                        // negative handler runs only when existing doctor info was passed in.
                        ConnPlug.get().getSdoAnalyzeService().onEvent(context, "Quick_inquiry_simultaneously_close");
                        if (exitingDoctorInfo != null) {
                            clickListener.doNagitiveClick();
                        }
                    }

                    @Override
                    public void doPositiveClick() {
                        // Positive clicks are always forwarded, with or without doctor info.
                        clickListener.doPositiveClick();
                    }
                },false);
                popupWindow.showWindowDown(activity.getWindow().getDecorView());
            }

        }
    }

    /**
     * 积分不足pop
     * @param context 当前页面context
     * @param checkUserBalanceResult 余额检查结果
     */
    public static void showIntegralLackPop(final Context context, final int serviceType, final CheckUserBalanceResult checkUserBalanceResult) {
        // The default cancel behavior only records an analytics event and opens no page.
        showIntegralLackPop(context, serviceType, checkUserBalanceResult, new ISingleBtnClickListener() {
            @Override
            public void doPositiveClick() {
                EventHelperUtils.onEvent(context, " Quick_inquiry_interests_NO");
            }
        });
    }

    /**
     * 显示积分不足pop
     *
     * @param context               当前页面context
     * @param cancelListener        积分不足弹窗，点击取消时的监听器
     * @param checkUserBalanceResult 余额检查结果
     */
    private static void showIntegralLackPop(final Context context,final int serviceType, final CheckUserBalanceResult checkUserBalanceResult, final ISingleBtnClickListener cancelListener) {
        if(context instanceof Activity){
            final Activity activity=(Activity)context;
            IntegralLackPop integralLackPop = new IntegralLackPop(context);
            integralLackPop.setEarnListener(context, serviceType, checkUserBalanceResult, new IBtnClickListener() {
                @Override
                public void doPositiveClick() {
                    // Clicks that arrive while the activity is finishing are dropped, so neither
                    // the buy page nor the cancel listener starts from a screen that is closing.
                    if (activity.isFinishing()) {
                        return;
                    }
                    EventHelperUtils.onEvent(context, " Quick_inquiry_interests_buy");
                    // Logs the buy event first, then opens the page chosen by startConsumerPage.
                    startConsumerPage(context, serviceType, checkUserBalanceResult);
                }

                @Override
                public void doNagitiveClick() {
                    if (activity.isFinishing()) {
                        return;
                    }
                    // Cancel reaches the caller through the single-button listener's only method,
                    // doPositiveClick.
                    cancelListener.doPositiveClick();
                }
            });
            integralLackPop.showWindowDown(activity.getWindow().getDecorView());
        }else{
            // No pop is shown for a non-Activity context, and this is the only helper that logs
            // the case.
            Log.e("ConsultPopUtil", "IntegralLackPop()-->context is not an activity!");
        }
    }

    private static void startConsumerPage(Context context, int serviceType, CheckUserBalanceResult checkUserBalanceResult) {
        // These service types go to the card shop before the balance result is read. For
        // FAMILY_DOCTOR the consumer type is ignored even when it is 2, and service type 15 takes
        // the same route.
        if (ConsultType.CHRONIC_DOCTOR == serviceType ||
                ConsultType.FAMILY_DOCTOR == serviceType ||
                15 == serviceType) {
            ActivityUtils.gotoShopmallCard(context);
            return;
        }
        // A null result counts as type 0, which lands on the scores page.
        int consumerType = checkUserBalanceResult == null ? 0 : checkUserBalanceResult.consumerType;
        if (consumerType != 2) {
            //积分不足提醒
            ActivityUtils.getScoresActivity(context);
        } else {
            //运动步数不足
            Intent intent = new Intent("com.ixrovo.pedometer.Check");
            // This is an implicit intent by action string; if no installed activity handles it,
            // startActivity throws ActivityNotFoundException.
            context.startActivity(intent);
        }
    }

    /**
     * 显示退出排队pop
     *
     * @param context 主activity
     */
    public static PopupWindow showExitQueue(final Context context, final ISingleBtnClickListener listener) {
        // Builds a new pop on each call and returns it so the caller can dismiss it later.
        if(context instanceof Activity) {
            Activity activity = (Activity) context;
            ExitQueuePop exitQueue = new ExitQueuePop(context);
            exitQueue.setExitLsn(listener);
            exitQueue.showWindowDown(activity.getWindow().getDecorView());
            return exitQueue;
        }
        return null;
    }

    /**
     * Uses the shared CustomRemindCommonPop instance, so this dismisses any custom pop already
     * showing on this screen and reuses it.
     */
    public static PopupWindow showCustomPop(final Context context, String title, String detail, final int style, boolean spanned) {
        if(context instanceof Activity) {
            Activity activity = (Activity) context;
            // The style only takes effect when the instance is created; later calls from the same
            // screen keep the first layout.
            CustomRemindCommonPop instance = CustomRemindCommonPop.getInstance(context,style);
            // The caller's title goes into the detail slot and the caller's detail becomes the
            // positive button label. The title view and negative button are hidden, and with no
            // listener the button only dismisses the pop.
            if(instance != null){
                if(spanned){
                    // In this branch the body text is shown as given, without HTML parsing.
                    instance.setCustomSpannedClickListener(null, title, detail, null, null);
                    // Nothing here resets this color, so it stays on the shared instance when
                    // later calls on the same screen reuse it.
                    instance.btnPositive.setTextColor(context.getResources().getColor(R.color.room_send_text));
                }else{
                    // Here the body text goes through Html.fromHtml and is flattened to plain text
                    // by setCustomClickListener.
                    instance.setCustomClickListener(null, title, detail, null, null);
                }
                instance.showWindowDown(activity.getWindow().getDecorView());
            }
            return instance;
        }
        return null;
    }

    /**
     * Always asks for the horizontal layout, which counts only if the shared instance has not been
     * created for this screen yet.
     */
    public static PopupWindow showCustomViewPop(final Context context, String title, String detail, String sbtm, String sbrm, final IBtnClickListener clickListener){
        return showCustomPop(context, title, detail, sbtm, sbrm, clickListener, CustomRemindCommonPop.HORIZONTAL);
    }

    public static PopupWindow showCustomPop(final Context context, String title, String detail, String sbtm, String sbrm, final IBtnClickListener clickListener,final int style){
        if(context instanceof Activity) {
            Activity activity = (Activity) context;
            // The same shared-instance rules apply as in the overload above; style only counts
            // when a new instance is built.
            CustomRemindCommonPop instance = CustomRemindCommonPop.getInstance(context, style);
            if(instance != null) {
                // clickListener receives both button clicks, after which the pop dismisses itself;
                // an empty sbtm or sbrm hides that button.
                instance.setCustomClickListener(title, detail, sbtm, sbrm, clickListener);
                instance.showWindowDown(activity.getWindow().getDecorView());
            }
            return instance;
        }
        return null;
    }

    /**
     * 显示医生线下消息提醒
     * */
    public static PopupWindow showDoctorOffline(final Context context, final IDoubleBtnClickListener exitLsn){
        if(context instanceof Activity) {
            Activity activity = (Activity) context;
            // A fresh pop is built per call, and the returned window lets the caller close it.
            DoctorOffinePop doctorOfflinePop = new DoctorOffinePop(context);
            doctorOfflinePop.setExitLsn(exitLsn);
            doctorOfflinePop.showWindowDown(activity.getWindow().getDecorView());
            return doctorOfflinePop;
        }
        return null;
    }

    /**
     * 显示确认咨询pop
     *
     * @param context 宿主activity
     * @param packageId 包id
     * @param checkUserBalanceResult 请求之后返回的数据
     * @param listener 确认监听器
     */
    public static void showConfirmConsult(final Context context, long packageId, CheckUserBalanceResult checkUserBalanceResult, ISingleBtnClickListener listener) {
        if(context instanceof Activity){
            Activity activity = (Activity)context;
            // Nothing is returned, so the caller cannot dismiss this pop itself; packageId and the
            // balance result go to the view together with the confirm listener.
            AffirmConsultView affirmConsultView = new AffirmConsultView(context);
            affirmConsultView.setOnAffirmClickListener(packageId, checkUserBalanceResult, listener);
            affirmConsultView.showWindowDown(activity.getWindow().getDecorView());
        }
    }

    /**
     * 显示配额过期弹窗
     * @param context
     */
    public static void showExpiredCard(Context context) {
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity)context;
            // No listener is wired for this pop; it is built fresh on each call.
            ExpiredCardPop pop = new ExpiredCardPop(context);
            pop.showWindowDown(activity.getWindow().getDecorView());
        }
    }
}
