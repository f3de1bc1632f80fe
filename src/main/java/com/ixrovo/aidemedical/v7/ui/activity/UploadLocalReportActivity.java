/*
 * Lets the user pick a report owner and up to nine local images, then sends the images to a doctor
 * as an IM card through a chain of presenter calls. Each presenter result comes back through a
 * View callback that starts the next step. First the images are uploaded, then their returned URLs
 * are saved as a user report for the owner. Next the consulting context is fetched and the card is
 * sent, and on success the chat with the doctor is opened. The owner in mConsultUserInfo and the
 * uploaded URLs in tfsImgs are the state these steps share, and the upload button is enabled only
 * once both an owner and at least one image are present.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrovo.aidemedical.v7.BaseActivity;
import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.common.CommonImCardImageUrl;
import com.ixrovo.aidemedical.v7.entities.UserArchive;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseAndGetConsultingContext;
import com.ixrovo.aidemedical.v7.listener.IBtnClickListener;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.aidemedical.v7.model.SendCommonImCardModel;
import com.ixrovo.aidemedical.v7.presenter.UploadLocalReportContract;
import com.ixrovo.aidemedical.v7.presenter.UploadLocalReportPresenter;
import com.ixrovo.aidemedical.v7.ui.adapter.UploadLocalReportImgsAdapter;
import com.ixrovo.aidemedical.v7.ui.pop.ChoosePhotoPop;
import com.ixrovo.aidemedical.v7.ui.pop.ConsultPopUtil;
import com.ixrovo.aidemedical.v7.ui.pop.DeletePhototPop;
import com.ixrovo.aidemedical.v7.ui.widget.recyler.SpaceItemDecoration;
import com.ixrovo.aidemedical.v7.utils.ActivityUtils;
import com.ixrovo.aidemedical.v7.utils.DateUtil;
import com.ixrovo.aidemedical.v7.utils.DensityUtil;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.PackageUtil;
import com.ixrovo.aidemedical.v7.utils.ToastUtil;
import com.ixrovo.consultation.connectionplug.bridget.ConsultBridge;
import com.ixrovo.consultation.connectionplug.navigator.InteceptType;
import com.ixrovo.consultation.connectionplug.params.ChargeType;
import com.ixrovo.consultation.connectionplug.params.ChatParams;
import com.ixrovo.consultation.connectionplug.params.InteceptorParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the callback for both photo pops, which add and remove images, and as the contract
 * View that receives every presenter result.
 */
public class UploadLocalReportActivity extends BaseActivity
        implements ChoosePhotoPop.CameraPopCallback, DeletePhototPop.DeletePhotoCallback,UploadLocalReportContract.View{
    private static final String TAG = UploadLocalReportActivity.class.getSimpleName();
    private static final int CHOOSE_REPORT_OWNER = 1001;
    /**
     * Upper limit of chosen images; getMaxChooseCount adds back the adapter's extra item when
     * working out the remaining slots.
     */
    private static final int MAX_CHOOSE_COUNT=9;
    /**
     * The getters below read these same keys as string literals, so renaming a key here also needs
     * the literals changed.
     */
    public static final String INTENT_KEY_DOCTOR_ID="DOCTOR_ID";
    public static final String INTENT_KEY_DOCTOR_NAME="DOCTOR_NAME";
    public static final String INTENT_KEY_ENTRANCE_DOCTOR_ID="ENTRANCE_DOCTOR_ID";

    private TextView mTvChoosePatient;
    private RecyclerView mRvImgs;
    private Button mBtnUpload;
    private TextView mTvBack;
    private TextView mTvTitle;

    private ChoosePhotoPop choosePhotoPop;
    private DeletePhototPop deletePhototPop;

    private UploadLocalReportImgsAdapter adapter;
    /**
     * Starts empty so contentChange can read userId before any owner is chosen; it is replaced
     * only by a picked owner whose nick is non-empty.
     */
    private UserArchive mConsultUserInfo=new UserArchive();
    /**
     * URLs returned by the image upload, filled in sendReportImgs and read later by sendImReport
     * to build the card.
     */
    private List<String> tfsImgs=new ArrayList<>();

    private  UploadLocalReportContract.Presenter mPresenter;
    @Override
    public void setViewProperties() {
        mViewProperties=ACTIVITY_SUPPORT_BASE;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Widgets are found before init wires them, and contentChange runs last, once the adapter
        // exists, to set the initial button state.
        setContentView(R.layout.ac_upload_local_report);
        initWidget();
        init();
        contentChange();
    }

    private void initWidget(){
        mTvChoosePatient=findViewById(R.id.tv_diag_clientName);
        mRvImgs=findViewById(R.id.rv_local_imgs);
        mBtnUpload=findViewById(R.id.upload_button);
        mTvBack=findViewById(R.id.upload_report_title_bar_left);
        mTvTitle=findViewById(R.id.upload_report_title_bar_title);
        // The pops are created here, and init then registers this activity as their callback.
        choosePhotoPop=new ChoosePhotoPop(that);
        deletePhototPop=new DeletePhototPop(that);
    }

    @Override
    protected void initData() {

    }

    protected void init(){
        mTvTitle.setText(getString(R.string.upload_user_report) +
                PackageUtil.getBuildVersion(that,mPluginPackage));
        choosePhotoPop.setCameraPopCallback(this);
        deletePhototPop.setCallback(this);
        // Three-column grid with 3dp gaps; the adapter starts with null data and holds both pops
        // so its items can open them.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(that,3);
        mRvImgs.setLayoutManager(gridLayoutManager);
        SpaceItemDecoration spaceItemDecoration=new SpaceItemDecoration(
                DensityUtil.dip2px(that,3),DensityUtil.dip2px(that,3),3);
        mRvImgs.addItemDecoration(spaceItemDecoration);
        adapter=new UploadLocalReportImgsAdapter(null,that,choosePhotoPop,deletePhototPop);
        mRvImgs.setAdapter(adapter);
        mPresenter=new UploadLocalReportPresenter(this,this);
        mTvChoosePatient.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onViewClick(View v) {
                choosePatientClick();
            }
        });
        mTvBack.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
        mBtnUpload.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onViewClick(View v) {
                uploadReportClick();
            }
        });
    }
    /**
     * Returns null when there is no Intent or no extra; a non-empty value takes precedence over
     * the doctor id in getConsultingContext and onSendReportResponse.
     */
    private String getEntranceDoctorId(){
        Intent intent=getIntent();
        if(intent!=null){
            return intent.getStringExtra("ENTRANCE_DOCTOR_ID");
        }
        return null;
    }
    private String getDoctorId(){
        Intent intent=getIntent();
        if(intent==null){
            return null;
        }else {
            return intent.getStringExtra("DOCTOR_ID");
        }
    }

    private String getDoctorName(){
        Intent intent=getIntent();
        if(intent==null){
            return null;
        }else {
            return intent.getStringExtra("DOCTOR_NAME");
        }
    }
    private void contentChange(){
        // The code treats the adapter count as one more than the chosen images, so a count above 1
        // means at least one image; the owner must also have a positive userId.
        if (adapter.getItemCount()>1 && mConsultUserInfo.userId>0){
            setSendButtonClickable(true);
        }else {
            setSendButtonClickable(false);
        }
    }
    /**
     * Toggles clickability together with the matching active or grey background.
     */
    private void setSendButtonClickable(boolean clickable) {
        if (clickable) {
            mBtnUpload.setClickable(true);
            mBtnUpload.setBackgroundResource(R.drawable.inquiry_next_bg);
        } else {
            mBtnUpload.setClickable(false);
            mBtnUpload.setBackgroundResource(R.drawable.inquiry_gray_bg);
        }
    }

    private void choosePatientClick() {
        // The chosen user comes back in onActivityResult under CHOOSE_REPORT_OWNER.
        ActivityUtils.navigate2UserSelectActivity(that,0L,CHOOSE_REPORT_OWNER);
    }

    private void uploadReportClick(){
        showSendConfirmDiaglog();
    }

    /**
     * Confirming logs an event and uploads the adapter's images, with the result arriving in
     * uploadMsgResponse; cancelling does nothing here.
     */
    private IBtnClickListener goToUnfinishedClassClickListener = new IBtnClickListener() {
        @Override
        public void doPositiveClick() {
            EventHelperUtils.onEvent(that,"pajk_report_asynch_up_click");
            mPresenter.uploadTfsImgs(adapter.getDatas());

        }
        @Override
        public void doNagitiveClick() {

        }};
    private void showSendConfirmDiaglog(){
        String title = "";
        String message = String.format(getString(R.string.hint_send_report_to_doctor));
        String positiveBtnTxt = getString(R.string.affirm);
        String nagitiveBtnTxt = getString(R.string.cancel);

        // The dialog has an empty title, and its confirm button runs
        // goToUnfinishedClassClickListener.
        ConsultPopUtil.showCustomViewPop(that, title, message, positiveBtnTxt,
                nagitiveBtnTxt, goToUnfinishedClassClickListener);
    }

    @Override
    public int getMaxChooseCount() {
        if(adapter!=null){
            // Remaining slots: with three images the count is 4, so 9 + 1 - 4 = 6 more may be
            // chosen; before the adapter exists the answer is 0.
            return MAX_CHOOSE_COUNT+1-adapter.getItemCount();
        }
        return 0;
    }

    @Override
    public void choosePhotoResult(List<String> urlList) {
        // Both adding and removing re-check whether the upload button may be enabled.
        adapter.addDatas(urlList);
        contentChange();
    }

    @Override
    public void deletePhotoPosition(int position) {
        adapter.removeData(position);
        contentChange();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only the owner request is handled here; any other result goes to the presenter as an
        // image-picker result, and super runs in both cases.
        if(CHOOSE_REPORT_OWNER==requestCode && resultCode==RESULT_OK){//选择报告所属人
            EventHelperUtils.onEvent(that,"pajk_report_asynch_user_click");
            try{
                // Any failure here, including a missing result Intent, is caught and keeps the
                // previously chosen owner; so does an owner without a nick, who cannot be shown.
                UserArchive owner= JsonUtil.json2Object(data.getStringExtra("json"), UserArchive.class);
                if(!TextUtils.isEmpty(owner.nick)){
                    mConsultUserInfo=owner;
                    setReportOwnerName();
                }


            }catch (Exception e){
                e.printStackTrace();
            }

        }else {
            mPresenter.handImagePicker(requestCode,resultCode,data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setReportOwnerName(){
        // Shows nick, sex and age separated by three spaces; any gender other than FEMALE,
        // compared ignoring case, shows 男.
        if(!TextUtils.isEmpty(mConsultUserInfo.nick)){
            StringBuilder nick = new StringBuilder();
            nick.append(mConsultUserInfo.nick);
            nick.append("   ");

            if("FEMALE".equalsIgnoreCase(mConsultUserInfo.gender)){
                nick.append("女");
            }else{
                nick.append("男");
            }
            nick.append("   ");
            nick.append(DateUtil.getAge(mConsultUserInfo.birthday));
            mTvChoosePatient.setText(nick.toString());
            // An owner is now set, so the button state is checked again.
            contentChange();
        }



    }

    @Override
    public void setPresenter(UploadLocalReportContract.Presenter presenter) {
        mPresenter=presenter;
    }

    @Override
    public void uploadMsgResponse(List<String> list) {
        if(list!=null && list.size()>0){
            // failNum also counts the adapter's extra item, so 1 means every image came back. With
            // four images the count is 5; three URLs give failNum 2, and the toast reports 2 - 1 =
            // 1 failure.
            int failNum=adapter.getItemCount()-list.size();
            if(failNum==1){
                sendReportImgs(list);
            }else{
                dismissLoadView();
                ToastUtil.show(that,getString(R.string.health_subject_uploading_image_ko,failNum-1));
            }
        }else {
            // A null or empty list ends the chain with a generic failure message.
            dismissLoadView();
            ToastUtil.show(that,getString(R.string.upload_img_fail));
        }
    }

    private void sendReportImgs(List<String> list) {
        // Kept for sendImReport, which runs only after two more presenter round trips.
        tfsImgs.clear();
        tfsImgs.addAll(list);

        StringBuilder sbe=new StringBuilder();
        for(String url:list){
            sbe.append(url).append(",");
        }
        String item=sbe.toString();
        // Joins the URLs and cuts the trailing comma, so ["a","b"] gives "a,b"; the caller passes
        // only a non-empty list, so a comma is always there to remove.
        item=item.substring(0,item.length()-1);
        // Saved as USER_REPORT for the owner's userId; the reply arrives in sendImReportResponse.
        mPresenter.sendReportImgs(""+mConsultUserInfo.userId,"USER_REPORT",item);

    }

    @Override
    public void showLoadView(String msg) {
        showProgressDialog(msg);
    }

    @Override
    public void dismissLoadView() {
        dismissDialog();

    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(that,msg);
    }

    @Override
    public void sendImReportResponse(SendCommonImCardModel.Api_BoolResp response) {
        // The consulting context is looked up only after the report was saved. A false value stops
        // the chain, closes the loading view and shows a message.
        if(response.value){
            getConsultingContext();
        }else {
            dismissLoadView();
            ToastUtil.show(that,getString(R.string.upload_img_fail));
        }
    }

    private void getConsultingContext() {

        // Uses the entrance doctor id when it is non-empty, else the doctor id; the reply comes to
        // onGetConsultingContextResponse.
        mPresenter.getConsultingContext(!TextUtils.isEmpty(getEntranceDoctorId())?getEntranceDoctorId():getDoctorId());
    }

    @Override
    public void onGetConsultingContextResponse(ChooseAndGetConsultingContext context) {
        // The context is passed on even when null; sendImReport then keeps the Intent's doctor as
        // the addressee.
        sendImReport(context);
    }

    public void sendImReport(ChooseAndGetConsultingContext context) {

        // The title uses the owner's nick and the card uses tfsImgs, so both must be set by the
        // earlier steps.
        SendCommonImCardModel.Api_DOLPHIN_IMCard imCard = new SendCommonImCardModel.Api_DOLPHIN_IMCard();
        imCard.version = 1;
        imCard.imgUnion = "false";
        imCard.imageShape = "rect";
        //发送平台
        imCard.platforms = getSendCardPlatforms();
        imCard.title = new StringBuilder(mConsultUserInfo.nick).append(getResources().getString(R.string.cary_person)).toString();
        imCard.name = getResources().getString(R.string.hand_report);
        imCard.description = getResources().getString(R.string.hand_up);
        // Uses the second of the default card images as the picture.
        imCard.images = Arrays.asList(CommonImCardImageUrl.getDefaultCommonImCardImage()[1]);

        // actionDoctor carries the report data as JSON, and action opens the image viewer with the
        // URLs wrapped as a JSON array.
        imCard.actionDoctor = getActionDoctor( "reports", "manuallyUpload", null, tfsImgs);
        imCard.action = "pajk://consult_image_viewer?content=[" + getActionImg(tfsImgs) + "]";
        SendCommonImCardModel.Api_DOLPHIN_IMCardMsg msg = new SendCommonImCardModel.Api_DOLPHIN_IMCardMsg();
        msg.content = imCard;
        // By default the message is type 9 to the Intent's doctor and entrance doctor. An active
        // live consultation, meaning one not left offline with a non-zero doctor, switches it to
        // type 5 for that doctor. Otherwise a matching async consultation keeps type 9 but takes
        // its doctor and entrance doctor. The live check comes first, so it wins when both match.
        msg.type = 9;
        msg.toId = String.valueOf(getDoctorId());
        msg.entranceDoctorId = getEntranceDoctorId();
        if (context != null) {
            if (context.consultingInfo != null && !context.consultingInfo.isLeaveOffLine() && context.consultingInfo.doctorId != 0) {
                msg.type = 5;
                msg.toId = String.valueOf(context.consultingInfo.doctorId);
            } else if (context.asyncConsultingInfo != null && !context.asyncConsultingInfo.isLeaveOffLine() && context.asyncConsultingInfo.doctorId != 0) {
                msg.type = 9;
                msg.toId = String.valueOf(context.asyncConsultingInfo.doctorId);
                msg.entranceDoctorId=String.valueOf(context.asyncConsultingInfo.entranceDoctorId);
            }
        }
        //发送图文
        mPresenter.sendImReport(msg);

    }

    @Override
    public void onSendReportResponse(SendCommonImCardModel.Api_BoolResp response) {
        // The loading view closes on any result; only success opens the chat.
        dismissLoadView();
        if(response.value){
            //跳转到IM
            String doctorId = "";
            // Same precedence as getConsultingContext: the entrance doctor id when non-empty, else
            // the doctor id, parsed as a long for both parameter sets.
            if (TextUtils.isEmpty(getEntranceDoctorId())){
                doctorId = getDoctorId();
            }else{
                doctorId = getEntranceDoctorId();
            }

            // The chat opens with scene 4 and the default charge type; both parameter sets go to
            // the intercept manager under PARAMS_DOCTORID.
            ChatParams chatParams = new ChatParams.Builder()
                    .doctorId(Long.parseLong(doctorId))
                    .doctorName(getDoctorName())
                    .scene(4)
                    .chargeType(ChargeType.CHARGE_DEFAULT)
                    .build();
            InteceptorParams interceptorParams=new InteceptorParams.Builder()
                    .context(that)
                    .doctorId(Long.parseLong(doctorId))
                    .build();

            ConsultBridge.getInstance().getInteceptManager().
                    process(InteceptType.PARAMS_DOCTORID,interceptorParams,chatParams,null);

        }
    }

    //发送rpc的话，client包括
    private List<String> getSendCardPlatforms(){
        // Builds a new list on each call, naming the three clients that receive the card.
        List<String> clients = new ArrayList<>();
        clients.add("native");
        clients.add("h5");
        clients.add("doctor");         //医生端
        return clients;

    }
    private String getActionDoctor(String cardType,String reportType,String reportId,List<String> images){
        // reportImgs holds the list already turned into a JSON string, so it is nested as text
        // rather than as an array. The null reportId that sendImReport passes leaves that key out,
        // because JSONObject.put removes a name given a null value. A failure is printed, and the
        // partly filled object is still returned.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("cardType", cardType);
            jsonObject.put("reportType", reportType);
            jsonObject.put("reportId", reportId);
            jsonObject.put("reportImgs",JsonUtil.obj2Json(images));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    //检查报告的时候，点击图片，图片画廊的ACTION参数
    private String getActionImg(List<String> list) {
        // Each URL is JSON-encoded and the items are joined by commas without brackets, which the
        // caller adds. ["a","b"] gives "a","b", and an empty list gives an empty string.
        if (list == null) return null;

        StringBuilder sbe = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i != list.size() - 1) {
                sbe.append(JsonUtil.obj2Json(list.get(i))).append(",");
            } else {
                sbe.append(JsonUtil.obj2Json(list.get(i)));
            }
        }

        return sbe.toString();
    }
}
