/*
 * Runs the guide chat: each answer goes to ConsultingGuideModelV2, and the returned step is drawn
 * in a fixed order. That order is sentences, then question, choices and input box, then the PA
 * doctor bar, which appears only once per presenter. Image uploads go through
 * ConsultingGuideModelImpl and update the CGSImageItemInfo in place before the view is told.
 * chooseConsultant goes through ConsultationApiProvider. Failed requests become a code and a toast
 * text in showError, and destroy clears all subscriptions together with the view.
 */
package com.ixrovo.aidemedical.v7.presenter.guide.v2;

import android.content.Intent;
import android.text.TextUtils;

import com.ixrovo.aidemedical.v7.entities.consulting.ChooseConsultantReq;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultantInfoResp;
import com.ixrovo.aidemedical.v7.entities.guide.CGSImageItemInfo;
import com.ixrovo.aidemedical.v7.entities.guide.v2.GuideRequest;
import com.ixrovo.aidemedical.v7.entities.guide.v2.OPMChoiceDTO;
import com.ixrovo.aidemedical.v7.entities.guide.v2.OPMGuidingContextDTO;
import com.ixrovo.aidemedical.v7.entities.guide.v2.OPMGuidingContextResult;
import com.ixrovo.aidemedical.v7.entities.guide.v2.OPMSentenceDTO;
import com.ixrovo.aidemedical.v7.model.RequestPoster;
import com.ixrovo.aidemedical.v7.model.guide.ConsultingGuideModel;
import com.ixrovo.aidemedical.v7.model.guide.ConsultingGuideModelImpl;
import com.ixrovo.aidemedical.v7.model.guide.v2.ConsultingGuideModelImplV2;
import com.ixrovo.aidemedical.v7.model.guide.v2.ConsultingGuideModelV2;
import com.ixrovo.aidemedical.v7.model.impl.ConsultationApiProvider;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.Logger;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.Response;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;

/**
 * 导诊医生页面的 presenter：把用户的回答发给 opm.guideMe，再按返回的这一步
 * 画出导诊医生的话，并按选项决定页面底部：一个按钮、几个选项、没有选项；
 * 离开导诊的选项里，选就诊人、选年龄留在本页处理，其余跳出。
 */
public class ConsultingGuidePresenterV2 implements ConsultingGuideContractV2.Presenter {

    /*选项的 controlType：打开选就诊人页面*/
    public static final String CONTROL_TYPE_PATIENT = "PATIENT";
    /*选项的 controlType：弹出选年龄*/
    public static final String CONTROL_TYPE_AGE = "AGE";

    /*全局配置：为 "TRUE" 时关闭语音功能，也就不提供 PA 医生*/
    private static final String CONFIG_CLOSE_USC = "CloseUSC";

    /**
     * Shown whenever the server supplies no message of its own.
     */
    private static final String DEFAULT_ERROR_MESSAGE = "网络不给力，请稍后再试";
    /**
     * Reported when the error message cannot be read as a server error.
     */
    private static final int ERROR_UNKNOWN = -1;

    private ConsultingGuideContractV2.View mView;
    /**
     * Used for guide steps only.
     */
    private final ConsultingGuideModelV2 mGuideModel = new ConsultingGuideModelImplV2();
    /**
     * Used for image uploads only.
     */
    private final ConsultingGuideModel mImageModel = new ConsultingGuideModelImpl();
    /**
     * Used by chooseConsultant only.
     */
    private final ConsultationApiProvider mApiProvider = new ConsultationApiProvider();
    /**
     * Every request subscription; destroy clears them all.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /*PA 医生条只在第一步之后决定一次*/
    private boolean mPADoctorBarRendered;

    /**
     * Field initialisers have already run, so the view may call into the presenter from
     * setPresenter.
     */
    public ConsultingGuidePresenterV2(ConsultingGuideContractV2.View view) {
        mView = view;
        view.setPresenter(this);
    }

    /**
     * Nothing to start: the page asks for the first step itself (guideMe without an answer).
     */
    @Override
    public void start() {
    }

    @Override
    public void destroy() {
        // Pending guide, upload and consultant requests are disposed; any callback that still runs
        // finds mView null.
        mDisposables.clear();
        mView = null;
    }

    @Override
    public void guideMe(GuideRequest request) {
        // There is no null check here, so guideMe must not be called after destroy.
        mView.showLoadingView();
        mDisposables.add(mGuideModel.guideMe(request).subscribe(new Consumer<Response<OPMGuidingContextResult>>() {
            @Override
            public void accept(Response<OPMGuidingContextResult> response) throws Exception {
                if (mView == null) {
                    return;
                }
                mView.dismissLoadingView();
                // renderGuide ignores a null result, but onGuideMe still receives it.
                renderGuide(response.result);
                mView.onGuideMe(response.result);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (mView == null) {
                    return;
                }
                mView.dismissLoadingView();
                showError(throwable);
                // Null tells the view that this request failed, after the error toast has been
                // shown.
                mView.onGuideMe(null);
            }
        }));
    }

    /**
     * The guide's sentences first, then the step (for the next free answer), its choices, the
     * input box, and once the PA doctor bar.
     */
    private void renderGuide(OPMGuidingContextResult result) {
        if (result == null) {
            return;
        }
        // The id is reported even when the step has no context.
        mView.onUpdateGuideId(result.guiderId);
        OPMGuidingContextDTO context = result.guidingContext;
        // A result without a context shows no action area and skips the sentences, input box and
        // PA bar.
        if (context == null) {
            mView.renderNoAnswer();
            return;
        }
        if (context.sentences != null) {
            // Each sentence is appended and then recorded as the last one, so after the loop the
            // view holds the final sentence of this step.
            for (OPMSentenceDTO sentence : context.sentences) {
                mView.appendMessageItems(MessageItemMaker.createMessage(sentence));
                mView.updateLastOPMSentenceDTO(sentence);
            }
        }
        mView.renderQuestionAndChoice(context);
        renderChoices(context);
        // The input box is opened or closed on every step, from the server's showInputBox.
        mView.showInputMethod(context.showInputBox, context);
        // Called on every step, but it acts only the first time.
        renderPADoctorBar();
    }

    /**
     * No choice: an empty action area; one: its button (an auto-jump one leaves at once);
     * several: the choice view.
     */
    private void renderChoices(OPMGuidingContextDTO context) {
        List<OPMChoiceDTO> choices = context.choices;
        // A null list and an empty list are treated alike.
        boolean hasChoice = choices != null && !choices.isEmpty();
        mView.updateChatActionLayoutVisibility(hasChoice);
        if (!hasChoice) {
            mView.renderNoAnswer();
        } else if (choices.size() == 1) {
            mView.renderSingleAnswer(context, choices.get(0));
        } else {
            mView.renderMultipleAnswer(context, choices);
        }
    }

    private void renderPADoctorBar() {
        if (mPADoctorBarRendered) {
            return;
        }
        // The flag is set before the config is read, so later steps never read it again.
        mPADoctorBarRendered = true;
        String closeUsc = ConnPlug.get().getGlobalConfigService().getConfigContentByKey(CONFIG_CLOSE_USC);
        // Only "TRUE", in any letter case, hides the bar; "false", any other value or null shows
        // it.
        mView.renderPADoctorBarView(!"TRUE".equalsIgnoreCase(closeUsc));
    }

    /**
     * The patient and age choices are answered in this page; any other choice leaves for its
     * contentValue (a SUBMIT choice's dict, or an address), unless it has none.
     */
    @Override
    public void filterJumpUrl(OPMChoiceDTO choice) {
        // The constant is on the left, so a null controlType falls through to the contentValue
        // check.
        if (CONTROL_TYPE_PATIENT.equals(choice.controlType)) {
            mView.showPickPatientActivity(choice);
        } else if (CONTROL_TYPE_AGE.equals(choice.controlType)) {
            mView.showPatientAgeChoiceView(choice);
        } else if (TextUtils.isEmpty(choice.contentValue)) {
            // Only logged; the page stays as it is.
            Logger.e("guide choice without a jump: " + choice.contentText);
        } else {
            mView.fireJumpIntent(choice);
        }
    }

    /**
     * Uploads the image through the host; the item then holds its address (or is marked failed,
     * so that a tap uploads it again) and the view is told.
     */
    @Override
    public void uploadImage(final CGSImageItemInfo itemInfo) {
        // Set before subscribing, so the item reads as uploading for the whole request.
        itemInfo.uploadStatus = CGSImageItemInfo.UPLOAD_STATUS_UPLOADING;
        mDisposables.add(mImageModel.uploadImages(Collections.singletonList(itemInfo.imgPath))
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> urls) throws Exception {
                        // One path was sent, so only the first address is used. A null or empty
                        // list gives a null url.
                        String url = urls == null || urls.isEmpty() ? null : urls.get(0);
                        itemInfo.imgUrl = url;
                        // An empty address also counts as a failure.
                        itemInfo.uploadStatus = TextUtils.isEmpty(url) ? CGSImageItemInfo.UPLOAD_STATUS_FAILED
                                : CGSImageItemInfo.UPLOAD_STATUS_SUCCESS;
                        // The item is updated even after destroy; only the view call is skipped.
                        if (mView != null) {
                            mView.onUploadImage(itemInfo, url);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        itemInfo.uploadStatus = CGSImageItemInfo.UPLOAD_STATUS_FAILED;
                        if (mView != null) {
                            mView.onUploadImage(itemInfo, null);
                        }
                    }
                }));
    }

    @Override
    public void handleImagePicker(int source, int requestCode, int resultCode, Intent data) {
        ConnPlug.get().getCameraPickerService().onResultCallback(requestCode, resultCode, data);
    }

    @Override
    public void chooseConsultant(ChooseConsultantReq req) {
        // On success, response.result is passed as is. On failure, only the error toast is shown
        // and onChooseConsultant is not called.
        mDisposables.add(mApiProvider.chooseConsultant(req).subscribe(new Consumer<Response<ConsultantInfoResp>>() {
            @Override
            public void accept(Response<ConsultantInfoResp> response) throws Exception {
                if (mView != null) {
                    mView.onChooseConsultant(response.result);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // showError does not check mView itself, so the caller checks it.
                if (mView != null) {
                    showError(throwable);
                }
            }
        }));
    }

    /**
     * The server's refusal as given ({"errorCode", "errorMessage"}); anything else as a network
     * error.
     */
    private void showError(Throwable throwable) {
        // For example, {"errorCode":5,"errorMessage":"x"} shows "x" with code 5. A JSON without
        // errorMessage keeps its code but shows the default text. An unreadable message gives -1
        // with the default text.
        RequestPoster.Error error = JsonUtil.convert2JsonObjectTryCatch(throwable.getMessage(), RequestPoster.Error.class);
        if (error == null || TextUtils.isEmpty(error.errorMessage)) {
            mView.showErrorMessage(error == null ? ERROR_UNKNOWN : error.errorCode, DEFAULT_ERROR_MESSAGE);
        } else {
            mView.showErrorMessage(error.errorCode, error.errorMessage);
        }
    }
}
