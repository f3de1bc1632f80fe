/*
 * Turns a service-check response into one UI step through the callback: open the chat page, open
 * payment, or show a data-error toast. parse() takes the OperationInfo inside a ResponseEvent and
 * picks the step from its ConsultingInfo status. Each step that reaches the callback dismisses the
 * progress dialog, and both navigation steps also finish the previous activity.
 */
package com.ixrovo.aidemedical.v7.model.resp;

import android.util.Log;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.common.ConsultingStatus;
import com.ixrovo.aidemedical.v7.entities.ResponseEvent;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultingInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.OperationInfo;

public class ServeCheckParse implements IResponseParser<ResponseEvent> {
    public interface ServiceCheckParseCallabck {
        void startShotPay(String str);

        void startImPage();

        void showToast(int i);

        void setLastActivityFinish();

        void dissmissPDialog();
    }

    private static final String TAG;
    private ServiceCheckParseCallabck callabck;

    static {
        TAG = ServeCheckParse.class.getSimpleName();
    }

    public ServeCheckParse(ServiceCheckParseCallabck callabck) {
        this.callabck = callabck;
    }

    @Override
    public void parse(ResponseEvent response) {
        // A null response, or a result that is not an OperationInfo, returns without touching the
        // callback, so the dialog is left as it is.
        if (response == null) {
            return;
        }
        if (!(response.respResult instanceof OperationInfo)) {
            return;
        }
        OperationInfo operationInfo = (OperationInfo) response.respResult;
        if (operationInfo.consultingInfo == null) {
            Log.e(TAG, "operationInfo.consultingInfo is null");
            if (this.callabck != null) {
                this.callabck.dissmissPDialog();
                this.callabck.showToast(R.string.doctor_data_error);
            }
        } else {
            ConsultingInfo consultingInfo = operationInfo.consultingInfo;
            // Statuses accepted by isInConsultingExceptPay open the chat page first, then dismiss
            // the dialog and finish the previous activity.
            if (consultingInfo != null && ConsultingStatus.isInConsultingExceptPay(consultingInfo.consultingStatus)) {
                if (this.callabck != null) {
                    this.callabck.startImPage();
                    this.callabck.dissmissPDialog();
                    this.callabck.setLastActivityFinish();
                }
            } else if (consultingInfo == null || !ConsultingStatus.STATUS_IN_PAY.desc.equals(consultingInfo.consultingStatus)) {
                if (this.callabck != null) {
                    this.callabck.dissmissPDialog();
                    this.callabck.showToast(R.string.doctor_data_error);
                }
            } else if (this.callabck != null) {
                this.callabck.startShotPay(operationInfo.extProperties);
                this.callabck.dissmissPDialog();
                this.callabck.setLastActivityFinish();
            }
        }
    }
}
