/*
 * Contract for the data layer of a robot or doctor consultation. It covers local message storage,
 * IM sending and receiving, consultation API calls and image picking. Requests that take a reqCode
 * answer through OnDataChangListener.onResponse with that code. sendEvent and getSwitchNodeList
 * take no code and deliver their result only through the returned Observable.
 */
package com.ixrovo.aidemedical.v7.model;

import android.content.Context;
import android.content.Intent;

import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.TemplateContext;
import com.ixrovo.aidemedical.v7.entities.consulting.ChooseConsultantReq;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultEventReq;
import com.ixrovo.aidemedical.v7.entities.consulting.SimpleContextResp;
import com.ixrovo.aidemedical.v7.entities.ebmodel.AnswerClickModel;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.entities.robot.MessageReq;
import com.ixrovo.aidemedical.v7.entities.robot.MessageResultResp;
import com.ixrovo.consultation.connectionplug.CameraPickerService;
import com.ixrovo.consultation.connectionplug.Response;

import io.reactivex.Observable;

import java.util.List;

/**
 * 机器人/医生会话的数据层：本地消息、IM 收发和会话接口。
 * 带 reqCode 的请求把结果以该请求码交给 OnDataChangListener.onResponse。
 */
public interface RobotConsultationModel {

    void attachChatId(long chatId);

    void setLastReceivedId(long id);

    // ---------- 生命周期 ----------

    void onResume();

    void onStop();

    void onDestroy();

    // ---------- 本地消息 ----------

    void loadRobotMessageFromDb(boolean isLoadDate);

    /**
     * 只读问诊开始（gmtStartConsult）之后的消息。
     */
    void loadRobotMessageFromDb(long gmtStartConsult);

    /**
     * The older page arrives through OnDataChangListener.onChange, the same callback used for the
     * first-screen load.
     */
    void loadMoreRobotMessageFromDb();

    void deleteMessage(long operationId, RobotProtocol robotProtocol);

    void interceptorUnVisibleMessage(boolean isAll, List<RobotProtocol> list);

    void filterImages(List<RobotProtocol> list);

    /** 撤回一条已发送的消息 */
    void sendMsgClickForRervet(RobotProtocol robotProtocol, List<Object> sortDatas);

    /**
     * Both this and the next method search sortDatas, which is typed List<Object> and is not
     * limited to RobotProtocol items.
     */
    List<RobotProtocol> getRemoveMessage(RobotProtocol robotProtocol, List<Object> sortDatas);

    int getItemPositionInSortDatas(RobotProtocol robotProtocol, List<Object> sortDatas);

    void clearMessageListItemCounter(long lastMessageId, String key, String fromId);

    void checkDoctorProfile(Context context, long newDoctorId);

    // ---------- 消息收发 ----------

    void sendMessage(RobotProtocol robotProtocol);

    void sendMessage(MessageIm messageIm);

    void handleAnswerClick(boolean invokedUpward, AnswerClickModel answerClickModel, String answer, String feature);

    void handleMsg(RobotProtocol robotProtocol);

    boolean fireTopBannerClick(RobotProtocol robotProtocol);

    // ---------- 接口请求 ----------

    void getRobotContext(long reqCode, long consultId, long curSystemTime);

    void rollBack(long reqCode, RobotProtocol robotProtocol);

    void startTemplate(long reqCode, TemplateContext templateContext);

    void closeTemplate(long reqCode, TemplateContext templateContext);

    void getDoctorInfo(long reqCode, long doctorId);

    void chooseConsultant(long reqCode, ChooseConsultantReq chooseConsultantReq);

    Observable<Response<SimpleContextResp>> sendEvent(ConsultEventReq consultEventReq);

    void postReply(long reqCode, long consultId, String reply);

    /**
     * From here on the request codes are int, while the request calls above take long codes.
     */
    void agreeConsulting(int reqCode, long consultId);

    void userRenewal(int reqCode, long reqId);

    void agreeTransferTreatment(int reqCode, long consultId, long itemId, long doctorId);

    void getPrescribeByConsultId(int reqCode, long consultId);

    Observable<Response<MessageResultResp>> getSwitchNodeList(MessageReq messageReq);

    /**
     * This call takes no request code, unlike the rest of this group.
     */
    void registerVideoEvent(int role, long consultId, long operator, int actionType);

    void getBooth(int reqCode, String channel);

    // ---------- 图片 ----------

    void uploadTfsImgs(int from, List<String> tfsAddrs);

    /**
     * The argument order is consultResult, resultCode, requestCode, which differs from the
     * requestCode, resultCode order of Activity.onActivityResult. Pass the values in this order.
     */
    void hanldeImgPicker(int consultResult, int resultCode, int requestCode, Intent data);

    /**
     * The picked image comes back through the given CameraPickerService.Callback, as it does for
     * pickImageByAlbum.
     */
    void pickImageByCamera(CameraPickerService.Callback callback);

    void pickImageByAlbum(CameraPickerService.Callback callback);
}
