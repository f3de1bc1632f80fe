package com.ixrovo.aidemedical.v7.model.resp;

import android.util.Log;

import com.ixrovo.aidemedical.v7.entities.ResponseEvent;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultUserInfoList;

/**
 * 就诊人列表（trademanage.loadConsultUsersByUserId，请求码 104）的解析。
 * The callback always gets a non-null wrapper: the server's list on success, and an empty wrapper
 * (consultUserInfos null) when the request failed, so the page can clear its selection.
 */
public class LoadConsultUserByIdParse implements IResponseParser<ResponseEvent> {

    private static final String TAG = LoadConsultUserByIdParse.class.getSimpleName();

    public interface LoadConsultUserParseCallback {
        void loadConsultUserResult(ConsultUserInfoList consultUserInfos);
    }

    private LoadConsultUserParseCallback callback;

    public LoadConsultUserByIdParse(LoadConsultUserParseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void parse(ResponseEvent responseEvent) {
        if (responseEvent == null || callback == null) {
            return;
        }
        if (0L == responseEvent.respCode && responseEvent.respResult instanceof ConsultUserInfoList) {
            callback.loadConsultUserResult((ConsultUserInfoList) responseEvent.respResult);
        } else {
            Log.e(TAG, "parse()--->: load consult users failed, respDesc=" + responseEvent.respDesc);
            callback.loadConsultUserResult(new ConsultUserInfoList());
        }
    }
}
