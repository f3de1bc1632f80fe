/*
 * Runs a guided consultation chat screen in which a presenter drives the dialogue and this
 * fragment renders it and collects the user's answers. Setup posts an empty first guide request.
 * The presenter answers through the View callbacks, which append message items, offer single or
 * multiple choice buttons, show or hide the text input, open the patient picker or the age dialog,
 * and fire jump URLs. Each user answer (typed text, an uploaded image, a chosen button, a picked
 * patient or an age) is first echoed into the local list and then sent as a GuideRequest that
 * carries the current guide id and biz type. The PA doctor bar can hand the screen to a delegate,
 * which then receives the lifecycle events and the doctor status changes.
 */
package com.ixrovo.aidemedical.v7.ui.fragment.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrovo.aidemedical.v7.BaseFragment;
import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.common.PlugContextWrapper;
import com.ixrovo.aidemedical.v7.entities.ImInputParams;
import com.ixrovo.aidemedical.v7.entities.consulting.ChatInfo;
import com.ixrovo.aidemedical.v7.entities.consulting.ChooseConsultantReq;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultantInfoResp;
import com.ixrovo.aidemedical.v7.entities.fee.BaseItemInfo;
import com.ixrovo.aidemedical.v7.entities.guide.CGSImageItemInfo;
import com.ixrovo.aidemedical.v7.entities.guide.v2.ContentDictInfo;
import com.ixrovo.aidemedical.v7.entities.guide.v2.GuideRequest;
import com.ixrovo.aidemedical.v7.entities.guide.v2.OPMChoiceDTO;
import com.ixrovo.aidemedical.v7.entities.guide.v2.OPMGuidingContextDTO;
import com.ixrovo.aidemedical.v7.entities.guide.v2.OPMGuidingContextResult;
import com.ixrovo.aidemedical.v7.entities.guide.v2.OPMMyChoicesReq;
import com.ixrovo.aidemedical.v7.entities.guide.v2.OPMSentenceDTO;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultUserInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.constants.SourceFromMask;
import com.ixrovo.aidemedical.v7.listener.NoDoubleClickListener;
import com.ixrovo.aidemedical.v7.presenter.guide.v2.ConsultingGuideContractV2;
import com.ixrovo.aidemedical.v7.presenter.guide.v2.MessageItemMaker;
import com.ixrovo.aidemedical.v7.ui.FragmentLifeCircle;
import com.ixrovo.aidemedical.v7.ui.activity.ConsultingGuideActivity;
import com.ixrovo.aidemedical.v7.ui.activity.JKChoiceQuestionerActivity;
import com.ixrovo.aidemedical.v7.ui.adapter.ConsultingGuideAdapter;
import com.ixrovo.aidemedical.v7.ui.padoc.PADelegateConfig;
import com.ixrovo.aidemedical.v7.ui.padoc.PADoctorBarView;
import com.ixrovo.aidemedical.v7.ui.padoc.PADoctorContract;
import com.ixrovo.aidemedical.v7.ui.padoc.PADoctorDelegate;
import com.ixrovo.aidemedical.v7.ui.padoc.PDMessage;
import com.ixrovo.aidemedical.v7.ui.padoc.state.ChatState;
import com.ixrovo.aidemedical.v7.ui.pop.EmptyAgeDialog;
import com.ixrovo.aidemedical.v7.ui.pop.FirstOnLineConsultingGuideDialog;
import com.ixrovo.aidemedical.v7.ui.viewmanager.ConsultBottomInputManager;
import com.ixrovo.aidemedical.v7.ui.vmodel.SceneParser;
import com.ixrovo.aidemedical.v7.ui.vmodel.guide.ToastDelegate;
import com.ixrovo.aidemedical.v7.ui.widget.animation.AnimationLayout;
import com.ixrovo.aidemedical.v7.ui.widget.guide.MultipleChoiceView;
import com.ixrovo.aidemedical.v7.utils.ConsultGuideImgManager;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.SharedPreferenceUtil;
import com.ixrovo.aidemedical.v7.utils.StringUtils;
import com.ixrovo.aidemedical.v7.utils.ViewUtil;
import com.ixrovo.aidemedical.v7.utils.scheme.SchemeUriBuilder;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.UrlScheme;
import com.ryg.dynamicload.DLProxyFragmentActivity;
import com.ryg.dynamicload.internal.DLIntent;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Acts as the presenter's view, as the callback of the bottom input manager, and as the IM bridge
 * for the PA doctor delegate. setPresenter must be called before onViewCreated, because initData
 * posts the first request through mPresenter.
 */
public class ConsultingGuideFragmentV2 extends BaseFragment implements
        ConsultingGuideContractV2.View, ConsultBottomInputManager.InputManagerCallback ,
        PADoctorContract.ImConsulting{

    /**
     * Request code for the patient picker started in showPickPatientActivity. checkPatientChoose
     * matches results against it.
     */
    public static final int INQUIRY_FAST_TYPE = 2001;

    /**
     * The request most recently built by builderGuideRequest. onGuideMe clears it once a non-null
     * result arrives.
     */
    private GuideRequest mLastGuideRequest;
    /**
     * The choice the user last clicked. The patient-picker result reads its controlType and
     * contentValue, so a pick is only sent after some choice has been clicked.
     */
    private OPMChoiceDTO mLastOPMChoiceDTO;
    /**
     * Set by the presenter through updateLastOPMSentenceDTO.
     */
    private OPMSentenceDTO mLastOPMSentenceDTO;
    /**
     * The guiding context last given by renderQuestionAndChoice. Its regex filters typed text, and
     * its controlType tags free-text and image answers. While it is null, no input is filtered.
     */
    private OPMGuidingContextDTO mLastOPMGuidingContextDTO;
    /**
     * Zero until onUpdateGuideId first runs. Every request built by builderGuideRequest carries
     * this value.
     */
    private long mGuideId;

    /**
     * Holds the keyboard state requested by showInputMethod while isFirstShowingVoiceMenuPop
     * defers the actual call.
     */
    private boolean isOpenInputMehod;
    // 是否关闭语音功能默认：false 不关闭
    private boolean mCloseUsc;
    private ConsultingGuideActivity mConsultingGuideActivity;
    // Biz Type
    private SceneParser mSceneParser;

    private ConsultingGuideAdapter mAdapter;
    private List<BaseItemInfo> mChatItemList = new ArrayList<>();

    private View mRootView;

    private ConsultingGuideContractV2.Presenter mPresenter;

    private ToastDelegate mToastDelegate;

    // 是否是首次使用在线咨询
    private boolean isFirstUsing;

    /**
     * A gate that showChatActionLayout ANDs with each show request. The presenter sets it through
     * updateChatActionLayoutVisibility.
     */
    private boolean mChatActionLayoutVisibility = true;

    protected PlugContextWrapper mContextWrapper;

    private ViewGroup mMainGuideView;
    private ViewGroup topProgressLayout;

    private RecyclerView mRecyclerView;
    private ViewGroup mChatActionLayout;

    private ViewGroup mChatInputLayout;

    // pa医生讲话第一次显示
    private boolean mBarViewFirstVisible;

    // PA 医生 View
    private ViewGroup mPADoctorView;

    // PA 医生 提示
    private PADoctorBarView mPADoctorBarView;

    // PA 医生 配置
    private PADelegateConfig mPADelegateConfig;

    // PA 医生 接口
    private PADoctorContract.DoctorConsulting mDoctorConsulting;

    // PA医生后台语音
    private String mPaDocVoiceRoler;

    /**
     * Null until preformPADoctorPage creates the delegate. The resume, pause, stop and destroy
     * callbacks are forwarded to it only when it is set.
     */
    private FragmentLifeCircle mFragmentLifeCircle;
    private boolean isFirstShowingVoiceMenuPop = false;

    /**
     * Created in initView. The lifecycle methods use it without a null check, so they rely on
     * onCreateView having run.
     */
    private ConsultBottomInputManager mConsultBottomInputManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mConsultingGuideActivity = (ConsultingGuideActivity) ((DLProxyFragmentActivity) activity).getRemoteActivity();
        mContextWrapper = mConsultingGuideActivity.getPlugContextWrapper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.pm_fragment_consulting_guide_layout, null);
        initView();

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /**
     * Looks up the views, attaches the adapter to mChatItemList, configures the bottom input
     * manager, and reads the PA doctor voice setting. All of this must happen before initData,
     * which uses these views.
     */
    private void initView() {

        mMainGuideView =  ViewUtil.findView(mRootView, R.id.pm_guide_main_layout)  ;
        topProgressLayout = ViewUtil.findView(mRootView, R.id.consult_top_progress_layout);
        mRecyclerView = ViewUtil.findView(mRootView, R.id.msg_list_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mAdapter = new ConsultingGuideAdapter(mContext, mChatItemList);
        mAdapter.setSendMessageListener(sendMessageListener);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnTouchListener(touchListener);
        //屏幕，输入法变化监听
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom < oldBottom) {
                    scrollToBottom();
                }
            }
        });

        mChatActionLayout = ViewUtil.findView(mRootView, R.id.action_bottom_layout);
        mChatInputLayout = ViewUtil.findView(mRootView, R.id.bottom_chat_input_layout);

        TextView textView = ViewUtil.findView(mRootView, R.id.tv_msg_tip);
        mToastDelegate = ToastDelegate.create().withToastView(textView);

        // Passing this as the callback routes finished text to textInputDone and picked images to
        // imgInputDone.
        mConsultBottomInputManager = new ConsultBottomInputManager(mContext, mChatInputLayout, this);
        mConsultBottomInputManager.setAllMenuIconEnable(true, true, true, true, false, true, true, true);
        // Returning false lets every text length through this check.
        mConsultBottomInputManager.setOnInputTextHandler(new ConsultBottomInputManager.OnInputTextHandler() {
            @Override
            public boolean onHandleTextLengthCheck(CharSequence charSequence) {
                return false;
            }
        });
        // Returning true rejects the text. The regex check runs only once a guiding context
        // exists, and isInputTextInvalid also shows a toast on a mismatch.
        mConsultBottomInputManager.setOnFilterInputTextListener(new ConsultBottomInputManager.OnFilterInputTextListener() {
            @Override
            public boolean onFilter(CharSequence charSequence) {
                return mLastOPMGuidingContextDTO != null ? isInputTextInvalid(charSequence) : false;
            }
        });

        mPADoctorView = ViewUtil.findView(mRootView, R.id.pa_doc_view);

        mPADoctorBarView = ViewUtil.findView(mRootView, R.id.pa_doc_layout);
        mPADoctorBarView.setOnActionClickListener(new PADoctorBarView.OnActionClickListener() {
            @Override
            public void onClick() {
                preformPADoctorPage();
            }
        });

        // Reads the voice setting under the "PADoctorSound" key and falls back to "sweet" when it
        // is empty. preformPADoctorPage passes it to the delegate config.
        mPaDocVoiceRoler = ConnPlug.get().getGlobalConfigService().getConfigContentByKey("PADoctorSound");

        if (TextUtils.isEmpty(mPaDocVoiceRoler)) {
            mPaDocVoiceRoler = "sweet";
        }
    }

    /**
     * Hides the top progress area when isSp is true and shows it otherwise.
     */
    private void checkBizType() {
        if (mSceneParser.isSp()) {
            topProgressLayout.setVisibility(View.GONE);
        }else {
            // show topProgressLayout
            topProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The scene parser has to be built first, because every later step reads from it. Setup then
     * posts the first guide request with no answer.
     */
    protected void initData() {
        //get biz type
        mSceneParser = SceneParser.newInstance().parser(getArguments());
        checkBizType();
        // The flag is inverted: missing stored flag means this is the first use. checkFirstUsing
        // consumes it.
        isFirstUsing = !SharedPreferenceUtil.hasFirstOnlineConsultingFlag(mContext);
        // Each analytics call in this class sends empty strings for da_source and da_biz_type when
        // no scheme biz params are present.
        EventHelperUtils.onEventKV(mContext, "pajk_doctor_guide_patient_onload",
                "da_source", mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams().da_source : "",
                "da_biz_type", mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams().da_biz_type : "");

        // The camera extras JSON is set only for isSz scenes. It makes later image picks use these
        // capture settings.
        if (mSceneParser.getSchemeBizParams() != null
                && mSceneParser.getSchemeBizParams().isSz()) {
            mConsultBottomInputManager.setOpenCameraExtraJson("{\"isPublic\":false, \"frame\":2, \"prompt\":\"请将舌头对准虚线边缘，对焦清晰后点击拍摄\"," +
                    "\"front\":\"true\",\"allowedit\":\"false\"}");
        }

        checkFirstUsing();

        updateConsultingTopProgress();

        // With a null answer and null choices, this first request asks the presenter for the
        // opening step. mGuideId is still 0 at this point unless onUpdateGuideId has already run.
        createAndPostGuideRequest(null, null);

    }

    /**
     * Shows only one of the two progress layouts, chosen by whether the scene is online
     * consulting.
     */
    private void updateConsultingTopProgress() {
        if (mSceneParser.isOnLineConsulting()) {
            ViewUtil.findView(mRootView, R.id.online_consult_top_progress_layout).setVisibility(View.VISIBLE);
        }else {
            ViewUtil.findView(mRootView, R.id.health_consult_top_progress_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoadingView() {
        showProgressDialog("");
    }

    private void showToast(String text) {
        // The delegate is created in initView, so the check guards any toast that arrives earlier.
        if (mToastDelegate != null) {
            mToastDelegate.withText(text).show();
        }
    }

    @Override
    public void dismissLoadingView() {
        super.hideLoadingDialog();
    }

    @Override
    public void onUploadImage(CGSImageItemInfo itemInfo, String s) {
        if (!TextUtils.isEmpty(s)) {
            createAndPostGuideRequest(itemInfo, buildCommonChoicesReq(2, s, s));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdateGuideId(long guideId) {

        if (mGuideId != 0L && mGuideId != guideId) {
            mChatItemList.clear();
            mAdapter.notifyDataSetChanged();
        }

        mGuideId = guideId;
    }

    @Override
    public void showInputMethod(boolean open, OPMGuidingContextDTO context) {
        if (context != null) {
            mChatInputLayout.setVisibility(context.showInputBox ? View.VISIBLE : View.GONE);
            if (context.showInputBox && !TextUtils.isEmpty(context.tips)) {
                mConsultBottomInputManager.updateHintText(context.tips);
            }
        }

        // Once the bar is gone there is no keyboard to toggle and nothing to scroll for.
        if (mChatInputLayout.getVisibility() == View.GONE) {
            return ;
        }

        // While this flag is set, the requested state is only stored in isOpenInputMehod and the
        // keyboard is left alone.
        if (isFirstShowingVoiceMenuPop) {
            isOpenInputMehod = open;
            return;
        }

        mConsultBottomInputManager.showInputMethod(open);

        scrollToBottom();
    }

    @Override
    public void renderQuestionAndChoice(OPMGuidingContextDTO opmGuidingContextDTO) {
        mLastOPMGuidingContextDTO = opmGuidingContextDTO;
    }

    @Override
    public void renderSingleAnswer(final OPMGuidingContextDTO opmGuidingContextDTO, final OPMChoiceDTO opmChoiceDTO) {
        showSingleChoiceLayout(opmChoiceDTO);
        if (opmChoiceDTO.isAutoJump()) {
            mPresenter.filterJumpUrl(opmChoiceDTO);
        }
    }

    @Override
    public void renderNoAnswer() {
        mChatActionLayout.removeAllViews();
    }

    @Override
    public void renderMultipleAnswer(OPMGuidingContextDTO opmGuidingContextDTO, List<OPMChoiceDTO> opmChoices) {
        showMultipleChoiceLayout(opmChoices);
    }

    @Override
    public void renderPADoctorBarView(boolean doctorAbilityStatus) {
        showPADoctorBarView(doctorAbilityStatus);
    }

    @Override
    public void showErrorMessage(int code, String toastMessage) {
        showToast(toastMessage);
    }


    @Override
    public void appendMessageItems(BaseItemInfo itemInfo) {
        mAdapter.add(itemInfo);
        scrollToBottom();
    }

    @Override
    public void onGuideMe(OPMGuidingContextResult opmGuidingContextResult) {
        if (opmGuidingContextResult != null) {
            mLastGuideRequest = null;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void fireJumpIntent(OPMChoiceDTO opmChoiceDTO) {
        String url = wrapperUrl(opmChoiceDTO);

        UrlScheme urlScheme = UrlScheme.create(mContext, url);
        ConnPlug.get().processScheme(urlScheme);
    }

    /**
     * 跳转URL要补充一些参数
     * @param opmChoiceDTO
     */
    private String wrapperUrl(OPMChoiceDTO opmChoiceDTO) {
        // SZ小处理
        if ("SUBMIT".equals(opmChoiceDTO.controlType)){
            return wrapperSZUrl(opmChoiceDTO.contentValue);
        }

        return wrapperUrl(opmChoiceDTO.contentValue);
    }

    /**
     * Returns null when the content does not parse, is empty, or the scene parser is not yet set.
     * Otherwise it builds a consult_consultchat_jump scheme from the dictionary's scene, requestId
     * and consultantId plus this scene's biz and da values.
     */
    private String wrapperSZUrl(String contentValue) {
        ContentDictInfo contentDictInfo = ContentDictInfo.parse(contentValue);
        if (contentDictInfo == null || contentDictInfo.isEmpty() || mSceneParser == null) {
            return null;
        }
        return SchemeUriBuilder.create("consult_consultchat_jump")
                .withContentParam("bizType", mSceneParser.getBizType())
                .withContentParam("scene", contentDictInfo.scene)
                .withContentParam("requestId", contentDictInfo.requestId)
                .withContentParam("chooseKey", contentDictInfo.consultantId)
                .withContentParam("da_biz_type", mSceneParser.getDaBizType())
                .withContentParam("da_source", mSceneParser.getDaSource())
                .builder();
    }

    private String wrapperUrl(String url) {
        if (!TextUtils.isEmpty(url) && mSceneParser.getSchemeBizParams() != null) {
            try {
                StringBuffer sb = new StringBuffer(url);

                if (!url.contains("?")) {
                    sb.append("?");
                }

                sb.append("&da_source=")
                        .append(URLEncoder.encode(mSceneParser.getSchemeBizParams().da_source, "UTF-8"))
                        .append("&da_biz_type=")
                        .append(URLEncoder.encode(mSceneParser.getSchemeBizParams().da_biz_type, "UTF-8"));
                url = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    @Override
    public void showPickPatientActivity(OPMChoiceDTO opmChoiceDTO) {
        DLIntent intent = new DLIntent(mContextWrapper.getPlugActivity().getPackageName(), JKChoiceQuestionerActivity.class);

        if (mSceneParser.getScene(-1) != -1) {
            intent.putExtra("scene", mSceneParser.getSceneStr());
        }

        // 支持数据透传
        if (mSceneParser.getSchemeBizParamsJson() != null) {
            intent.putExtra("ext_scheme_data", mSceneParser.getSchemeBizParamsJson());
        }

        intent.putExtra("action_just_choose_patient", true);
        intent.putExtra("upload_patient_info", true);
        mConsultingGuideActivity.startPluginActivityForResult(intent, INQUIRY_FAST_TYPE);

    }

    @Override
    public void showPatientAgeChoiceView(OPMChoiceDTO opmChoiceDTO) {
        showPatientAgeSelectorDialog(opmChoiceDTO);
    }

    @Override
    public void updateLastOPMSentenceDTO(OPMSentenceDTO opmSentenceDTO) {
        mLastOPMSentenceDTO = opmSentenceDTO;
    }

    @Override
    public void onChooseConsultant(ConsultantInfoResp consultantInfoResp) {
        if (mDoctorConsulting != null) {
            mDoctorConsulting.onChooseConsultant(consultantInfoResp);
        }
    }

    @Override
    public void updateChatActionLayoutVisibility(boolean visibility) {
        mChatActionLayoutVisibility = visibility;
        showChatActionLayout(visibility);
    }

    /**
     * Returns 0 when no scene parser exists yet.
     */
    private long getBizType() {
        return mSceneParser != null ? mSceneParser.getBizType() : 0L;
    }

    /**
     * Builds the request from the current guide id and biz type, attaching both the echoed answer
     * item and the choices request. Either can be null, as in the first request.
     */
    private void builderGuideRequest(BaseItemInfo answer, OPMMyChoicesReq opmMyChoicesReq) {
        mLastGuideRequest = GuideRequest.get()
                .withGuiderId(mGuideId)
                .withBizType(getBizType())
                .withOPMMyChoicesReq(answer)
                .withOPMMyChoicesReq(opmMyChoicesReq);
    }


    /**
     * Sends whatever request was built last, so builderGuideRequest must run before it, as
     * createAndPostGuideRequest does.
     */
    private void postGuideRequest() {
        mPresenter.guideMe(mLastGuideRequest);
    }

    private void createAndPostGuideRequest(BaseItemInfo answer, OPMMyChoicesReq opmMyChoicesReq) {
        builderGuideRequest(answer, opmMyChoicesReq);
        postGuideRequest();
    }

    /**
     * The layout is visible only when the caller asks for it and the presenter-controlled gate
     * allows it.
     */
    public void showChatActionLayout(boolean visible) {
        mChatActionLayout.setVisibility(visible && mChatActionLayoutVisibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void textInputDone(String text) {
        text = StringUtils.replaceAllWSpace(text);
        addItemAndPostRequest(buildBaseItemInfo(text), buildCommonChoicesReq(text));
    }

    /**
     * Returns true only when a regex is set and the text fails it. Pattern.matches needs the whole
     * text to match, so with regex "\\d+" the text "12a" fails, which shows regexToast or the
     * fixed fallback message and returns true. A null text or an empty regex returns false.
     */
    private boolean isInputTextInvalid(CharSequence charSequence) {
        if (charSequence != null) {
            String text = StringUtils.replaceAllWSpace(charSequence.toString());

            if (mLastOPMGuidingContextDTO != null && !TextUtils.isEmpty(mLastOPMGuidingContextDTO.regex)) {
                boolean match = Pattern.matches(mLastOPMGuidingContextDTO.regex, text);

                if (!match) {
                    showToast(mLastOPMGuidingContextDTO.regexToast == null ? "请检查输入文字是否与要求一致"
                            : mLastOPMGuidingContextDTO.regexToast);
                }

                return !match;
            }
        }

        return false;
    }

    @Override
    public void imgInputDone(List<String> paths) {
        // 处理图片
        if (paths != null && paths.size() > 0) {
            appendImageAndUpload(paths.get(0));
            scrollToBottom();
            ConsultGuideImgManager.getInstance().addImg(paths.get(0));
        }
    }

    /**
     * Content type 2 makes the message maker produce an image item. The item is shown and uploaded
     * only when the result really is a CGSImageItemInfo. onUploadImage later sends the answer.
     */
    private void appendImageAndUpload(String imgPath) {
        if (!TextUtils.isEmpty(imgPath)
                && buildBaseItemInfo(2, imgPath) instanceof CGSImageItemInfo) {
            CGSImageItemInfo itemInfo = (CGSImageItemInfo) buildBaseItemInfo(2, imgPath);
            addItem2Adapter(itemInfo);
            mPresenter.uploadImage(itemInfo);
        }
    }

    @Override
    public boolean isVoiceClose() {
        return mCloseUsc;
    }

    private void scrollToBottom() {
        scrollToBottom(0);
    }

    /**
     * Posting defers the scroll until pending layout has run. The target is the item count, which
     * is one past the last index.
     */
    private void scrollToBottom(long delayMill) {
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount());
            }
        }, delayMill);
    }

    /**
     * Called by EventBus for a posted image item: the presenter uploads it again and the list is
     * redrawn.
     */
    public void onEvent(CGSImageItemInfo itemInfo) {
        // pass info to upload
        mPresenter.uploadImage(itemInfo);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (checkPatientChoose(requestCode, resultCode, data)) {
            return;
        }

        mPresenter.handleImagePicker(0, requestCode, resultCode, data);
    }

    /**
     * Returns true for the picker request code whatever the result, so such results never reach
     * the image handler. On RESULT_OK with patient JSON that parses and a last clicked choice, the
     * nickname is echoed and sent with content type 3 and the personId as its value. The analytics
     * type is the choice's contentValue in upper case, or OTHERPATIENT when that is empty.
     */
    private boolean checkPatientChoose(int requestCode, int resultCode, Intent data) {
        if (INQUIRY_FAST_TYPE == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                String patientInfo = data.getStringExtra("result_patient_info");
                if (!TextUtils.isEmpty(patientInfo)) {
                    ConsultUserInfo userInfo = JsonUtil.json2Object(patientInfo, ConsultUserInfo.class);
                    if (userInfo != null && mLastOPMChoiceDTO != null) {
                        addItemAndPostRequest(
                                buildBaseItemInfo(userInfo.nickName),
                                buildCommonChoicesReq(
                                        mLastOPMChoiceDTO.controlType,
                                        3,
                                        userInfo.nickName,
                                        "" + userInfo.personId));

                        String type = TextUtils.isEmpty(mLastOPMChoiceDTO.contentValue) ? "OTHERPATIENT" :
                                mLastOPMChoiceDTO.contentValue.toUpperCase();
                        EventHelperUtils.onEventKV(mContext, "pajk_doctor_guide_patient_msg_click",
                                "da_source", mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams().da_source : "",
                                "da_biz_type", mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams().da_biz_type : "",
                                "type", type);
                    }
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Null items are ignored, so nothing is added and no scroll happens.
     */
    private void addItem2Adapter(BaseItemInfo info) {
        if (info != null) {
            mAdapter.add(info);
            scrollToBottom();
        }
    }

    /**
     * A touch down on the list closes the keyboard and voice input and stores the last-open-voice
     * setting as false. Returning false leaves the touch to the list, so scrolling still works.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && mConsultBottomInputManager != null) {
                mConsultBottomInputManager.dismissInputMethod();
                mConsultBottomInputManager.closeVoiceWithoutClearLocalData();
                SharedPreferenceUtil.setLastOpenVoice(getActivity(), false);
            }
            return false;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        mConsultBottomInputManager.onResume();
        if(mFragmentLifeCircle != null){
            mFragmentLifeCircle.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (needPause()) {
            mConsultBottomInputManager.onPause();
        }

        if(mFragmentLifeCircle != null){
            mFragmentLifeCircle.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ConsultGuideImgManager.getInstance().onDestroy();
        if (needPause()) {
            mConsultBottomInputManager.onDestroy();
        }
        if(null != mFragmentLifeCircle){
            mFragmentLifeCircle.onDestroy();
        }
        if(null != mFragmentLifeCircle){
            mFragmentLifeCircle.onDestroy();
        }
    }

    @Override
    public boolean isNetEnable() {
        int retryCount = 0;
        boolean result = false;

        while (retryCount < 3) {
            try {

                ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    result = networkInfo.isConnected();
                }

                break;
            } catch (Exception e) {
                retryCount++;
            }
        }

        return result;
    }

    @Override
    public boolean isPADoctor() {
        return mDoctorConsulting != null && mDoctorConsulting.isDoctorConsultingMode();
    }


    /**
     * 跳转到PA IM页面时，不暂停也不销毁底部输入管理
     */
    public boolean needPause() {
        return mDoctorConsulting == null || ! mDoctorConsulting.isJumpToImPage();
    }

    /**
     * Returns early if the bar is already gone. Otherwise the bar is dismissed when the exit
     * animation ends, not when it starts.
     */
    private void paDoctorBarViewDismiss() {
        if (mPADoctorBarView.getVisibility() == View.GONE) {
            return ;
        }

        AnimationLayout.layoutInAnimation(mContext, mPADoctorBarView, R.anim.pa_doc_view_bar_out,
                new AnimationLayout.AnimationListener() {
                    @Override
                    public void onAnimationStart() {

                    }

                    @Override
                    public void onAnimationEnd() {
                        mPADoctorBarView.dismiss();
                    }
                });
    }

    /**
     * Sending a message from the adapter hides the PA doctor bar.
     */
    private ConsultingGuideAdapter.ISendMessageListener sendMessageListener = new ConsultingGuideAdapter.ISendMessageListener() {
        @Override
        public void sendMessage() {
            paDoctorBarViewDismiss();
        }
    };

    @Override
    public void setPresenter(ConsultingGuideContractV2.Presenter presenter) {
        mPresenter = presenter;
    }


    /**
     * The answer is sent only when the dialog's button commits non-null data, which is read as a
     * month count. The dialog cannot be cancelled, so the user must pick an age. It is shown after
     * a 300 ms post on the list.
     */
    public void showPatientAgeSelectorDialog(final OPMChoiceDTO opmChoiceDTO) {
        final EmptyAgeDialog emptyAgeDialog = new EmptyAgeDialog(mContext);

        emptyAgeDialog.setCommitListener(new EmptyAgeDialog.CommitListener() {
            @Override
            public void commit(Object data, boolean isOnBtnClick) {
                if (data != null && isOnBtnClick) {

                    if (emptyAgeDialog != null) {
                        emptyAgeDialog.dismiss();
                    }

                    int month = (Integer) data;
                    String age = getAgeByMonth(month);

                    // The readable age is both echoed and sent as text, with content type 1 and
                    // the raw month count as the value.
                    addItemAndPostRequest(buildBaseItemInfo(age),
                            buildCommonChoicesReq(opmChoiceDTO.controlType, 1,
                                    age,
                                    "" + month));

                    EventHelperUtils.onEventKV(mContext, "pajk_doctor_guide_patient_msg_click",
                            "da_source", mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams().da_source : "",
                            "da_biz_type", mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams().da_biz_type : "",
                            "type", opmChoiceDTO.controlType);
                }
            }
        });

        emptyAgeDialog.setCancelable(false);
        emptyAgeDialog.setCanceledOnTouchOutside(false);

        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                emptyAgeDialog.show();
            }
        }, 300);
    }

    /**
     * Whole years are used from 12 months upward. For example, 30 months gives year 2 and "2岁",
     * while 8 months gives year 0 and "8个月".
     */
    private String getAgeByMonth(int month) {
        String age;
        int year = month / 12;

        if (year >= 1) {
            age = year + "岁";
        } else {
            age = month + "个月";
        }

        return age;
    }

    /**
     * Does nothing when the choice text is empty. Otherwise it replaces the action area with one
     * button that carries the choice in its tag under key Integer.MAX_VALUE.
     * NoDoubleClickListener(500) guards the button against rapid repeat clicks.
     */
    public void showSingleChoiceLayout(final OPMChoiceDTO opmChoiceDTO) {
        if (TextUtils.isEmpty(opmChoiceDTO.contentText)) {
            return;
        }

        mChatActionLayout.removeAllViews();

        View view = LayoutInflater.from(mContext).inflate(R.layout.pm_button_consulting_guide_choose_doctor_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.button_start_consulting);
        textView.setText(opmChoiceDTO.contentText);
        textView.setTag(Integer.MAX_VALUE, opmChoiceDTO);

        textView.setOnClickListener(new NoDoubleClickListener(500) {
            @Override
            public void onViewClick(View view) {
                Object o = view.getTag(Integer.MAX_VALUE);
                if (o instanceof OPMChoiceDTO) {
                    OPMChoiceDTO opmChoiceDTO1 = (OPMChoiceDTO) o;
                    preformAnswerClick(opmChoiceDTO1);
                    EventHelperUtils.onEventKV(getContext(), "pajk_jsb_guidedoctor_submit_click",
                            "da_source", mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams().da_source : "",
                            "da_biz_type", mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams().da_biz_type : "");
                }
            }
        });

        mChatActionLayout.addView(view);
        showChatActionLayout(true);
        scrollToBottom();
    }

    /**
     * An empty or null list leaves the current buttons in place. Otherwise the keyboard is closed
     * and the action area is replaced by the mapped choices, and each click reports its index.
     */
    public void showMultipleChoiceLayout(List<OPMChoiceDTO> opmChoices) {
        if (opmChoices != null && !opmChoices.isEmpty()) {
            // 关闭键盘
            showInputMethod(false, null);

            mChatActionLayout.removeAllViews();

            MultipleChoiceView<OPMChoiceDTO> multipleChoiceView = new MultipleChoiceView<>(mContext);
            multipleChoiceView.bindData(ChoiceItemMapper.mapper(opmChoices));
            multipleChoiceView.setItemClickListener(new MultipleChoiceView.OnItemClickListener<OPMChoiceDTO>() {
                @Override
                public void onItemClick(View view, OPMChoiceDTO opmChoiceDTO, int index) {
                    preformAnswerClick(opmChoiceDTO, index);
                }
            });

            mChatActionLayout.addView(multipleChoiceView);
            showChatActionLayout(true);
            mConsultBottomInputManager.showInputMethod(false);
        }
    }

    /**
     * The bar is shown at most once per fragment. Every other call dismisses it, including a later
     * call with show set to true.
     */
    public void showPADoctorBarView(boolean show) {
        if (show && !mBarViewFirstVisible) {
            mPADoctorBarView.show();
            mBarViewFirstVisible = true;
        } else {
            mPADoctorBarView.dismiss();
        }
    }

    private BaseItemInfo buildBaseItemInfo(String contentTxt) {
        return buildBaseItemInfo(1, contentTxt);
    }

    /**
     * Builds a sentence with direction 1, the given content type and text, and turns it into a
     * list item through the message maker.
     */
    private BaseItemInfo buildBaseItemInfo(int contentType, String contentTxt) {
        return MessageItemMaker.createMessage(new OPMSentenceDTO.Builder()
                .withDirection(1)
                .withContentType(contentType)
                .withContentText(contentTxt)
                .build());
    }

    /**
     * Copies the clicked choice's own control type, content type, text and value into the request.
     */
    private OPMMyChoicesReq buildCommonChoicesReq(OPMChoiceDTO opmChoiceDTO) {
        return buildCommonChoicesReq(opmChoiceDTO.controlType, opmChoiceDTO.contentType,
                opmChoiceDTO.contentText, opmChoiceDTO.contentValue);
    }

    private OPMMyChoicesReq buildCommonChoicesReq(String contentText) {
        return buildCommonChoicesReq(contentText, contentText);
    }

    private OPMMyChoicesReq buildCommonChoicesReq(String contentText, String contentValue) {
        return buildCommonChoicesReq(1, contentText, contentValue);
    }

    /**
     * Uses the last guiding context's controlType, or null when there is none. Text answers reach
     * this overload through the shorter ones with content type 1.
     */
    private OPMMyChoicesReq buildCommonChoicesReq(int contentType, String contentText, String contentValue) {
        return buildCommonChoicesReq(mLastOPMGuidingContextDTO != null ? mLastOPMGuidingContextDTO.controlType : null, contentType, contentText, contentValue);
    }

    /**
     * Every overload above ends here, wrapping a single choice into a choices request.
     */
    private OPMMyChoicesReq buildCommonChoicesReq(String controlType, int contentType, String contentText, String contentValue) {
        return OPMMyChoicesReq.get()
                .withOPMChoiceDTO(OPMChoiceDTO.get()
                        .withContentType(contentType)
                        .withContentText(contentText)
                        .withContentValue(contentValue)
                        .withControlType(controlType));
    }

    /**
     * The echo comes first so the user's answer shows before the presenter's reply, and the same
     * item is attached to the request.
     */
    private void addItemAndPostRequest(BaseItemInfo answerText, OPMMyChoicesReq request) {
        addItem2Adapter(answerText);
        createAndPostGuideRequest(answerText, request);
    }

    private void preformAnswerClick(OPMChoiceDTO opmChoiceDTO) {
        preformAnswerClick(opmChoiceDTO, -1);
    }

    /**
     * Remembers the choice before anything else, for the patient-picker result. An out-jump choice
     * goes to the URL filter and is neither echoed nor sent. Any other choice is answered locally
     * and logged.
     */
    private void preformAnswerClick(OPMChoiceDTO opmChoiceDTO, int index) {
        mLastOPMChoiceDTO = opmChoiceDTO;

        if (opmChoiceDTO.isOutJump()) {
            mPresenter.filterJumpUrl(opmChoiceDTO);
        } else {
            addItemAndPostRequest(buildBaseItemInfo(opmChoiceDTO.contentText),
                    buildCommonChoicesReq(opmChoiceDTO));

            Map<String, String> map = EventHelperUtils.withKVMap(
                    "da_source", mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams().da_source : "",
                    "da_biz_type", mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams().da_biz_type : "",
                    "type", opmChoiceDTO.controlType);

            // The single-choice button passes -1, so nick and index are logged only for
            // multiple-choice clicks.
            if (index >= 0) {
                EventHelperUtils.withKVMap(map, "nick", opmChoiceDTO.contentText, "index", "" + index);
            }

            EventHelperUtils.onEventKV(mContext, "pajk_doctor_guide_patient_msg_click",
                    map);
        }
    }

    /**
     * The flag is stored before the dialog opens, so the dialog appears once and only for online
     * consulting scenes.
     */
    private void checkFirstUsing() {
        if (isFirstUsing && mSceneParser.isOnLineConsulting()) {
            isFirstUsing = false;
            SharedPreferenceUtil.setFirstOnlineConsultingFlag(mContext, true);
            showFirstUsingDialog();
        }
    }

    public void showFirstUsingDialog() {
        new FirstOnLineConsultingGuideDialog().setOnActionClickListener(new FirstOnLineConsultingGuideDialog.OnActionClickListener() {
            @Override
            public void onClick() {

            }
        }).showWindow(mConsultingGuideActivity);
    }

    /**
     * Closes the keyboard, then builds a new delegate on each call with this fragment as its IM
     * bridge. The delegate is also kept as the lifecycle receiver, which assumes it implements
     * FragmentLifeCircle.
     */
    private void preformPADoctorPage() {
        EventHelperUtils.onEvent(mContext, "pajk_med_intelligent_voice_consult_click");
        mConsultBottomInputManager.showInputMethod(false);
        mPADelegateConfig = PADelegateConfig.of()
                .withContext(mContext)
                .withParentView(mPADoctorView)
                .withImConsulting(this)
                .withSpeechType(TextUtils.isEmpty(mPaDocVoiceRoler) ? "" : mPaDocVoiceRoler);

        mDoctorConsulting = new PADoctorDelegate(mPADelegateConfig);
        mFragmentLifeCircle = (FragmentLifeCircle) mDoctorConsulting;

        mDoctorConsulting.start();
    }

    @Override
    public void onMessageSend(PDMessage pdMessage) {
        ChooseConsultantReq chat = new ChooseConsultantReq(1, new ChooseConsultantReq.ChooseConsultant(
                pdMessage.message(), SourceFromMask.ConsultChannelFeature.OPERATION_PA_DOCTOR.getMask()));

        mPresenter.chooseConsultant(chat);
    }

    @Override
    public void onDoctorStatusChange(int consultingState, Object arg) {
        if (mDoctorConsulting.isDoctorConsultingMode()) {

            if(ChatState.CHAT_STATE_INIT == consultingState) {
                if(arg instanceof Integer) {
                    Integer state = (Integer) arg;
                    if (state == 1) {
                        mConsultingGuideActivity.showTitleBar(false);
                    }
                }
            }else{
                mConsultingGuideActivity.showTitleBar(false);
                mMainGuideView.setVisibility(View.GONE);
            }

        } else {
            if(ChatState.CHAT_STATE_EXIT == consultingState){
                if(arg instanceof Integer) {
                    Integer state = (Integer)arg;
                    if(state == 1) {
                        mConsultingGuideActivity.showTitleBar(false);
                    }
                    if (state == 2){
                        mConsultingGuideActivity.showTitleBar(true);
                        if(mFragmentLifeCircle != null){
                                mFragmentLifeCircle.onDestroy();
                        }
                    }
                }
            }else {
                mConsultingGuideActivity.showTitleBar(true);
            }

            mMainGuideView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mFragmentLifeCircle != null){
            mFragmentLifeCircle.onStop();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (mDoctorConsulting != null && mDoctorConsulting.isDoctorConsultingMode()) {
            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public void openVoice(boolean open) {
        SharedPreferenceUtil.setLastOpenVoice(getActivity(), open);
    }

    @Override
    public ChatInfo getChatInfo() {
        return null;
    }

    @Override
    public ImInputParams getInputConfig() {
        return null;
    }

    @Override
    public int getInputSource() {
        return 1;
    }
}
