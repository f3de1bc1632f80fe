/*
 * Static helpers that move the user from plugin pages to other screens. The chat entries first
 * fire an asynchronous update_doctor_profile action through the connection plug's common action
 * service. They then route to the chat page with a consult_consultchat_jump scheme whose
 * extra_json holds the ChatParams as JSON, without waiting for the profile update. Detail, report
 * and photo pages are opened by filling a DLIntent with a plugin class and extras and passing it
 * to PluginActivityUtil.pluginPage2Activity, while quick inquiry is started directly from the
 * plugin activity. Every helper does nothing when its activity or context is null.
 */
package com.ixrovo.aidemedical.v7.navigator;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.aidemedical.v7.ui.activity.ChooseRobotPhototNodeActivity;
import com.ixrovo.aidemedical.v7.ui.activity.CoachDetailActivity;
import com.ixrovo.aidemedical.v7.ui.activity.DoctorDetailActivity;
import com.ixrovo.aidemedical.v7.ui.activity.QuickInquiryActivity;
import com.ixrovo.aidemedical.v7.ui.activity.ReportListActivity;
import com.ixrovo.aidemedical.v7.ui.activity.UploadLocalReportActivity;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.Logger;
import com.ixrovo.aidemedical.v7.utils.PluginActivityUtil;
import com.ixrovo.aidemedical.v7.utils.scheme.SchemeUriBuilder;
import com.ixrovo.consultation.connectionplug.Action;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.params.ChargeType;
import com.ixrovo.consultation.connectionplug.params.ChatParams;
import com.ixrovo.consultation.connectionplug.params.DoctorParams;
import com.ryg.dynamicload.DLBasePluginFragmentActivity;
import com.ryg.dynamicload.internal.DLIntent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Navigates to Activity
 */
public class ActivityNavigator {

    private static final String TAG = "ActivityNavigator";

    /**
     * 使用路由进入首页聊天界面
     *
     * @param activity 聊天界面 (此界面只能是 DLBasePluginFragmentActivity )
     * @param params   路由参数,包含医生ID
     */
    public static void pluginFragment2RobotActivity(final DLBasePluginFragmentActivity activity, final ChatParams params) {
        // params must be non-null; its doctor id and charge type go into a profile update before
        // the chat scheme is processed.
        if (activity == null) {
            Logger.e("pluginFragment2RobotActivty: DLBasePluginFragmentActivity maybe not null!");
            return;
        }
        // The profile update runs on an io thread and is not awaited, so the scheme below does not
        // depend on its result.
        updateDoctorProfile(activity, params.getDoctorId(), params.getChargeType());
        ConnPlug.get().processScheme(activity, SchemeUriBuilder.create("consult_consultchat_jump")
                .withContentParam("extra_json", JsonUtil.obj2Json(params))
                .builder());
    }

    /**
     * 使用路由进入首页聊天界面
     *
     * @param activity 聊天界面 (此界面只能是 DLBasePluginActivity )
     * @param params   路由参数,包含医生ID
     */
    public static void pluginActivity2RobotActivity(final Activity activity, final ChatParams params) {
        // Same flow as the fragment variant, but it accepts any Activity.
        if (activity == null) {
            Logger.e("pluginActivity2RobotActivity: DLBasePluginActivity maybe not null!");
            return;
        }
        updateDoctorProfile(activity, params.getDoctorId(), params.getChargeType());
        ConnPlug.get().processScheme(activity, SchemeUriBuilder.create("consult_consultchat_jump")
                .withContentParam("extra_json", JsonUtil.obj2Json(params))
                .builder());
    }

    /**
     * 使用路由进入首页聊天界面
     *
     * @param activity 聊天界面 (此界面只能是 DLBasePluginActivity )
     * @param params   路由参数,包含医生ID
     */
    public static void pluginActivity2RobotActivity(final Activity activity, final ChatParams params, final String orderId) {
        // Same checks as the other overloads; only the extra_json payload differs.
        if (activity == null) {
            Logger.e("pluginActivity2RobotActivity: DLBasePluginActivity maybe not null!");
            return;
        }
        updateDoctorProfile(activity, params.getDoctorId(), params.getChargeType());
        // params are rebuilt through newBuilder with ExtJson_2 set to "orderId$" plus the id, so
        // order 123 gives "orderId$123"; a null or empty id sets ExtJson_2 to null.
        ConnPlug.get().processScheme(activity, SchemeUriBuilder.create("consult_consultchat_jump")
                .withContentParam("extra_json",
                        JsonUtil.obj2Json(params
                                .newBuilder()
                                .withExtJson_2(TextUtils.isEmpty(orderId) ? null : "orderId$" + orderId)
                                .build())).builder());
    }

    private static void updateDoctorProfile(final Context context, final long doctorId, final ChargeType chargeType) {
        // Sends update_doctor_profile with doctor_id, charge_type and context as action fields,
        // subscribed on the io scheduler and observed on the main thread. Success only logs the
        // returned JSON at error level and failure only prints the stack trace, so neither outcome
        // reaches the caller.
        ConnPlug.get().getCommonActionService()
                .handAction(new Action.Builder("update_doctor_profile")
                        .putLong("doctor_id", doctorId)
                        .putObject("charge_type", chargeType)
                        .putObject("context", context).build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject response) throws Exception {
                        Log.e(TAG, "on_chat_create----->>>" + response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                    }
                });
    }


    /**
     * {@link QuickInquiryActivity} 快速问诊
     *
     * @param pluginActivity {@link DLBasePluginFragmentActivity}
     */
    public static void navigate2QuickInQueryActivity(final DLBasePluginFragmentActivity pluginActivity) {
        // Starts the page inside the calling plugin's own package, while the helpers below go
        // through PluginActivityUtil with only a plugin class set.
        if (pluginActivity != null) {
            pluginActivity.startPluginActivity(new DLIntent(pluginActivity.getPackageName(), QuickInquiryActivity.class));
        }
    }

    /**
     * {@link  DoctorDetailActivity }
     *
     * @param context      {@link Context}
     * @param doctorParams {@link DoctorParams}
     */
    public static void navigate2DoctorDetailActivity(Context context, DoctorParams doctorParams) {
        if (context != null) {
            DLIntent dlIntent = new DLIntent();
            dlIntent.setPluginClass(DoctorDetailActivity.class);
            // DoctorParams travel as a JSON string under extra_json, the same key the chat scheme
            // uses; page_from_source is the same 1001 that the coach helper sends.
            dlIntent.putExtra("extra_json", JsonUtil.obj2Json(doctorParams));
            dlIntent.putExtra("page_from_source", 1001);
            PluginActivityUtil.pluginPage2Activity(context, dlIntent);
        }
    }

    /**
     * {@link com.ixrovo.aidemedical.v7.ui.activity.CoachDetailActivity }
     *
     * @param context      {@link Context}
     * @param doctorParams {@link DoctorParams}
     */
    public static void navigate2CoachDetailActivity(Context context, DoctorParams doctorParams) {
        if (context != null) {
            DLIntent dlIntent = new DLIntent();
            dlIntent.setPluginClass(CoachDetailActivity.class);
            // Same extras as the doctor detail helper; only the plugin class differs.
            dlIntent.putExtra("extra_json", JsonUtil.obj2Json(doctorParams));
            dlIntent.putExtra("page_from_source", 1001);
            PluginActivityUtil.pluginPage2Activity(context, dlIntent);
        }
    }

    /**
     * {@link com.ixrovo.aidemedical.v7.ui.activity.UploadLocalReportActivity }
     *
     * @param context      {@link Context}
     * @param doctorId     医生 ID
     * @param entranceDoctorId 搭建方医生id
     * @param doctorName   医生 name
     */
    public static void navigate2UploadLocalReportActivity(Context context, String doctorId, String entranceDoctorId, String doctorName) {
        if (context != null) {
            DLIntent dlIntent = new DLIntent();
            dlIntent.setPluginClass(UploadLocalReportActivity.class);
            // Ids stay strings here, under the same DOCTOR_ID and ENTRANCE_DOCTOR_ID keys the
            // report list sets.
            dlIntent.putExtra("DOCTOR_ID", doctorId);
            dlIntent.putExtra("ENTRANCE_DOCTOR_ID", entranceDoctorId);
            dlIntent.putExtra("DOCTOR_NAME", doctorName);
            PluginActivityUtil.pluginPage2Activity(context, dlIntent);
        }
    }

    /**
     * {@link com.ixrovo.aidemedical.v7.ui.activity.ReportListActivity }
     *
     * @param context  {@link Context}
     * @param personId 用户 ID
     * @param doctorId 医生 ID
     * @param entranceDoctorId 搭建方医生 ID
     * @param doctorName 医生 name
     */
    public static void navigate2ReportListActivity(Context context, long personId, long doctorId, long entranceDoctorId, String doctorName) {
        if (context != null) {
            DLIntent dlIntent = new DLIntent();
            dlIntent.setPluginClass(ReportListActivity.class);
            // Numeric ids are turned into strings so these extras have the String type used by the
            // upload helper; for example, doctorId 42 is put as "42".
            dlIntent.putExtra("PERSON_ID", "" + personId);
            dlIntent.putExtra("DOCTOR_ID", "" + doctorId);
            dlIntent.putExtra("DOCTOR_NAME", doctorName);
            dlIntent.putExtra("ENTRANCE_DOCTOR_ID", String.valueOf(entranceDoctorId));
            PluginActivityUtil.pluginPage2Activity(context, dlIntent);
        }
    }

    /**
     * @param context {@link Context}
     * @param urls    ArrayList<String>
     */
    public static void navigate2ChooseRobotPhotoNodeActivity(Context context, ArrayList<String> urls) {
        if (context != null) {
            DLIntent dlIntent = new DLIntent();
            dlIntent.setPluginClass(ChooseRobotPhototNodeActivity.class);
            // The url list is stored under intent_urls as a string array list extra.
            dlIntent.putStringArrayListExtra("intent_urls", urls);
            PluginActivityUtil.pluginPage2Activity(context, dlIntent);
        }
    }
}
