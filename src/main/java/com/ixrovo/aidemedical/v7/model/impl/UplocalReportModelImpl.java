/*
 * Handles a patient's local report images for a doctor consultation: picking, compressing and
 * uploading the images, then calling the backend about them. uploadTfsImgs shows a loading view,
 * compresses the images on an IO thread and uploads the compressed files to image storage, passing
 * the uploaded list (or null) back to the view. sendReportImgs, getConsultingContext and
 * sendImReportCard each post a GET request through RequestPoster, and only when the plug is
 * enabled. Each turns the JSON reply into a typed object and sends it to a view callback on
 * success. On failure each dismisses the loading view and shows a toast. The context and the view,
 * both set in the constructor, are the only shared state.
 */
package com.ixrovo.aidemedical.v7.model.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseAndGetConsultingContext;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultFeatures;
import com.ixrovo.aidemedical.v7.model.IUploalLocalReportModel;
import com.ixrovo.aidemedical.v7.model.OnResponseListener;
import com.ixrovo.aidemedical.v7.model.RequestPoster;
import com.ixrovo.aidemedical.v7.model.SendCommonImCardModel;
import com.ixrovo.aidemedical.v7.presenter.UploadLocalReportContract;
import com.ixrovo.aidemedical.v7.utils.ConsultFeaturesFactory;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.PhotoUtil;
import com.ixrovo.aidemedical.v7.utils.PlugUtils;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.Request;
import com.ixrovo.consultation.connectionplug.UploadImgsListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UplocalReportModelImpl implements IUploalLocalReportModel{
    private Context context;
    /**
     * API name for getConsultingContext; the two other request methods use uploadUserReport and
     * SEND_IM_CARD as their API names.
     */
    private static final String GET_CONSULTING_CONTEXT = "consult.getConsultingContext";
    /**
     * API name used by sendReportImgs; unlike the other two names it is a mutable package-private
     * field rather than a constant.
     */
    String uploadUserReport = "healthrecord.uploadUserReport";
    private static final String SEND_IM_CARD = "dolphin.sendIMCard";
    /**
     * View that receives every result, loading state and toast from this model.
     */
    private UploadLocalReportContract.View mView;

    public UplocalReportModelImpl(Context context, UploadLocalReportContract.View mView) {
        this.context = context;
        this.mView = mView;
    }

    @Override
    public void handImagePicker(int requestCode, int resultCode, Intent data) {
        // Passes the activity result unchanged to the camera picker service's report callback;
        // this class does no parsing of its own.
        ConnPlug.get().getCameraPickerService().onReportResultCallback(requestCode, resultCode, data);
    }

    @Override
    public void uploadTfsImgs(final List<String> urls) {
        // The loading view is shown before compression starts, so it stays up across both
        // compression and upload.
        mView.showLoadView(context.getString(R.string.upload_tfs_img));
        // subscribeOn(io) makes compressImgs run off the main thread, because the work happens
        // inside Observable.create's subscribe; observeOn(mainThread) makes the filter and the
        // consumers below touch the view on the UI thread.
        getCompressImgs(urls).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).filter(
                new Predicate<List<String>>() {
                    @Override
                    public boolean test(List<String> imgs) throws Exception {
                        // compressImgs returns an empty list when any image fails, so this size
                        // check rejects the whole batch. For example, 3 urls with one bad file
                        // give 0 < 3, the view gets null and nothing is uploaded.
                        if(imgs!=null && imgs.size()>=urls.size()){
                            return true;
                        }else {
                            mView.uploadMsgResponse(null);
                            return false;
                        }
                    }
                }).doOnNext(new Consumer<List<String>>() {
            @Override
            public void accept(List<String> imgs) throws Exception {
            }
        }).subscribe(new Consumer<List<String>>() {
            @Override
            public void accept(List<String> imgs) throws Exception {
                // The upload result goes straight to the view whether or not isSucceed is true;
                // code and msg are not inspected here.
                ConnPlug.get().getImageLoaderService().tfsUploadImsgs(imgs,new UploadImgsListener() {
                    @Override
                    public void onComplete(boolean isSucceed, List<String> imGs, int code, String msg) {
                        if(mView!=null){
                            mView.uploadMsgResponse(imGs);
                        }
                    }
                });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A stream error dismisses the loading view and reports null, the same null the
                // view gets from a rejected batch.
                throwable.printStackTrace();
                if(mView!=null){
                    mView.dismissLoadView();
                    mView.uploadMsgResponse(null);
                }
            }
        });
    }

    /**
     * Wraps the blocking compression in a cold Observable that emits a single list per
     * subscription, so compression runs again for each subscriber.
     */
    private Observable<List<String>> getCompressImgs(final List<String> imgs){
        return Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                List<String> newImages = compressImgs(imgs);
                emitter.onNext(newImages);
            }
        });
    }

    /**
     * Builds one output path per input path, in the same order. GIFs are copied to disk as they
     * are, and every other image is decoded and compressed to a size target of 8.0*1024 as
     * understood by PhotoUtil. Any exception drops the whole batch.
     */
    private List<String> compressImgs(List<String> imgs){
        List<String> newImages = new ArrayList<>();
        for (String img:imgs) {
            try {
                String gifUrl = "";
                // lastIndexOf finds the last dot; pointIndex > 0 means a dot exists and is not the
                // first character. For example, "/a/b.gif" yields ".gif". The match is
                // case-sensitive, so ".GIF" takes the bitmap path. A dot in a directory name, as
                // in "/a.b/c", yields ".b/c" and also takes the bitmap path.
                int pointIndex = img.lastIndexOf(".");
                if (pointIndex > 0) {
                    gifUrl = img.substring(pointIndex, img.length());
                    if (!TextUtils.isEmpty(gifUrl) && gifUrl.equals(".gif")) {
                        // GIFs skip bitmap decoding, so an animated file is kept as a file rather
                        // than flattened into a single frame.
                        String path = PhotoUtil.depositInDiskGif(context, img, gifUrl);
                        newImages.add(path);
                        continue;
                    }
                    Bitmap source = PhotoUtil.getPhoto(img);
                    // This branch passes the application context to the compressor, while the
                    // no-extension branch below passes the stored context.
                    String filePath = PhotoUtil.compressBitmapBySize(context.getApplicationContext(), source,8.0*1024);
                    newImages.add(filePath);
                    continue;
                }
                // A path with no dot, or with its only dot at index 0, is compressed as a bitmap
                // without any extension check.
                Bitmap source = PhotoUtil.getPhoto(img);
                String filePath = PhotoUtil.compressBitmapBySize(context, source,8.0*1024);
                newImages.add(filePath);
            }catch (Exception e){
                // The paths already produced are discarded; callers see an empty list rather than
                // a partial one.
                return new ArrayList<>();
            }
        }
        return newImages;
    }

    @Override
    public void sendReportImgs(String doctorId, String doctorName, String imgs) {
        // With the plug disabled the method returns without any request or view callback.
        if (!PlugUtils.isPlugEnable()) {
            return;
        }
        RequestPoster.postRequest(
                new Request.Builder()
                        .apiName(uploadUserReport)
                        .method(Request.Method.GET)
                        .params("personId",doctorId)
                        .params("reportType",doctorName)
                        .params("reportIMGs",imgs)
                        .build(),
                new RequestPoster.ResponseParse<SendCommonImCardModel.Api_BoolResp>(
                        new OnResponseListener<SendCommonImCardModel.Api_BoolResp>() {
                            @Override
                            public void onComplete(boolean success, SendCommonImCardModel.Api_BoolResp data, int statusCode, String message) {
                                // Every callback returns early when the view is null, so a reply
                                // that arrives after the view has been detached is ignored.
                                if(mView==null){
                                    return;
                                }
                                // Success needs both the success flag and a parsed object; a null
                                // parse result is treated as a failure and its message is toasted.
                                if (success && data != null) {
                                    mView.sendImReportResponse(data);

                                } else {
                                    mView.dismissLoadView();
                                    mView.showToast(message);
                                }
                            }
                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                if(mView==null){
                                    return;
                                }
                                mView.dismissLoadView();
                                mView.showToast(errorMsg);
                            }
                        }
                ) {
                    @Override
                    public SendCommonImCardModel.Api_BoolResp parseJson(JSONObject json) {
                        // The whole reply object is re-serialized and mapped onto the response
                        // class through JsonUtil.
                        return JsonUtil.json2Object(json.toString(), SendCommonImCardModel.Api_BoolResp.class);
                    }

                    @Override
                    protected String extMessage(JSONObject json) {
                        // optString returns an empty string for a missing key, so both a missing
                        // and an empty errorMessage give null here.
                        String errorMessage = json.optString("errorMessage");
                        if (!TextUtils.isEmpty(errorMessage)) {
                            return errorMessage;
                        }
                        return null;
                    }
                });
    }

    @Override
    public void getConsultingContext(String doctorId) {
        if (!PlugUtils.isPlugEnable()) {
            return;
        }
        RequestPoster.postRequest(
                new Request.Builder()
                        .apiName(GET_CONSULTING_CONTEXT)
                        .method(Request.Method.GET)
                        .params("doctorId", doctorId)
                        .params("consultFeatures",JsonUtil.obj2Json(getExtraConsultFeatures()))
                        .build(),
                new RequestPoster.ResponseParse<ChooseAndGetConsultingContext>(
                        new OnResponseListener<ChooseAndGetConsultingContext>() {
                            @Override
                            public void onComplete(boolean success, ChooseAndGetConsultingContext domain, int statusCode, String message) {
                                if(mView==null){
                                    return;
                                }
                                if (success && domain != null) {
                                    mView.onGetConsultingContextResponse(domain);
                                } else {
                                    mView.dismissLoadView();
                                    mView.showToast(message);
                                }
                            }
                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                if(mView==null){
                                    return;
                                }
                                mView.dismissLoadView();
                                mView.showToast(errorMsg);
                            }
                        }
                ) {
                    @Override
                    public ChooseAndGetConsultingContext parseJson(JSONObject json) {
                        return JsonUtil.json2Object(json.toString(), ChooseAndGetConsultingContext.class);
                    }

                    @Override
                    protected String extMessage(JSONObject json) {
                        String errorMessage = json.optString("errorMessage");
                        if (!TextUtils.isEmpty(errorMessage)) {
                            return errorMessage;
                        }
                        return null;
                    }
                });
    }

    /**
     * Takes the features from the ConsultFeaturesFactory singleton, always passing 0 as the
     * argument.
     */
    private ConsultFeatures getExtraConsultFeatures(){
        ConsultFeaturesFactory factory = ConsultFeaturesFactory.getInstance();
        return factory.createConsultFeatures(0);
    }

    @Override
    public void sendImReportCard(SendCommonImCardModel.Api_DOLPHIN_IMCardMsg params) {

        if (!PlugUtils.isPlugEnable()) {
            return;
        }
        RequestPoster.postRequest(
                new Request.Builder()
                        .apiName(SEND_IM_CARD)
                        .method(Request.Method.GET)
                        .params("messageCard",JsonUtil.obj2Json(params))
                        .build(),
                new RequestPoster.ResponseParse<SendCommonImCardModel.Api_BoolResp>(
                        new OnResponseListener<SendCommonImCardModel.Api_BoolResp>() {
                            @Override
                            public void onComplete(boolean success, SendCommonImCardModel.Api_BoolResp data, int statusCode, String message) {
                                // The loading view is dismissed on every completion, before the
                                // success check.
                                mView.dismissLoadView();
                                if(mView==null){
                                    return;
                                }
                                if (success && data != null) {
                                    mView.onSendReportResponse(data);
                                } else {
                                    mView.dismissLoadView();
                                    mView.showToast(message);
                                }
                            }
                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                if(mView==null){
                                    return;
                                }
                                mView.dismissLoadView();
                                mView.showToast(errorMsg);
                            }
                        }
                ) {
                    @Override
                    public SendCommonImCardModel.Api_BoolResp parseJson(JSONObject json) {
                        return JsonUtil.json2Object(json.toString(), SendCommonImCardModel.Api_BoolResp.class);
                    }
                    @Override
                    protected String extMessage(JSONObject json) {
                        String errorMessage = json.optString("errorMessage");
                        if (!TextUtils.isEmpty(errorMessage)) {
                            return errorMessage;
                        }
                        return null;
                    }
                });
    }
}
