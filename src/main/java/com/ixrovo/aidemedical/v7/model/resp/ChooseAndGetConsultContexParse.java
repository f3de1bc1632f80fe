/*
 * Reads a consulting-context response and routes the page in a fixed order. An active non-payment
 * consultation comes first: with the same doctor the IM page opens and the previous page closes,
 * and with another doctor a stub DoctorInfo is saved and the continue pop-up is shown. Next comes
 * a pending payment with this same doctor, which opens the cashier and closes the page. Otherwise
 * the service check starts for the doctor. The doctor id is saved before any of these branches.
 * Apart from the null guard, every path except the service check closes the progress dialog, which
 * stays up for that next request.
 */
package com.ixrovo.aidemedical.v7.model.resp;

import android.util.Log;

import com.ixrovo.aidemedical.v7.common.ConsultingStatus;
import com.ixrovo.aidemedical.v7.entities.ResponseEvent;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseAndGetConsultingContext;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultingInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.DoctorInfo;

/**
 * 问诊上下文（consult.chooseAndGetConsultingContext / consult.getConsultingContext，请求码 100）
 * 的解析，决定下一步：
 * <ul>
 * <li>已在与该医生问诊中（排队或问诊中）：进入医生 IM，关闭选择页；</li>
 * <li>与该医生的问诊待支付：进入收银台，关闭选择页；</li>
 * <li>正与另一位医生问诊：记下那位医生，弹出"结束上次咨询"；</li>
 * <li>否则：检查该医生的问诊服务（checkConsultService）。</li>
 * </ul>
 * saveDoctorId always runs first, because the code-102/101/103 steps read the saved id.
 */
public class ChooseAndGetConsultContexParse implements IResponseParser<ResponseEvent> {

    private static final String TAG = ChooseAndGetConsultContexParse.class.getSimpleName();

    public interface ChooseAndGetConsultContextCallback {
        void startImPage(long doctorId);

        /**
         * @param params 收银台参数（此结果中没有时为 null）
         */
        void startShopPay(String params, long doctorId);

        void checkConsultService(long doctorId);

        /**
         * @param doctorInfo 进行中问诊的医生
         */
        void showContinuePop(DoctorInfo doctorInfo);

        void saveDoctorId(long doctorId);

        /**
         * @param doctorInfo 进行中问诊的医生
         */
        void saveExistingDoctorInfo(DoctorInfo doctorInfo);

        void setLastActivityFinish();

        void dismissPDialog();
    }

    private ChooseAndGetConsultContextCallback callback;

    public ChooseAndGetConsultContexParse(ChooseAndGetConsultContextCallback callback) {
        this.callback = callback;
    }

    @Override
    public void parse(ResponseEvent responseEvent) {
        if (responseEvent == null || callback == null) {
            return;
        }
        if (0L != responseEvent.respCode || !(responseEvent.respResult instanceof ChooseAndGetConsultingContext)) {
            Log.e(TAG, "parse()--->: no consulting context, respDesc=" + responseEvent.respDesc);
            callback.dismissPDialog();
            return;
        }
        ChooseAndGetConsultingContext context = (ChooseAndGetConsultingContext) responseEvent.respResult;
        DoctorInfo doctorInfo = context.doctorInfo;
        // Without doctorInfo there is no doctor to route to, so the response is dropped after
        // closing the dialog.
        if (doctorInfo == null) {
            Log.e(TAG, "parse()--->: doctorInfo is null");
            callback.dismissPDialog();
            return;
        }
        long doctorId = doctorInfo.doctorId;
        callback.saveDoctorId(doctorId);

        ConsultingInfo consultingInfo = context.consultingInfo;
        // A null consultingInfo gives a null status and fails both checks below, so the flow falls
        // through to checkConsultService.
        String status = consultingInfo == null ? null : consultingInfo.consultingStatus;
        // This check comes before the payment check, so a consultation counted as ongoing by
        // ConsultingStatus wins over a payment.
        if (consultingInfo != null && ConsultingStatus.isInConsultingExceptPay(status)) {
            if (consultingInfo.doctorId == doctorId) {
                callback.startImPage(doctorId);
                callback.dismissPDialog();
                callback.setLastActivityFinish();
            } else {
                // Only the id of the other consultation's doctor is known here.
                DoctorInfo existingDoctorInfo = new DoctorInfo();
                existingDoctorInfo.doctorId = consultingInfo.doctorId;
                callback.saveExistingDoctorInfo(existingDoctorInfo);
                callback.dismissPDialog();
                callback.showContinuePop(existingDoctorInfo);
            }
            return;
        }
        // A pending payment with a different doctor is not handled here. For example, chosen
        // doctor 7 with doctor 9's consultation in pay status falls through to the service check
        // for doctor 7.
        if (consultingInfo != null && consultingInfo.doctorId == doctorId
                && ConsultingStatus.STATUS_IN_PAY.desc.equals(status)) {
            // extProperties goes to the cashier as is and may be null.
            callback.startShopPay(context.extProperties, doctorId);
            callback.dismissPDialog();
            callback.setLastActivityFinish();
            return;
        }
        // The dialog is not dismissed here; it stays up while the service check runs.
        callback.checkConsultService(doctorId);
    }
}
