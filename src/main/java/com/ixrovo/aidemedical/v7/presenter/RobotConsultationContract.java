/*
 * Defines the contract between a robot consultation screen and its presenter. Presenter holds
 * integer request codes and the actions a view may trigger, such as loading and deleting messages,
 * sending messages and events, picking and uploading images, and calling doctor, template,
 * prescription and booth endpoints. View holds the callbacks a presenter uses to push results,
 * connection changes, message status and timer updates back. View is typed on this Presenter
 * through BaseView, which binds each view to this presenter interface.
 */
package com.ixrovo.aidemedical.v7.presenter;

import android.content.Context;
import android.content.Intent;

import com.ixrovo.aidemedical.v7.BasePresenter;
import com.ixrovo.aidemedical.v7.BaseView;
import com.ixrovo.aidemedical.v7.entities.MessageEvent;
import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.OperationEvent;
import com.ixrovo.aidemedical.v7.entities.ResponseEvent;
import com.ixrovo.aidemedical.v7.entities.TemplateContext;
import com.ixrovo.aidemedical.v7.entities.consulting.ChooseConsultantReq;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultEventReq;
import com.ixrovo.aidemedical.v7.entities.consulting.QueueWaitingBacklog;
import com.ixrovo.aidemedical.v7.entities.consulting.SimpleContextResp;
import com.ixrovo.aidemedical.v7.entities.doctor.DoctorHomePageResult;
import com.ixrovo.aidemedical.v7.entities.ebmodel.AnswerClickModel;
import com.ixrovo.aidemedical.v7.entities.inquiry.CheckUserBalanceResult;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.entities.robot.MessageReq;
import com.ixrovo.aidemedical.v7.entities.robot.MessageResultResp;
import com.ixrovo.aidemedical.v7.model.timer.ConsultingTimeEvent;
import com.ixrovo.consultation.connectionplug.CameraPickerService;
import com.ixrovo.consultation.connectionplug.Response;

import java.util.List;

public interface RobotConsultationContract {
    interface Presenter extends BasePresenter {
        /**
         * Interface fields are implicitly public static final. All values shown are distinct,
         * across four- and five-digit ranges. A new code should avoid every value here, including
         * 1007, 1008 and 10046 further down and the long 2000 declared among the methods.
         */
        int REQUEST_CODE_GET_ROBOT_CONTEXT = 1000;
        int REQUEST_CODE_ROLL_BACK = 1002;
        int REQUEST_CODE_START_TEMPLATE = 1003;
        int REQUEST_CODE_CLOSE_TEMPLATE = 1004;
        int REQUEST_CODE_GET_DOCTOR_INFO = 1005;
        int REQUEST_CODE_CHOOSE_CONSULTANT = 1006;

        int REQUEST_CODE_POST_REPLY = 10007;
        int REQUEST_CODE_USER_RENEWAL = 10008;
        int REQUEST_CODE_AGREE_TRANSFER_TREATMENT = 10009;
        int REQUEST_CODE_AGREE_CONSULTING = 10010;
        int REQUEST_CODE_GET_BOOTH = 10011;

        /**
         * This is an int, so it can be passed as the int requestCode that handleImagePicker takes.
         */
        int REQUEST_CODE_UPLOAD_PHOTO = 20001;
        int REQUEST_CODE_GET_PRESCRIBE = 1007;
        int REQUEST_CODE_REGISTER_VIDEO_EVENT = 1008;
        int REQUEST_CODE_SEND_EVENT = 10046;


        void onResume();

        void onStop();


        void loadMoreRobotMessageFromDb();

        void handleMsg(RobotProtocol robotProtocol);

        /**
         * All three ids are long, so the compiler cannot catch a swapped argument. Keep the order
         * consultId, itemId, doctorId.
         */
        void agreeTransferTreatment(long consultId, long itemId, long doctorId);

        void agreeConsulting(long consultId);

        void sendMessage(MessageIm messageIm);

        void sendEvent(ConsultEventReq consultEventReq,boolean showloading);

        void checkDoctorProfile(Context context, long doctorId);

        /**
         * Unlike the int codes above, this code is declared long, so assigning it to an int needs
         * an explicit cast.
         */
        long REQUEST_CODE_DELETE_MESSAGE = 2000;

        void deleteMessage(RobotProtocol robotProtocol);

        /**
         * Accepts the mixed list as List<Object>, so it may contain items that are not
         * RobotProtocol, but the result is typed as RobotProtocol entries only.
         */
        List<RobotProtocol> getRemoveRobotProtocols(RobotProtocol messageProtocol, List<Object> messageProtocols);

        void userRenewal(long consultId);

        void getDoctorHomePageInfo(long doctorId);

        int getItemPositionAfterSort(RobotProtocol newRobotProtocol, List<Object> messageProtocols);

        void setLastReceivedId(long lastId);

        void attachChatId(long consultId);

        /**
         * This overloads sendMessage(MessageIm). A bare null argument would be ambiguous between
         * the two overloads and needs a cast.
         */
        void sendMessage(RobotProtocol robotProtocol);

        void handleImagePicker(int requestCode, int resultCode, int mode, Intent data);

        void pickImageByCamera(CameraPickerService.Callback callback);

        void pickImageByAlbum(CameraPickerService.Callback callback);

        void uploadTfsImgs(List<String> tfsURLs);

        void filerImage(List<RobotProtocol> ps);

        void getPrescribeByConsultId(long consultId);

        void postResult(long consultId, String orderNo);

        void getRobotContext(long consultId, long doctorId);

        /**
         * Overloaded with the boolean variant below: an int or long argument selects this version,
         * while a boolean selects the other.
         */
        void loadRobotMessageFromDb(long consultId);

        void loadRobotMessageFromDb(boolean visible);
        void clearMessageListItemCounter(long consultId, String sessionId,String preMsgId);

        void getSwitchNodeList(MessageReq consultEventReq);

        void handleAnswerClick(boolean response, AnswerClickModel clickModel,String reply);

        /**
         * Adds a trailing optionText to the three-argument form; the two overloads differ only in
         * that extra String.
         */
        void handleAnswerClick(boolean response, AnswerClickModel clickModel,String reply,String optionText);

        /**
         * needRatingDoctor is an int here but a boolean in interceptorUnvisibleMessage, so a
         * caller passing the same flag to both must convert it.
         */
        void registerVideoEvent(int status, long consultId, long doctorId, int needRatingDoctor);

        void interceptorUnvisibleMessage(boolean needRatingDoctor, List<RobotProtocol> robotProtocolList);

        void rollBack(RobotProtocol valueObject);

        void sendMsgClickForRevert(RobotProtocol clickMessage, List<Object> robotProtocols);

        void getDoctorInfo(long doctorId);

        void startTemplate(TemplateContext responseContent);

        void closeTemplate(TemplateContext responseContent);

        void chooseConsultant(ChooseConsultantReq request);

        boolean fireTopBannerClick(RobotProtocol item);

        void getBooth(String getBoothToken);
    }

    interface View extends BaseView<RobotConsultationContract.Presenter> {
        void addItemView(RobotProtocol messageProtocol);

        void addRangeItemView(int first,List<RobotProtocol> messageProtocols);

        /**
         * startTime is an int while endTime is a long, so the two time bounds do not share a type,
         * and a long value cannot be passed as startTime without narrowing.
         */
        void onMessageStatusChange(long messageId, long status, int type, int startTime, long endTime);
        void onDoctorHomePageResult(DoctorHomePageResult obj);

        void showRenewalView(CheckUserBalanceResult obj);

        void revertMessage(RobotProtocol messageProtocol);

        void onXMPPConnect();

        void onChange(MessageEvent<RobotProtocol> messageEvent);

        void onResponse(ResponseEvent responseEvent);

        void showResolve(String msg);

        void histroyMsgNotMore();

        void onOperationHandler(OperationEvent operationEvent);

        void showCouponsView(List<QueueWaitingBacklog> coupons);

        void onXMPPDisconnect();

        void onConsultingTimeScheduleUpdate(ConsultingTimeEvent consultingTimeEvent);

        void pullInDoctorRoom();

        /**
         * Receives the whole Response wrapper rather than only the unwrapped SimpleContextResp.
         */
        void onSendEvent(Response<SimpleContextResp> booleanResponse);

        void showTopBannerView(MessageResultResp messageResultResp);
    }
}
