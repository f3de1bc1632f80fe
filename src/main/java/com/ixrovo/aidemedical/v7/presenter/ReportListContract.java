/*
 * Contract for the report list screen. The presenter fetches a consulting context, requests report
 * data by ID list and sends a report card. The view has a callback whose name matches each
 * request, plus loading toggles and a toast that takes message text.
 */
package com.ixrovo.aidemedical.v7.presenter;

import com.ixrovo.aidemedical.v7.BaseView;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseAndGetConsultingContext;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultFeatures;
import com.ixrovo.aidemedical.v7.model.DignosisInfoModel;
import com.ixrovo.aidemedical.v7.model.SendCommonImCardModel;

import java.util.List;

public interface ReportListContract {
    interface View extends BaseView<ReportListContract.Presenter> {
        /**
         * Receives the diagnosis info model with the requested reports.
         */
        void onGetReportsResponse(DignosisInfoModel dignosisInfoModel);

        void showLoadView();

        void dismissLoadView();

        /**
         * 上传报告完成后回调
         */
        void onSendReportResponse(SendCommonImCardModel.Api_BoolResp model);

        /**
         * Receives the context fetched by getConsultingContext.
         */
        void onGetConsultingContextResponse(ChooseAndGetConsultingContext context);

        /**
         * Takes message text, unlike screens that pass a resource id.
         */
        void showToast(String message);
    }

    interface Presenter extends com.ixrovo.aidemedical.v7.BasePresenter {
        void getConsultingContext(String consultId, ConsultFeatures consultFeatures);

        /**
         * 请求报告
         */
        void requestReportDatas(List<String> filedIds);

        /**
         * 上报报告
         */
        void sendReport(SendCommonImCardModel.Api_DOLPHIN_IMCardMsg reportCardRequest);
    }
}
