/*
 * Connects a robot consultation chat screen to its data layer. Calls from the view are forwarded
 * to a RobotConsultationModelImpl, most of them with a REQUEST_CODE_ constant so the request can
 * be told apart when its reply comes back. The presenter is also the model's OnDataChangListener,
 * so message changes, status updates, XMPP connection changes, responses and operation events come
 * back here and are passed to the view only while one is attached. destroy stops the model and
 * drops the view, after which those relays do nothing. sendEvent, getSwitchNodeList and
 * getDoctorHomePageInfo subscribe to RxJava streams here and handle their results on the Android
 * main thread.
 */
package com.ixrovo.aidemedical.v7.presenter;

import android.content.Context;
import android.content.Intent;

import com.ixrovo.aidemedical.v7.entities.MessageEvent;
import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.OperationEvent;
import com.ixrovo.aidemedical.v7.entities.ResponseEvent;
import com.ixrovo.aidemedical.v7.entities.TemplateContext;
import com.ixrovo.aidemedical.v7.entities.consulting.ChooseConsultantReq;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultEventReq;
import com.ixrovo.aidemedical.v7.entities.consulting.IOnSendEventErrorHandler;
import com.ixrovo.aidemedical.v7.entities.consulting.SimpleContextResp;
import com.ixrovo.aidemedical.v7.entities.doctor.DoctorHomePageResult;
import com.ixrovo.aidemedical.v7.entities.ebmodel.AnswerClickModel;
import com.ixrovo.aidemedical.v7.entities.inquiry.CheckUserBalanceResult;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.entities.robot.MessageReq;
import com.ixrovo.aidemedical.v7.entities.robot.MessageResultResp;
import com.ixrovo.aidemedical.v7.model.DoctorDetailModel;
import com.ixrovo.aidemedical.v7.model.OnDataChangListener;
import com.ixrovo.aidemedical.v7.model.RequestPoster;
import com.ixrovo.aidemedical.v7.model.RobotConsultationModel;
import com.ixrovo.aidemedical.v7.model.impl.DoctorDetailModelImpl;
import com.ixrovo.aidemedical.v7.model.impl.RobotConsultationModelImpl;
import com.ixrovo.aidemedical.v7.model.timer.ConsultingTimeEvent;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.consultation.connectionplug.CameraPickerService;
import com.ixrovo.consultation.connectionplug.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RobotConsultationPresenter implements RobotConsultationContract.Presenter, OnDataChangListener<RobotProtocol> {

    /**
     * Built with null as its second argument, unlike the robot model, which gets this presenter as
     * listener; it is only used by getDoctorHomePageInfo, which reads the result from the returned
     * stream.
     */
    private DoctorDetailModel mDoctorDetailModel;
    /**
     * Set once in the constructor and cleared by destroy; every use checks for null first, so
     * callbacks that arrive after destroy never reach a view.
     */
    private RobotConsultationContract.View mView;
    private RobotConsultationModel mRobotConsultationModel;
    /**
     * May be null. After each sendEvent reply it decides whether the view's onSendEvent is called:
     * a null handler, or one returning false, lets the view see the reply.
     */
    private IOnSendEventErrorHandler mSendEventErrorHandler;

    public RobotConsultationPresenter(Context applicationContext, Context activityContext, RobotConsultationContract.View view,IOnSendEventErrorHandler handler) {
        mView = view;
        // The view is linked and mView set before the model exists, so any callback the model
        // makes into this presenter already finds a view.
        mView.setPresenter(this);
        // Passing this makes the presenter the model's listener, the source of the onChange,
        // onResponse and other relay calls below.
        mRobotConsultationModel = new RobotConsultationModelImpl(applicationContext, activityContext , this);

        mDoctorDetailModel = new DoctorDetailModelImpl(applicationContext, null);

        mSendEventErrorHandler = handler;
    }



    /**
     * Nothing to do here; all wiring happens in the constructor.
     */
    @Override
    public void start() {

    }

    @Override
    public void setLastReceivedId(long id) {
        mRobotConsultationModel.setLastReceivedId(id);
    }

    @Override
    public void attachChatId(long chatId) {
        mRobotConsultationModel.attachChatId(chatId);
    }

    @Override
    public void getRobotContext(long chatId, long consultId) {
        // Tagged with REQUEST_CODE_GET_ROBOT_CONTEXT, the same kind of code that sendEvent sets on
        // its own ResponseEvent objects.
        mRobotConsultationModel.getRobotContext(REQUEST_CODE_GET_ROBOT_CONTEXT,chatId,consultId);
    }

    /**
     * Three loaders for stored messages: this one by a refresh flag, the next by a maxId, and
     * loadMoreRobotMessageFromDb with no argument; each only forwards to the model.
     */
    @Override
    public void loadRobotMessageFromDb(boolean isRefresh) {
        mRobotConsultationModel.loadRobotMessageFromDb(isRefresh);
    }

    @Override
    public void loadRobotMessageFromDb(long maxId) {
        mRobotConsultationModel.loadRobotMessageFromDb(maxId);
    }

    @Override
    public void loadMoreRobotMessageFromDb() {
        mRobotConsultationModel.loadMoreRobotMessageFromDb();
    }

    @Override
    public void rollBack(RobotProtocol protocol) {
        mRobotConsultationModel.rollBack(REQUEST_CODE_ROLL_BACK,protocol);
    }

    @Override
    public void startTemplate(TemplateContext context) {
        mRobotConsultationModel.startTemplate(REQUEST_CODE_START_TEMPLATE,context);
    }

    @Override
    public void closeTemplate(TemplateContext context) {
        mRobotConsultationModel.closeTemplate(REQUEST_CODE_CLOSE_TEMPLATE,context);
    }

    /**
     * Both sendMessage overloads pass no request code, unlike deleteMessage and rollBack.
     */
    @Override
    public void sendMessage(RobotProtocol robotProtocol) {
        mRobotConsultationModel.sendMessage(robotProtocol);
    }

    @Override
    public void sendMessage(MessageIm messageIm) {
        mRobotConsultationModel.sendMessage(messageIm);
    }

    @Override
    public void deleteMessage(RobotProtocol robotProtocol) {
        mRobotConsultationModel.deleteMessage(REQUEST_CODE_DELETE_MESSAGE,robotProtocol);
    }


    @Override
    public void onResume() {
        mRobotConsultationModel.onResume();
    }

    @Override
    public void onStop() {
        mRobotConsultationModel.onStop();
    }

    @Override
    public void destroy() {
        // The model is shut down before the view is dropped; later model callbacks and stream
        // results then find mView null and skip the view.
        mRobotConsultationModel.onDestroy();
        mView = null;
    }

    /**
     * The callbacks from here down to onOperationHandler come from the model as its listener and
     * only reach the view while it is attached.
     */
    @Override
    public void onChange(MessageEvent<RobotProtocol> messageEvent) {
        if(mView != null)
            mView.onChange(messageEvent);
    }

    @Override
    public void onMessageStatusChange(long tid, long msgid, int status, int retryCount, long chatId) {
        if(mView != null)
            mView.onMessageStatusChange(tid,msgid,status,retryCount,chatId);
    }

    @Override
    public void onXMPPConnect() {
        if(mView != null)
            mView.onXMPPConnect();
    }

    @Override
    public void onXMPPDisconnect() {
        if(mView != null)
            mView.onXMPPDisconnect();
    }

    /**
     * Also called by sendEvent's own consumers, so their replies go through the same null check.
     */
    @Override
    public void onResponse(ResponseEvent responseEvent) {
        if(mView != null)
            mView.onResponse(responseEvent);
    }

    @Override
    public void onOperationHandler(OperationEvent operationEvent) {
        if(mView!=null)
            mView.onOperationHandler(operationEvent);
    }

    @Override
    public void handleAnswerClick(boolean bEnable, AnswerClickModel model, String source) {
        // This overload sends a null srcType; the four-argument one passes the caller's value.
        mRobotConsultationModel.handleAnswerClick(bEnable,model,source,null);
    }

    @Override
    public void handleAnswerClick(boolean bEnable, AnswerClickModel model, String source, String srcType) {
        mRobotConsultationModel.handleAnswerClick(bEnable,model,source,srcType);
    }

    @Override
    public void addMessageItem(RobotProtocol robotProtocol) {
        if(mView != null)
            mView.addItemView(robotProtocol);
    }


    @Override
    public void interceptorUnvisibleMessage(boolean isResum, List<RobotProtocol> list) {
        mRobotConsultationModel.interceptorUnVisibleMessage(isResum,list);
    }

    @Override
    public void addRangeMessageItem(int positionStart, List<RobotProtocol> list) {
        if(mView != null)
            mView.addRangeItemView(positionStart,list);
    }

    @Override
    public void filerImage(List<RobotProtocol> list) {
        mRobotConsultationModel.filterImages(list);
    }

    @Override
    public void sendMsgClickForRevert(RobotProtocol protocol, List<Object> resources) {
        mRobotConsultationModel.sendMsgClickForRervet(protocol,resources);
    }

    @Override
    public void revertMessagePop(RobotProtocol protocol) {
        if(mView!=null)
            mView.revertMessage(protocol);
    }

    @Override
    public List<RobotProtocol> getRemoveRobotProtocols(RobotProtocol protocol, List<Object> resources) {
        return mRobotConsultationModel.getRemoveMessage(protocol,resources);
    }

    @Override
    public int getItemPositionAfterSort(RobotProtocol protocol, List<Object> resources) {
        return mRobotConsultationModel.getItemPositionInSortDatas(protocol,resources);
    }

    @Override
    public void clearMessageListItemCounter(long chatId,String typeTopLevel,String typeSecondLevel) {
        mRobotConsultationModel.clearMessageListItemCounter(chatId,typeTopLevel,typeSecondLevel);
    }

    @Override
    public void checkDoctorProfile(Context context, long doctorId) {
        mRobotConsultationModel.checkDoctorProfile(context,doctorId);
    }

    @Override
    public void handleMsg(RobotProtocol protocol) {
        mRobotConsultationModel.handleMsg(protocol);
    }

    @Override
    public boolean fireTopBannerClick(RobotProtocol protocol) {
        return mRobotConsultationModel.fireTopBannerClick(protocol);
    }

    @Override
    public void getDoctorInfo(long doctorId) {
        mRobotConsultationModel.getDoctorInfo(REQUEST_CODE_GET_DOCTOR_INFO, doctorId);
    }

    @Override
    public void chooseConsultant(ChooseConsultantReq req) {
        mRobotConsultationModel.chooseConsultant(REQUEST_CODE_CHOOSE_CONSULTANT,req);
    }

    @Override
    public void sendEvent(ConsultEventReq req, final boolean restoreContext) {
        // observeOn moves both consumers to the main thread; no subscribeOn is set here, so the
        // request runs on whatever scheduler the model's stream uses, or else on the calling
        // thread.
        mRobotConsultationModel.sendEvent(req).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SimpleContextResp>>() {
                    @Override
                    public void accept(Response<SimpleContextResp> result) throws Exception {
                        // A reply with a result becomes respCode 0 carrying the result and the
                        // restoreContext flag; a null result becomes respCode 1 with the server's
                        // code and message, and no restoreContext flag is set.
                        if(result.result != null)
                            onResponse(ResponseEvent.create().requestCode(REQUEST_CODE_SEND_EVENT).respCode(0).respResult(result.result).respIsRestoreContext(restoreContext));
                        else
                            onResponse(ResponseEvent.create().requestCode(REQUEST_CODE_SEND_EVENT).respCode(1).respErrorCode(result.code).respDesc(result.message).respResult(null));

                        // Runs after onResponse for every reply, success or not. The handler gets
                        // result.result, which may be null; if it returns true the view's
                        // onSendEvent is skipped, though onResponse has already reported the
                        // reply. Example: with a null handler, or one returning false, the view
                        // receives the whole Response.
                        if(mSendEventErrorHandler == null || !mSendEventErrorHandler.onHandler(result.result)){
                            if(mView!=null)
                                mView.onSendEvent(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request is printed and reported through onResponse as
                        // respCode 1, with the server's code and message when it refused. The
                        // view's onSendEvent is not called.
                        throwable.printStackTrace();
                        // The throwable's message is read as a JSON RequestPoster.Error; a null
                        // error leads to error code 0 and a null description below.
                        RequestPoster.Error error = JsonUtil.convert2JsonObjectTryCatch(throwable.getMessage(), RequestPoster.Error.class);
                        onResponse(ResponseEvent.create().requestCode(REQUEST_CODE_SEND_EVENT).respCode(1).respErrorCode(error == null ? 0 : error.errorCode).respDesc(error == null ? null : error.errorMessage).respResult(null));
                    }
                });
    }

    @Override
    public void histroyMsgNotMore() {
        if(mView!=null)
            mView.histroyMsgNotMore();
    }

    @Override
    public void onConsultingTimeScheduleUpdate(ConsultingTimeEvent event) {
        if(mView != null)
            mView.onConsultingTimeScheduleUpdate(event);
    }

    @Override
    public void postResult(long consultId, String content) {
        mRobotConsultationModel.postReply(REQUEST_CODE_POST_REPLY,consultId,content);
    }

    @Override
    public void handleImagePicker(int requestCode, int resultCode, int source,Intent intent) {
        mRobotConsultationModel.hanldeImgPicker(requestCode,resultCode,source,intent);
    }

    @Override
    public void agreeConsulting(long consultId) {
        mRobotConsultationModel.agreeConsulting(REQUEST_CODE_AGREE_CONSULTING,consultId);
    }

    @Override
    public void userRenewal(long consultationid) {
        mRobotConsultationModel.userRenewal(REQUEST_CODE_USER_RENEWAL,consultationid);
    }

    @Override
    public void agreeTransferTreatment(long consultId, long itemId, long doctorId) {
        mRobotConsultationModel.agreeTransferTreatment(REQUEST_CODE_AGREE_TRANSFER_TREATMENT,consultId,itemId,doctorId);
    }

    @Override
    public void getSwitchNodeList(MessageReq req) {

        // Fetched on an io thread and handled on the main thread. Only a non-null result with a
        // view attached updates the top banner; a null result or a failure changes nothing on
        // screen, and failures are only printed.
        mRobotConsultationModel.getSwitchNodeList(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<MessageResultResp>>() {
                    @Override
                    public void accept(Response<MessageResultResp> response) throws Exception {
                        if(response.result != null && mView != null)
                            mView.showTopBannerView(response.result);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void showResolve(String msg) {
        if( mView!= null)
            mView.showResolve(msg);
    }

    @Override
    public void pullInDoctorRoom() {
        if(mView != null)
            mView.pullInDoctorRoom();
    }

    @Override
    public void showRenewalView(CheckUserBalanceResult result) {
        if(mView != null)
            mView.showRenewalView(result);
    }

    @Override
    public void getPrescribeByConsultId(long consultId) {
        mRobotConsultationModel.getPrescribeByConsultId(REQUEST_CODE_GET_PRESCRIBE, consultId);
    }

    @Override
    public void registerVideoEvent(int topicCode, long consultId, long tid, int videoEvent) {
        mRobotConsultationModel.registerVideoEvent(topicCode,consultId,tid,videoEvent);
    }

    @Override
    public void getBooth(String boothCode) {
        mRobotConsultationModel.getBooth(REQUEST_CODE_GET_BOOTH, boothCode);
    }

    /**
     * Neither picker takes a request code; the caller's callback is handed to the model unchanged.
     */
    @Override
    public void pickImageByCamera(CameraPickerService.Callback callback) {
        mRobotConsultationModel.pickImageByCamera(callback);
    }

    @Override
    public void pickImageByAlbum(CameraPickerService.Callback callback) {
        mRobotConsultationModel.pickImageByAlbum(callback);
    }

    @Override
    public void uploadTfsImgs(List<String> imagePathList) {
        mRobotConsultationModel.uploadTfsImgs(REQUEST_CODE_UPLOAD_PHOTO, imagePathList);
    }

    @Override
    public void getDoctorHomePageInfo(long doctorId) {

        // Uses the doctor detail model, not the robot model, so the result never passes through
        // onResponse; it is fetched on an io thread, shown on the main thread only when non-null
        // with a view attached, and failures are just printed.
        mDoctorDetailModel.getDoctorHomePageInfo(doctorId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<DoctorHomePageResult>>() {
                    @Override
                    public void accept(Response<DoctorHomePageResult> response) throws Exception {
                        if (response.result != null && mView != null) {
                            mView.onDoctorHomePageResult(response.result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }
}
