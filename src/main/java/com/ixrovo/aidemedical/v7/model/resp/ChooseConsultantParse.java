/*
 * Unwraps a chooseConsultant response. A failed request, a wrong result type or a failed
 * baseResult ends in toastErrorMessage. Any other result passes consultantInfo, possibly null, to
 * startPage.
 */
package com.ixrovo.aidemedical.v7.model.resp;

import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.aidemedical.v7.entities.ResponseEvent;
import com.ixrovo.aidemedical.v7.entities.consulting.BaseBrainResp;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultantInfo;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultantInfoResp;

/**
 * 智能选医生（consultBrain.chooseConsultant，请求码 105）的解析：选中的接诊者交给 startPage，
 * 失败时提示服务端的错误信息。
 */
public class ChooseConsultantParse implements IResponseParser<ResponseEvent> {

    private static final String TAG = ChooseConsultantParse.class.getSimpleName();

    public interface ChooseConsultantCallback {
        /**
         * The chosen consultant; may be null when the server chose none.
         */
        void startPage(ConsultantInfo consultantInfo);

        void toastErrorMessage(String message);
    }

    private ChooseConsultantCallback callback;

    public ChooseConsultantParse(ChooseConsultantCallback callback) {
        this.callback = callback;
    }

    @Override
    public void parse(ResponseEvent responseEvent) {
        if (responseEvent == null || callback == null) {
            return;
        }
        if (0L != responseEvent.respCode || !(responseEvent.respResult instanceof ConsultantInfoResp)) {
            Log.e(TAG, "parse()--->: chooseConsultant failed, respDesc=" + responseEvent.respDesc);
            // respDesc is passed as is and may be null or empty.
            callback.toastErrorMessage(responseEvent.respDesc);
            return;
        }
        ConsultantInfoResp resp = (ConsultantInfoResp) responseEvent.respResult;
        BaseBrainResp baseResult = resp.baseResult;
        // A missing baseResult counts as success; a failed one shows its message.
        if (baseResult != null && !baseResult.isSuccess) {
            // errorMessage is preferred; when it is empty errorMsg is used, even if that is empty
            // too.
            callback.toastErrorMessage(!TextUtils.isEmpty(baseResult.errorMessage) ? baseResult.errorMessage : baseResult.errorMsg);
            return;
        }
        callback.startPage(resp.consultantInfo);
    }
}
