/*
 * Turns a checkConsultService response into the page's next step for the doctor id fixed at
 * construction. A failed request or an unexpected result type closes the progress dialog and shows
 * a toast. Otherwise the ServiceCheck is saved and baseResult decides. Success, a missing
 * baseResult or an open consultation with this doctor keeps the dialog up and starts a follow-up
 * request. A balance shortage or any other error closes the dialog and shows the shortage pop-up
 * or a toast.
 */
package com.ixrovo.aidemedical.v7.model.resp;

import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.ResponseEvent;
import com.ixrovo.aidemedical.v7.entities.inquiry.BaseResult;
import com.ixrovo.aidemedical.v7.entities.inquiry.CheckUserBalanceResult;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultFeatures;
import com.ixrovo.aidemedical.v7.entities.inquiry.ServiceCheck;

/**
 * 问诊服务检查（consult.checkConsultService，请求码 102）的解析：
 * 可以问诊则对该医生发起问诊（serveConsult）；已有与该医生的问诊（如异步问诊）则查询它的状态
 * （getPollingInfo，结果由 ServeCheckParse 处理）；余额 / 权益不足弹出不足提示；其它失败给出提示。
 * The ServiceCheck is always handed to saveServiceCheck first.
 */
public class CheckConsultServiceParse implements IResponseParser<ResponseEvent> {

    private static final String TAG = CheckConsultServiceParse.class.getSimpleName();

    /**
     * baseResult.errorCode：余额（健康点、健康金等）或权益不足。
     */
    private static final int ERROR_CODE_BALANCE_LACK = 6000200;

    /**
     * baseResult.errorCode：用户与该医生已有未结束的问诊。
     */
    private static final int ERROR_CODE_CONSULTING_EXIST = 6000300;

    public interface CheckConsultSerivceParseCallback {
        void showToast(int resId);

        void showToast(String msg);

        /**
         * @param chooseDoctorId 发起问诊的医生（serveConsult 的 chooseDoctorId）
         * @param chooseItemId   服务项目（serveConsult 的 chooseItemId）
         * @param features       服务端返回的问诊特征
         */
        void requestServeConsult(long chooseDoctorId, long chooseItemId, ConsultFeatures features);

        void saveServiceCheck(ServiceCheck serviceCheck);

        void dismissPDialog();

        void showPDialog(String msg);

        /**
         * @param serviceType 问诊服务类型（ConsultFeatures.serviceType）
         */
        void showIntegralLackPop(int serviceType, CheckUserBalanceResult checkUserBalanceResult);

        void getPollingInfo(long doctorId);
    }

    private CheckConsultSerivceParseCallback callback;

    private long doctorId;

    /**
     * @param doctorId 被检查的医生，问诊即向他发起
     */
    public CheckConsultServiceParse(CheckConsultSerivceParseCallback callback, long doctorId) {
        this.callback = callback;
        this.doctorId = doctorId;
    }

    @Override
    public void parse(ResponseEvent responseEvent) {
        if (responseEvent == null || callback == null) {
            return;
        }
        // Covers both a non-zero respCode and a result of another type; the server's respDesc is
        // preferred, and the generic string is used when respDesc is empty.
        if (0L != responseEvent.respCode || !(responseEvent.respResult instanceof ServiceCheck)) {
            Log.e(TAG, "parse()--->: checkConsultService failed, respDesc=" + responseEvent.respDesc);
            callback.dismissPDialog();
            if (!TextUtils.isEmpty(responseEvent.respDesc)) {
                callback.showToast(responseEvent.respDesc);
            } else {
                callback.showToast(R.string.check_consult_service_fail);
            }
            return;
        }
        ServiceCheck serviceCheck = (ServiceCheck) responseEvent.respResult;
        // Saved before branching, so the page keeps the check result even when the flow ends in a
        // toast or pop-up.
        callback.saveServiceCheck(serviceCheck);
        ConsultFeatures features = serviceCheck.consultFeatures;
        BaseResult baseResult = serviceCheck.baseResult;
        // A missing baseResult counts as success.
        if (baseResult == null || baseResult.isSuccess) {
            // ServiceCheck names no service item, so chooseItemId goes out as 0.
            callback.showPDialog("");
            callback.requestServeConsult(doctorId, 0L, features);
            return;
        }
        // An open consultation with this doctor is not treated as an error: its state is polled
        // instead of starting a new one.
        if (baseResult.errorCode == ERROR_CODE_CONSULTING_EXIST) {
            callback.showPDialog("");
            callback.getPollingInfo(doctorId);
            return;
        }
        // The flow ends here, so the dialog is closed before any pop-up or toast.
        callback.dismissPDialog();
        if (baseResult.errorCode == ERROR_CODE_BALANCE_LACK) {
            // Without features the service type falls back to 0.
            callback.showIntegralLackPop(features == null ? 0 : features.serviceType, serviceCheck.checkUserBalanceResult);
        } else {
            Log.e(TAG, "parse()--->: service not available, errorCode=" + baseResult.errorCode);
            callback.showToast(R.string.check_consult_service_fail);
        }
    }
}
