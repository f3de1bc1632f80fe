/*
 * Lists what an upload-local-report screen and its presenter exchange. The presenter takes picker
 * results, uploads picked image paths, sends report images, fetches a consulting context by id and
 * sends an IM report card. The view gets uploaded URLs, Api_BoolResp results for the two sends,
 * the consulting context, toasts and a loader with a message.
 */
package com.ixrovo.aidemedical.v7.presenter;

import android.content.Intent;

import com.ixrovo.aidemedical.v7.BasePresenter;
import com.ixrovo.aidemedical.v7.BaseView;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseAndGetConsultingContext;
import com.ixrovo.aidemedical.v7.model.SendCommonImCardModel;

import java.util.List;

public interface UploadLocalReportContract {


    interface Presenter extends BasePresenter{

        public void handImagePicker(int requestCode, int resultCode, Intent data);

        public void uploadTfsImgs(List<String> imagePathList);

        public void sendReportImgs(String msgId,String uid,String imageBase64);

        public void getConsultingContext(String id);

        void sendImReport(SendCommonImCardModel.Api_DOLPHIN_IMCardMsg req);
    }

    interface View extends BaseView<Presenter>{

        public void uploadMsgResponse(List<String>urls);

        public void sendImReportResponse(SendCommonImCardModel.Api_BoolResp response);

        public void onGetConsultingContextResponse(ChooseAndGetConsultingContext response);

        public void showToast(String msg);

        public void onSendReportResponse(SendCommonImCardModel.Api_BoolResp response);

        public void showLoadView(String msg);

        public void dismissLoadView();
    }
}
