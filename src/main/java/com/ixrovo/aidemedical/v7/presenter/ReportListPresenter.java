/*
 * Sends three backend calls for a report list screen and relays each outcome to the view: fetching
 * common reports by type, fetching a consulting context for a doctor, and sending a report as an
 * IM card. Every call follows the same path. It returns early if the plug is disabled, shows the
 * loading view, and builds a GET Request whose object parameters are serialized to JSON. It then
 * posts the request through RequestPoster with a ResponseParse subclass that turns the response
 * data into the typed model. The view is the only shared state, and each callback checks it for
 * null again.
 */
package com.ixrovo.aidemedical.v7.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseAndGetConsultingContext;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultFeatures;
import com.ixrovo.aidemedical.v7.model.DignosisInfoModel;
import com.ixrovo.aidemedical.v7.model.OnResponseListener;
import com.ixrovo.aidemedical.v7.model.RequestPoster;
import com.ixrovo.aidemedical.v7.model.SendCommonImCardModel;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.PlugUtils;
import com.ixrovo.consultation.connectionplug.Request;

import java.util.List;

import org.json.JSONObject;

/**
 * The view is assigned only in the constructor, and start and destroy do nothing. Nothing here
 * ever clears it, so results that arrive later still reach it while it is non-null.
 */
public class ReportListPresenter implements ReportListContract.Presenter {
    /**
     * These are the API names passed to Request.Builder.apiName; each public method below uses
     * exactly one of them.
     */
    private static final String API_NAME = "healthrecord.getCommonReportList";
    private static final String GET_CONSULTING_CONTEXT = "consult.getConsultingContext";
    private static final String SEND_IM_CARD = "dolphin.sendIMCard";
    private Context context;
    private ReportListContract.View view;

    public ReportListPresenter(Context context, ReportListContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void requestReportDatas(List<String> reportTypes) {
        // When the plug is disabled, the method returns without showing the loading view and
        // without any callback, so the view gets no answer for this request.
        if(!PlugUtils.isPlugEnable()) {
            return;
        }
        // The view may be null here. The same check is repeated inside every callback because the
        // response arrives later and the view is read again then.
        if(view!=null){
            view.showLoadView();
        }
        // The whole list is serialized by JsonUtil.obj2Json into a single string parameter rather
        // than sent as repeated parameters.
        Request request = new Request.Builder()
                .apiName(API_NAME)
                .method(Request.Method.GET)
                .params("reportTypes", JsonUtil.obj2Json(reportTypes))
                .build();
        RequestPoster.postRequest(request,
                new RequestPoster.ResponseParse<DignosisInfoModel>(new OnResponseListener<DignosisInfoModel>() {
                    @Override
                    public void onComplete(boolean success, DignosisInfoModel model, int code, String msg) {
                        if (view == null) {
                            return;
                        }
                        // Loading is dismissed before the branch, so it closes on both success and
                        // failure.
                        view.dismissLoadView();
                        // A success flag with a null model is treated as a failure, and msg is
                        // shown as a toast.
                        if (success && model!=null) {
                            view.onGetReportsResponse(model);
                        } else {
                            view.showToast(msg);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (view == null) {
                            return;
                        }
                        // Unlike onComplete, the toast is shown before the loading view is
                        // dismissed.
                        view.showToast(message);
                        view.dismissLoadView();
                    }
                }) {
                    @Override
                    public DignosisInfoModel parseJson(JSONObject data) {
                        return JsonUtil.json2Object(data.toString(),DignosisInfoModel.class);
                    }

                    @Override
                    protected String extMessage(JSONObject jsonObject) {
                        // optString yields an empty string when the key is absent. Both that case
                        // and an empty value return null, so only a non-empty errorMessage is
                        // passed on.
                        String errorMessage = jsonObject.optString("errorMessage");
                        if (!TextUtils.isEmpty(errorMessage)) {
                            return errorMessage;
                        }
                        return null;
                    }
                });
    }

    @Override
    public void getConsultingContext(String doctorId, ConsultFeatures consultFeatures) {
        if(!PlugUtils.isPlugEnable()) {
            return;
        }
        if(view!=null){
            view.showLoadView();
        }
        Request request = new Request.Builder()
                .apiName(GET_CONSULTING_CONTEXT)
                .method(Request.Method.GET)
                .params("doctorId", doctorId)
                .params("consultFeatures", JsonUtil.obj2Json(consultFeatures))
                .build();
        RequestPoster.postRequest(request,
                new RequestPoster.ResponseParse<ChooseAndGetConsultingContext>(new OnResponseListener<ChooseAndGetConsultingContext>() {
                    @Override
                    public void onComplete(boolean success, ChooseAndGetConsultingContext context, int code, String msg) {
                        if (view == null) {
                            return;
                        }
                        view.dismissLoadView();
                        if (success && context!=null) {
                            view.onGetConsultingContextResponse(context);
                        } else {
                            view.showToast(msg);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (view == null) {
                            return;
                        }
                        view.showToast(message);
                        view.dismissLoadView();
                    }
                }) {
                    @Override
                    public ChooseAndGetConsultingContext parseJson(JSONObject data) {
                        return JsonUtil.json2Object(data.toString(),ChooseAndGetConsultingContext.class);
                    }

                    @Override
                    protected String extMessage(JSONObject jsonObject) {
                        String errorMessage = jsonObject.optString("errorMessage");
                        if (!TextUtils.isEmpty(errorMessage)) {
                            return errorMessage;
                        }
                        return null;
                    }
                });
    }

    @Override
    public void sendReport(SendCommonImCardModel.Api_DOLPHIN_IMCardMsg api_dolphin_imCardMsg) {
        if(!PlugUtils.isPlugEnable()) {
            return;
        }
        if(view!=null){
            view.showLoadView();
        }
        Request request = new Request.Builder()
                .apiName(SEND_IM_CARD)
                .method(Request.Method.GET)
                .params("messageCard", JsonUtil.obj2Json(api_dolphin_imCardMsg))
                .build();
        RequestPoster.postRequest(request,
                new RequestPoster.ResponseParse<SendCommonImCardModel.Api_BoolResp>(new OnResponseListener<SendCommonImCardModel.Api_BoolResp>() {
                    @Override
                    public void onComplete(boolean success, SendCommonImCardModel.Api_BoolResp  boolResp, int code, String msg) {
                        if (view == null) {
                            return;
                        }
                        view.dismissLoadView();
                        // Only non-null is checked here; the Api_BoolResp is handed on whole, and
                        // its value is left for the view to interpret.
                        if (success && boolResp!=null) {
                            view.onSendReportResponse(boolResp);
                        } else {
                            view.showToast(msg);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (view == null) {
                            return;
                        }
                        view.showToast(message);
                        view.dismissLoadView();
                    }
                }) {
                    @Override
                    public SendCommonImCardModel.Api_BoolResp parseJson(JSONObject data) {
                        return JsonUtil.json2Object(data.toString(),SendCommonImCardModel.Api_BoolResp.class);
                    }

                    @Override
                    protected String extMessage(JSONObject jsonObject) {
                        String errorMessage = jsonObject.optString("errorMessage");
                        if (!TextUtils.isEmpty(errorMessage)) {
                            return errorMessage;
                        }
                        return null;
                    }
                });
    }
    /**
     * start and destroy are empty, so this presenter never cancels pending requests or releases
     * its view reference.
     */
    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }
}
