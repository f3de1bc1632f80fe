/*
 * Supplies the consulting-guide data: the choosable consult users, image upload and question
 * submission. The user load goes through AddOrChoiceQuestionerApiProvider and maps the list into a
 * result of at most two users followed by a fixed extra entry. On error it falls back to a result
 * with only that entry. Image upload turns the listener callback into an Observable whose failures
 * become an empty list. The question is sent as a GET request with bizType and the consult event
 * JSON.
 */
package com.ixrovo.aidemedical.v7.model.guide;

import com.ixrovo.aidemedical.v7.common.ApiResponseBuilder;
import com.ixrovo.aidemedical.v7.entities.guide.ConsultJumpUrlResp;
import com.ixrovo.aidemedical.v7.entities.guide.ConsultUserInfoResult;
import com.ixrovo.aidemedical.v7.entities.guide.ConsultUserInfoWrapper;
import com.ixrovo.aidemedical.v7.entities.guide.GuideConsultingQuestionReq;
import com.ixrovo.aidemedical.v7.entities.guide.NightTimeInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultUserInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultUserInfoList;
import com.ixrovo.aidemedical.v7.model.RequestPoster;
import com.ixrovo.aidemedical.v7.model.impl.AddOrChoiceQuestionerApiProvider;
import com.ixrovo.aidemedical.v7.utils.ArrayUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.Request;
import com.ixrovo.consultation.connectionplug.Response;
import com.ixrovo.consultation.connectionplug.UploadImgsListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class ConsultingGuideModelImpl implements ConsultingGuideModel {

    /**
     * Caps the loaded users kept in the result; with five users, only indices 0 and 1 are
     * appended.
     */
    private final static int SHOW_CONSULT_USER_INFO_COUNT = 2;

    /**
     * Created once in the constructor and reused for every user load.
     */
    private AddOrChoiceQuestionerApiProvider mApiProvider;

    public ConsultingGuideModelImpl() {
        mApiProvider = new AddOrChoiceQuestionerApiProvider();
    }

    /**
     * Maps the provider's list response into a ConsultUserInfoResult, and ApiResponseBuilder
     * builds the returned Response from the original response plus the new result. Any error,
     * including one thrown in the mapping, is replaced by a response holding only the extra entry,
     * so subscribers never get onError here.
     */
    public Observable<Response<ConsultUserInfoResult>> loadConsultUserById() {
        return mApiProvider.loadConsultUsersByUserId().map(new Function<Response<ConsultUserInfoList>,
                Response<ConsultUserInfoResult>>() {
            @Override
            public Response<ConsultUserInfoResult> apply(Response<ConsultUserInfoList> consultUserInfoList) throws Exception {
                ConsultUserInfoResult consultUserInfoResult = createConsultUserInfoResultWith(consultUserInfoList.result);
                return ApiResponseBuilder.newInstance(consultUserInfoList)
                        .with(consultUserInfoResult)
                        .builder();
            }
        }).onErrorReturn(new Function<Throwable, Response<ConsultUserInfoResult>>() {
            @Override
            public Response<ConsultUserInfoResult> apply(Throwable throwable) throws Exception {
                return ApiResponseBuilder.newInstance(new Response<ConsultUserInfoList>())
                        .with(createConsultUserInfoResultWith(null))
                        .builder();
            }
        });
    }

    private Response<NightTimeInfo> createEmptyNightTimeInfoResponse() {
        Response<NightTimeInfo> response = new Response<>();
        response.result = new NightTimeInfo(0L, 0L);
        return response;
    }

    /**
     * Returns the same stream as loadConsultUserById for either value of showUnbindUserInfo.
     */
    @Override
    public Observable<Response<ConsultUserInfoResult>> loadConsultUserBy(boolean showUnbindUserInfo) {
        return loadConsultUserById();
    }

    @Override
    public Observable<List<String>> uploadImages(final List<String> filePathList) {
        // Emits the URL list passed to the listener on success, then completes. A failed upload or a
        // null list signals an error in RxJava 2, which onErrorReturn turns into an empty list.
        return Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<String>> emitter) throws Exception {
                ConnPlug.get().getImageLoaderService().tfsUploadImsgs(filePathList, new UploadImgsListener() {
                    @Override
                    public void onComplete(boolean isSuccess, List<String> imgUrls, int errorCode, String errorStr) {
                        // The error text joins code and message with a space; code 500 with
                        // "timeout" gives "500 timeout", though onErrorReturn below replaces it
                        // with an empty list.
                        if (!isSuccess) {
                            emitter.onError(new Exception(errorCode + " " + errorStr));
                            return;
                        }
                        emitter.onNext(imgUrls);
                        emitter.onComplete();
                    }
                });
            }
        }).onErrorReturn(new Function<Throwable, List<String>>() {
            @Override
            public List<String> apply(Throwable throwable) throws Exception {
                return new ArrayList();
            }
        });
    }

    @Override
    public Observable<Response<ConsultJumpUrlResp>> postConsultingQuestion(GuideConsultingQuestionReq req) {
        // bizType is sent as its string form via concatenation with an empty string, and
        // consultEvent as the JSON from getConsultEventReqJson. No scheduler or error fallback is
        // added, so failures reach the subscriber.
        Request request = new Request.Builder()
                .apiName("consultBrain.getConsultJumpUrl")
                .params("bizType", "" + req.mBizType)
                .params("consultEvent", req.getConsultEventReqJson())
                .method(Request.Method.GET).build();
        return RequestPoster.request(request, ConsultJumpUrlResp.class);
    }

    public Observable<Response<NightTimeInfo>> loadConsultNightTime() {
        return null;
    }

    /**
     * Builds the user list shown for selection: up to SHOW_CONSULT_USER_INFO_COUNT loaded users in
     * their original order, then always one extra entry. A null or empty list yields a result
     * containing only that extra entry; three users yield users 0 and 1 plus the extra entry.
     */
    private ConsultUserInfoResult createConsultUserInfoResultWith(ConsultUserInfoList consultUserInfoList) {

        ConsultUserInfoResult consultUserInfoResult = ConsultUserInfoResult.newInstance();

        if (consultUserInfoList != null && !ArrayUtil.isEmpty(consultUserInfoList.consultUserInfos)) {
            // Walks the whole list but appends only while i is below the cap, so later users are
            // skipped.
            for (int i = 0; i < consultUserInfoList.consultUserInfos.size(); i++) {
                if (i < SHOW_CONSULT_USER_INFO_COUNT) {
                    consultUserInfoResult.append(new ConsultUserInfoWrapper(consultUserInfoList.consultUserInfos.get(i)));
                }
            }
        }

        // The extra entry has only the nickname "其他人" set and is wrapped with true, unlike the
        // loaded users.
        ConsultUserInfo unKnownConsultUserInfo = new ConsultUserInfo();
        unKnownConsultUserInfo.nickName = "其他人";
        consultUserInfoResult.append(new ConsultUserInfoWrapper(unKnownConsultUserInfo, true));

        return consultUserInfoResult;
    }
}
