/*
 * Issues the quick-inquiry screen's backend requests and handles photo picking for it. Each
 * request method first checks that the connection plug is enabled and returns silently if it is
 * not. It then builds a GET request from an API name and string parameters and posts it through
 * RequestPoster with an anonymous ResponseParse. That parser maps the response JSON to an entity
 * with JsonUtil and, through extMessage, surfaces a non-empty errorMessage field, and the listener
 * passed in receives the outcome. Photo picking is delegated to the camera picker service fetched
 * at construction.
 */
package com.ixrovo.aidemedical.v7.model.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ixrovo.aidemedical.v7.entities.inquiry.BaseResult;
import com.ixrovo.aidemedical.v7.entities.inquiry.Booth;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseAndGetConsultingContext;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseDoctorQuery;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultFeatures;
import com.ixrovo.aidemedical.v7.entities.inquiry.CourseOrderResult;
import com.ixrovo.aidemedical.v7.entities.inquiry.HotWords;
import com.ixrovo.aidemedical.v7.entities.inquiry.RecommendTagResult;
import com.ixrovo.aidemedical.v7.model.OnResponseListener;
import com.ixrovo.aidemedical.v7.model.RequestPoster;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.PlugUtils;
import com.ixrovo.consultation.connectionplug.CameraPickerService;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.Request;

import org.json.JSONObject;

public class QuickInquiryModel {

    /**
     * Shared by loadHotWords and loadDoctorLabel, which differ only in the category parameter sent
     * under the same domain.
     */
    static final String GET_LABLES_BY_DOMIN_AND_CATEGORY = "labelOperation.getLablesByDominAndCategory";
    /* 照片选取 */
    private CameraPickerService mCameraPickerService;
    private Context mContext;
    private OnResponseListener mOnResponseListener;

    public QuickInquiryModel(Context context) {
        this.mContext = context;
        // Looked up once here, and pickerImage and handImagePicker both use this instance.
        mCameraPickerService = ConnPlug.get().getCameraPickerService();
    }

    /**
     * 获取首问页配置的引导语
     */
    public void loadHotWords(final OnResponseListener<HotWords> l) {

        // When the plug is disabled the listener is never called, so a caller gets neither a
        // result nor an error.
        if (!PlugUtils.isPlugEnable()) {
            return;
        }
        // Asks for labels in category hotwordLabel under domain fastInquiry, with every parameter
        // sent as a string.
        RequestPoster.postRequest(new Request.Builder()
                        .apiName(GET_LABLES_BY_DOMIN_AND_CATEGORY)
                        .method(Request.Method.GET)
                        .params("category", "hotwordLabel")
                        .params("domain", "fastInquiry").build(),
                new RequestPoster.ResponseParse<HotWords>(l) {
                    @Override
                    public HotWords parseJson(JSONObject json) {
                        // Re-serializes the JSONObject to text and lets JsonUtil bind it to
                        // HotWords, so the entity is filled from the whole response object.
                        return JsonUtil.json2Object(json.toString(), HotWords.class);
                    }

                    @Override
                    protected String extMessage(JSONObject json) {
                        //返回的错误代码的获取
                        String message = json.optString("errorMessage");
                        // optString yields an empty string when the key is absent, so a missing or
                        // empty errorMessage returns null and only non-empty text is passed on as
                        // the error message.
                        if (!TextUtils.isEmpty(message)) {
                            return message;
                        }
                        return null;
                    }
                });
    }

    /**
     * 获取首问页配置的医生标签
     */
    public void loadDoctorLabel(final OnResponseListener<HotWords> l) {

        // Same silent early return as in loadHotWords when the plug is disabled.
        if (!PlugUtils.isPlugEnable()) {
            return;
        }
        // Same endpoint as loadHotWords but with category doctorLabel, and the result is parsed
        // into the same HotWords type.
        RequestPoster.postRequest(new Request.Builder()
                        .apiName(GET_LABLES_BY_DOMIN_AND_CATEGORY)
                        .method(Request.Method.GET)
                        .params("category", "doctorLabel")
                        .params("domain", "fastInquiry").build(),
                new RequestPoster.ResponseParse<HotWords>(l) {
                    @Override
                    public HotWords parseJson(JSONObject json) {
                        return JsonUtil.json2Object(json.toString(), HotWords.class);
                    }

                    @Override
                    protected String extMessage(JSONObject json) {
                        //返回的错误代码的获取
                        String message = json.optString("errorMessage");
                        if (!TextUtils.isEmpty(message)) {
                            return message;
                        }
                        return null;
                    }
                });
    }

    /**
     * 问卷页配图
     */
    public static final String GET_BOOTH = "resourcecenter.getBooth";

    /**
     * Fetches the booth configured under code ROBOT_INQUIRY_TAGS and parses it into a Booth.
     */
    public void loadRobotLable(final OnResponseListener<Booth> l) {

        if (!PlugUtils.isPlugEnable()) {
            return;
        }
        // Unlike the other requests in this class, this one sets securityType(0) explicitly.
        RequestPoster.postRequest(new Request.Builder()
                        .apiName(GET_BOOTH)
                        .securityType(0)
                        .method(Request.Method.GET)
                        .params("boothCode", "ROBOT_INQUIRY_TAGS").build(),
                new RequestPoster.ResponseParse<Booth>(l) {
                    @Override
                    public Booth parseJson(JSONObject json) {
                        // Binds the whole response object to Booth.
                        return JsonUtil.json2Object(json.toString(), Booth.class);
                    }

                    @Override
                    protected String extMessage(JSONObject json) {
                        //返回的错误代码的获取
                        String message = json.optString("errorMessage");
                        if (!TextUtils.isEmpty(message)) {
                            return message;
                        }
                        return null;
                    }
                });
    }

    //---------------------照片选取----------------------------------------------------------------
    public void pickerImage(Activity activity, View startButton, View parentLayout, CameraPickerService.Callback callback) {
        // Starts the camera-or-gallery choice anchored on the given views, and the pick reaches
        // the callback through the service.
        mCameraPickerService.popCameraOrGallery(activity, startButton, parentLayout, callback);
    }

    public void handImagePicker(int requestCode, int resultCode, Intent data) {
        // Forwards the activity-result arguments unchanged to the picker service.
        mCameraPickerService.onResultCallback(requestCode, resultCode, data);
    }

    /*首次激活 下单接口 */
    public static final String CHOOSE_AND_GET_CONSULTING_CONTEXT = "consult.chooseAndGetConsultingContext";

    /**
     * Creates the consulting context for a chosen doctor, and both query objects travel as JSON
     * strings in GET parameters.
     */
    public void chooseAndGetConsultingContext(ChooseDoctorQuery chooseDoctorQuery,
                                              ConsultFeatures consultFeatures,
                                              final OnResponseListener<ChooseAndGetConsultingContext> l) {

        if (!PlugUtils.isPlugEnable()) {
            return;
        }
        // JsonUtil.obj2Json turns each object into one string parameter, so the server receives
        // chooseDoctorQuery and consultFeatures as nested JSON text.
        RequestPoster.postRequest(new Request.Builder()
                        .apiName(CHOOSE_AND_GET_CONSULTING_CONTEXT)
                        .method(Request.Method.GET)
                        .params("chooseDoctorQuery", JsonUtil.obj2Json(chooseDoctorQuery))
                        .params("consultFeatures", JsonUtil.obj2Json(consultFeatures))
                        .build(),
                new RequestPoster.ResponseParse<ChooseAndGetConsultingContext>(l) {
                    @Override
                    public ChooseAndGetConsultingContext parseJson(JSONObject json) {
                        // Binds the whole response to ChooseAndGetConsultingContext.
                        return JsonUtil.json2Object(json.toString(),
                                ChooseAndGetConsultingContext.class);
                    }

                    @Override
                    protected String extMessage(JSONObject json) {
                        String message = json.optString("errorMessage");
                        if (!TextUtils.isEmpty(message)) {
                            return message;
                        }
                        return null;
                    }
                });
    }

    /**
     * Course list endpoint used by getRobotCourseList.
     */
    public static final String GET_PERSONAL_COURSE_LISt = "course.getPersonalCourseList";

    /**
     * 获取课程列表
     */
    public void getRobotCourseList(String coachId, final OnResponseListener<CourseOrderResult> l) {
        if (!PlugUtils.isPlugEnable()) {
            return;
        }
        // coachId is passed through as the caller's string with no conversion or check.
        RequestPoster.postRequest(new Request.Builder()
                        .apiName(GET_PERSONAL_COURSE_LISt)
                        .method(Request.Method.GET)
                        .params("coachId", coachId)
                        .build(),
                new RequestPoster.ResponseParse<CourseOrderResult>(l) {
                    @Override
                    public CourseOrderResult parseJson(JSONObject json) {
                        // Binds the whole response to CourseOrderResult.
                        return JsonUtil.json2Object(json.toString(), CourseOrderResult.class);
                    }

                    @Override
                    protected String extMessage(JSONObject json) {
                        String message = json.optString("errorMessage");
                        if (!TextUtils.isEmpty(message)) {
                            return message;
                        }
                        return null;
                    }
                });
    }

    /**
     * 首问页推荐标签
     */
    public void getConsultTagService(final OnResponseListener<RecommendTagResult> l) {
        if (!PlugUtils.isPlugEnable()) {
            return;
        }
        // Requests recommended tags for domain fast_consult starting at index 0 with count 10, so
        // the first ten tags are asked for, sent as fixed strings.
        RequestPoster.postRequest(new Request.Builder()
                        .apiName("recsysup.getConsultTagService")
                        .method(Request.Method.GET)
                        .params("domain", "fast_consult")
                        .params("index", "0")
                        .params("count", "10")
                        .build(),
                new RequestPoster.ResponseParse<RecommendTagResult>(l) {
                    @Override
                    public RecommendTagResult parseJson(JSONObject json) {
                        return JsonUtil.json2Object(json.toString(), RecommendTagResult.class);
                    }

                    @Override
                    protected String extMessage(JSONObject json) {
                        //返回的错误代码的获取
                        String message = json.optString("errorMessage");
                        if (!TextUtils.isEmpty(message)) {
                            return message;
                        }
                        return null;
                    }
                });
    }

    /**
     * Order-creation endpoint used by createConsultOrder.
     */
    public static final String CREATE_CONSULT_ORDER = "course.createConsultOrder";

    public void createConsultOrder(String coachId, String questionId, final OnResponseListener<BaseResult> l) {
        if (!PlugUtils.isPlugEnable()) {
            return;
        }
        // The questionId argument is sent under the parameter name tagId, next to coachId.
        RequestPoster.postRequest(new Request.Builder()
                        .apiName(CREATE_CONSULT_ORDER)
                        .method(Request.Method.GET)
                        .params("coachId", coachId)
                        .params("tagId", questionId)
                        .build(),
                new RequestPoster.ResponseParse<BaseResult>(l) {
                    @Override
                    public BaseResult parseJson(JSONObject json) {
                        // Only the generic BaseResult is parsed, so callers learn the outcome but
                        // get no order entity from this method.
                        return JsonUtil.json2Object(json.toString(), BaseResult.class);
                    }

                    @Override
                    protected String extMessage(JSONObject json) {
                        //返回的错误代码的获取
                        String message = json.optString("errorMessage");
                        // As in the other requests, a non-empty errorMessage is returned and
                        // anything else yields null.
                        if (!TextUtils.isEmpty(message)) {
                            return message;
                        }
                        return null;
                    }
                });
    }


}
