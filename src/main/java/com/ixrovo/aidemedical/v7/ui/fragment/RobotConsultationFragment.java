/*
 * Runs a consultation chat in which the user answers a scripted robot flow or talks with a live
 * doctor, choosing behaviour from isDoctor, mBizId and mCurrenRobotContext. onCreate parses the
 * arguments into mChatParams, and onActivityCreated registers a RobotIMObserver, loads stored
 * messages and sends an ENTER_IM or PAY_GUIDE event through sendEvent. onResponse routes replies
 * by request code; the send-event reply updates mSimpleContext and then the flags and views
 * through mSendEventResponseCallback. Incoming messages pass through addItemView, handMessage and
 * addAnswerView, which choose between the input bar and an answer popup, and user input goes back
 * through the presenter. A PADoctorDelegate may take over the main view, the back key and the
 * lifecycle calls.
 */
package com.ixrovo.aidemedical.v7.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrovo.aidemedical.v7.BaseFragment;
import com.ixrovo.aidemedical.v7.BaseFragmentActivity;
import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.adapter.TagAdapter;
import com.ixrovo.aidemedical.v7.common.ConsultType;
import com.ixrovo.aidemedical.v7.common.HostVersion;
import com.ixrovo.aidemedical.v7.entities.ImInputParams;
import com.ixrovo.aidemedical.v7.entities.MessageEvent;
import com.ixrovo.aidemedical.v7.entities.MessageIm;
import com.ixrovo.aidemedical.v7.entities.OperationEvent;
import com.ixrovo.aidemedical.v7.entities.ResponseEvent;
import com.ixrovo.aidemedical.v7.entities.RollbackResult;
import com.ixrovo.aidemedical.v7.entities.consulting.BaseBrainResp;
import com.ixrovo.aidemedical.v7.entities.consulting.ChatInfo;
import com.ixrovo.aidemedical.v7.entities.consulting.ChooseConsultantReq;
import com.ixrovo.aidemedical.v7.entities.consulting.CommonInfo;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultEventReq;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultPrescribeInfo;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultantInfo;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultantInfoResp;
import com.ixrovo.aidemedical.v7.entities.consulting.DoctorDetailEvent;
import com.ixrovo.aidemedical.v7.entities.consulting.ManualInfo;
import com.ixrovo.aidemedical.v7.entities.consulting.QueueWaitingBacklog;
import com.ixrovo.aidemedical.v7.entities.consulting.RDisclaimerEvent;
import com.ixrovo.aidemedical.v7.entities.consulting.SimpleContext;
import com.ixrovo.aidemedical.v7.entities.consulting.SimpleContextResp;
import com.ixrovo.aidemedical.v7.entities.consulting.TransferingEvent;
import com.ixrovo.aidemedical.v7.entities.doctor.DoctorHomePageResult;
import com.ixrovo.aidemedical.v7.entities.doctor.DoctorInfoWrapper;
import com.ixrovo.aidemedical.v7.entities.doctor.PushCardInfo;
import com.ixrovo.aidemedical.v7.entities.doctor.event.Doctor2IMEvent;
import com.ixrovo.aidemedical.v7.entities.ebmodel.AnswerClickModel;
import com.ixrovo.aidemedical.v7.entities.ebmodel.AudioPlayingState;
import com.ixrovo.aidemedical.v7.entities.ebmodel.CommonHighLightTipClickModel;
import com.ixrovo.aidemedical.v7.entities.ebmodel.PaCardClickModel;
import com.ixrovo.aidemedical.v7.entities.ebmodel.RobotOthersTagClickModel;
import com.ixrovo.aidemedical.v7.entities.evaluation.EvaluateResult;
import com.ixrovo.aidemedical.v7.entities.inquiry.Booth;
import com.ixrovo.aidemedical.v7.entities.inquiry.CheckUserBalanceResult;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintExtendParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultFeatures;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultUserInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.LocationInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.OperationInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.TagModel;
import com.ixrovo.aidemedical.v7.entities.inquiry.constants.SourceFromMask;
import com.ixrovo.aidemedical.v7.entities.item.IItemInfo;
import com.ixrovo.aidemedical.v7.entities.padoc.PADoctorParam;
import com.ixrovo.aidemedical.v7.entities.photonode.UploadImgSuccessBus;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.TopBannerBody;
import com.ixrovo.aidemedical.v7.entities.protocol.local.ILocalProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.AiRecommendBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.AnswerBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.Content;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ContentBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ControlRDBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.EvokeBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ExtMapParam;
import com.ixrovo.aidemedical.v7.entities.protocol.server.HeaderMap;
import com.ixrovo.aidemedical.v7.entities.protocol.server.Options;
import com.ixrovo.aidemedical.v7.entities.protocol.server.QABody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.ResponseBody;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.entities.robot.MessageReq;
import com.ixrovo.aidemedical.v7.entities.robot.MessageResultResp;
import com.ixrovo.aidemedical.v7.listener.GetConsultationPlugContext;
import com.ixrovo.aidemedical.v7.listener.IBtnClickListener;
import com.ixrovo.aidemedical.v7.listener.IDoubleBtnClickListener;
import com.ixrovo.aidemedical.v7.listener.IResendLisenter;
import com.ixrovo.aidemedical.v7.listener.ISingleBtnClickListener;
import com.ixrovo.aidemedical.v7.listener.NetWorkErrorListener;
import com.ixrovo.aidemedical.v7.listener.OnMenuItemClickListener;
import com.ixrovo.aidemedical.v7.listener.RobotAnswerClickListener;
import com.ixrovo.aidemedical.v7.listener.SendMsgClickCallback;
import com.ixrovo.aidemedical.v7.model.MenuItemDatas;
import com.ixrovo.aidemedical.v7.model.data.MessageDataRepository;
import com.ixrovo.aidemedical.v7.model.data.MessageImFactory;
import com.ixrovo.aidemedical.v7.model.data.RobotIMObserver;
import com.ixrovo.aidemedical.v7.model.resp.IResponseParser;
import com.ixrovo.aidemedical.v7.model.resp.RollBackResponseParser;
import com.ixrovo.aidemedical.v7.model.resp.SendEventResponseParse;
import com.ixrovo.aidemedical.v7.model.timer.ConsultingTimeEvent;
import com.ixrovo.aidemedical.v7.navigator.ActivityNavigator;
import com.ixrovo.aidemedical.v7.presenter.RobotConsultationContract;
import com.ixrovo.aidemedical.v7.ui.FragmentLifeCircle;
import com.ixrovo.aidemedical.v7.ui.activity.RobotConsultationActivity;
import com.ixrovo.aidemedical.v7.ui.answerview.RobotAnswerManager;
import com.ixrovo.aidemedical.v7.ui.answerview.RobotAnswerPop;
import com.ixrovo.aidemedical.v7.ui.fragment.dpage.DoctorPageClickWrapper;
import com.ixrovo.aidemedical.v7.ui.fragment.dpage.PageParams;
import com.ixrovo.aidemedical.v7.ui.itemview.RobotRecyclerViewAdapter;
import com.ixrovo.aidemedical.v7.ui.padoc.PADelegateConfig;
import com.ixrovo.aidemedical.v7.ui.padoc.PADoctorContract;
import com.ixrovo.aidemedical.v7.ui.padoc.PADoctorDelegate;
import com.ixrovo.aidemedical.v7.ui.padoc.PDMessage;
import com.ixrovo.aidemedical.v7.ui.padoc.message.RobotPDMessage;
import com.ixrovo.aidemedical.v7.ui.padoc.state.ChatState;
import com.ixrovo.aidemedical.v7.ui.pop.CommonLighHightTipClickPop;
import com.ixrovo.aidemedical.v7.ui.pop.ConsultPopUtil;
import com.ixrovo.aidemedical.v7.ui.pop.ImageAnimationPop;
import com.ixrovo.aidemedical.v7.ui.pop.RenewalOrResolvePop;
import com.ixrovo.aidemedical.v7.ui.pop.ResendRobotProtocolDialog;
import com.ixrovo.aidemedical.v7.ui.pop.RobotOtherTagDialog;
import com.ixrovo.aidemedical.v7.ui.pop.RobotRollbackPop;
import com.ixrovo.aidemedical.v7.ui.viewmanager.ConsultBottomInputManager;
import com.ixrovo.aidemedical.v7.ui.viewmanager.RobotVoiceRecordNodeManager;
import com.ixrovo.aidemedical.v7.ui.vmodel.AideParser;
import com.ixrovo.aidemedical.v7.ui.vmodel.ConsultNetWorkManager;
import com.ixrovo.aidemedical.v7.ui.vmodel.ConsultingTitleBarManager;
import com.ixrovo.aidemedical.v7.ui.vmodel.RobotConsultationTipManager;
import com.ixrovo.aidemedical.v7.ui.vmodel.RobotStatusBarManager;
import com.ixrovo.aidemedical.v7.ui.vmodel.RobotTopBannerManager;
import com.ixrovo.aidemedical.v7.ui.vmodel.SceneParser;
import com.ixrovo.aidemedical.v7.ui.vmodel.consulting.TakePhotoRobotNodeManager;
import com.ixrovo.aidemedical.v7.ui.vmodel.consulting.TransferPageShownManager;
import com.ixrovo.aidemedical.v7.ui.widget.HorizontalScrollTagView;
import com.ixrovo.aidemedical.v7.ui.widget.RenewalView;
import com.ixrovo.aidemedical.v7.ui.widget.ResolveView;
import com.ixrovo.aidemedical.v7.ui.widget.RobotNodeVoiceRecordView;
import com.ixrovo.aidemedical.v7.ui.widget.loading.DialogUtil;
import com.ixrovo.aidemedical.v7.ui.widget.loading.LoadingDialog;
import com.ixrovo.aidemedical.v7.ui.widget.queue.QueueTimeView;
import com.ixrovo.aidemedical.v7.utils.AJsonUtil;
import com.ixrovo.aidemedical.v7.utils.ConsultFeaturesFactory;
import com.ixrovo.aidemedical.v7.utils.DensityUtil;
import com.ixrovo.aidemedical.v7.utils.DigitalUtil;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.aidemedical.v7.utils.IMAllImages;
import com.ixrovo.aidemedical.v7.utils.IMTimeStampManager;
import com.ixrovo.aidemedical.v7.utils.InputMethodUtils;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.Logger;
import com.ixrovo.aidemedical.v7.utils.PathUtil;
import com.ixrovo.aidemedical.v7.utils.ScreenUtils;
import com.ixrovo.aidemedical.v7.utils.SharedPreferenceUtil;
import com.ixrovo.aidemedical.v7.utils.ToastUtil;
import com.ixrovo.aidemedical.v7.wrapper.EnvWrapper;
import com.ixrovo.aidemedical.v7.wrapper.SchemeProcessWrapper;
import com.ixrovo.consultation.connectionplug.ActOnBackStateBus;
import com.ixrovo.consultation.connectionplug.Action;
import com.ixrovo.consultation.connectionplug.CameraPickerService;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.Response;
import com.ixrovo.consultation.connectionplug.UrlScheme;
import com.ixrovo.consultation.connectionplug.VideoCloseCallback;
import com.ixrovo.consultation.connectionplug.bridget.ConsultBridge;
import com.ixrovo.consultation.connectionplug.callback.JsonCallback;
import com.ixrovo.consultation.connectionplug.callback.PluginChooseLocalImageBus;
import com.ixrovo.consultation.connectionplug.navigator.IChatNavigator;
import com.ixrovo.consultation.connectionplug.navigator.InteceptType;
import com.ixrovo.consultation.connectionplug.params.ChargeType;
import com.ixrovo.consultation.connectionplug.params.ChatParams;
import com.ixrovo.consultation.connectionplug.params.InteceptorParams;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.dynamicload.internal.DLPluginPackage;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the presenter's view contract plus the callback interfaces of the message observer,
 * network manager, bottom input, tag strip, photo node and voice node managers. All of these
 * callbacks read and write the same fields below, so a change to one flag, such as isDoctor or
 * mBizId, affects every input path at once.
 */
public class RobotConsultationFragment extends BaseFragment implements RobotConsultationContract.View, RobotIMObserver.IViewDelegate, SendMsgClickCallback,
                                                                       ConsultNetWorkManager.NetWorkHandlerCallback, ConsultBottomInputManager.InputManagerCallback, HorizontalScrollTagView.HorizontalScrollTagChooseCallback,
                                                                       TakePhotoRobotNodeManager.Callback, RobotVoiceRecordNodeManager.RobotAudioRecordCallback {
	
	/**
	 * Action of the broadcast that onCreate sends before it parses any arguments.
	 */
	public static final String ACTION_FINISH_MYSELF_FROM_CQ = "com.pingan.consultation.InquiryMessageActivity";
	
	/**
	 * Argument key for the ChatParams JSON. newInstance writes it and getIntentParams reads and
	 * parses it, so both sides must use this constant.
	 */
	private static final String EXTRA_JSON = "extra_json";
	
	private static final String TAG = RobotConsultationFragment.class.getSimpleName();
	
	/**
	 * Returned by getMaxChooseCount as the photo limit for the robot photo node.
	 */
	private static final int ROBOT_NODE_MAX_UPLOAD_PHOTO_COUNT = 9;
	
	//IM列表消息适配器
	private RobotRecyclerViewAdapter adapter;
	
	/**
	 * Registered with MessageDataRepository under the current chat id in init. It calls back into
	 * this fragment through IViewDelegate, and it is removed in onDestroy or when a Doctor2IMEvent
	 * switches to a different doctor.
	 */
	private RobotIMObserver mRobotImObserver;
	
	//网络异常回调
	private NetWorkErrorListener netWorkErrorListener;
	
	/**
	 * Source of network state for isNetEnable, which reports true when this field is null.
	 */
	private ConsultNetWorkManager mConsultNetWorkManager;
	
	//当前是否为AI消息
	private boolean isAIMsg = false;
	
	/**
	 * Set only by mSendEventResponseCallback.isAiEnable. When it is true, sendMsgClick allows a
	 * revert without an answer popup showing, and the click-driven branch of isShowInputBottom
	 * shows the input bar.
	 */
	private boolean isAiEnable = false;
	
	//医生是否在线
	private boolean isDoctorState = true;
	
	//是否为真人医生(false表示机器人)
	private boolean isDoctor = true;
	
	//自己退出activity,还是背景态缓存后加载进来
	private boolean isBack = true;
	
	//是否在当前界面
	private boolean isInChat = true;
	
	/**
	 * Supplies the plug context to the adapter in onDataInit, so setConsultationPlugContext must
	 * be called before onCreateView. A null argument to the setter keeps the earlier value.
	 */
	private GetConsultationPlugContext getConsultationPlugContext;
	
	/**
	 * 标记数据库链接下是否还有更多数据库消息
	 */
	private boolean isDbHasMsg = true;
	
	//是否显示键盘
	private boolean isKeyBoardShow = false;
	
	//是否关闭语音功能(配置CloseUSC)
	private boolean mCloseUsc;
	
	//是否已登录视频问诊
	private boolean isJustalkLogin = false;
	
	//推送卡片转诊的标记
	private boolean isAllowAutoJump = true;
	
	//主视图View
	private View mMainView;
	
	//根布局
	private FrameLayout mFlayoutRoot;
	
	//业务数据
	private ChatParams mChatParams;
	
	/**
	 * Set together with mDoctorHeadImg by updateDoctorInfo. Both are passed to the presenter in
	 * onPause, and the name also titles the video pause notification.
	 */
	private String mDoctorName;
	
	private String mDoctorHeadImg;
	
	//业务数据
	private SimpleContext mSimpleContext;
	
	//业务数据
	private long mRealChatId;
	
	//业务数据
	private long mBizId;
	
	// 底部机器人视区域容器
	private LinearLayout mLlayoutBottom;
	
	// 底部精灵视区域容器
	private LinearLayout mLlayoutBottomMore;
	
	//bottomview 整体区域
	private LinearLayout mLlayoutB;
	
	private RecyclerView recyclerView;
	
	/**
	 * Blank footer 200dp high. It is added while an answer popup or the robot state is active and
	 * removed for live doctors, so the end of the list keeps room under the bottom popup.
	 */
	private View mFooterView;
	
	//加载更多View
	private ImageView loadingView;
	
	//父布局
	private RelativeLayout mFLContent;
	
	//Title 区域
	private RelativeLayout mRlTitleLayout;
	
	//医生顶部提示区域
	private LinearLayout mLLConsultTipTop;
	
	//播放视频的窗口
	private LinearLayout mLlVideoView;
	
	//加载更多的标志
	private boolean mIsLoadMoreData = false;
	
	//当前行为是否是recyclerview滚动到某个位置
	private boolean mIsScrollToPosition = false;
	
	//是否拦截界面的recyclerview
	private boolean isInterceptRecyclerView = false;
	
	//键盘弹出时内容区域的滚动高度
	private int mLastScrollHeight;
	
	//语音播报开关状态
	private boolean mIsAiSpeak = false;
	
	private boolean isRobotPhotoNodeClick = false;
	
	//当前显示的弹框
	private PopupWindow mShowingPopupWindow;
	
	/**
	 * Host activity set by setPluginActivity. initView reads its package name to look up the
	 * plugin package, so it must be set before onCreateView. Code that needs
	 * RobotConsultationActivity checks its type first.
	 */
	private BaseFragmentActivity baseFragmentActivity;
	
	//展现问诊信息数据和业务逻辑
	private ConsultingTitleBarManager mConsultingTitleBarManager;
	private RobotStatusBarManager mRobotStatusBarManager;
	private RobotVoiceRecordNodeManager mRobotVoiceRecordNodeManager;
	private TakePhotoRobotNodeManager mTakePhotRobotNodeManager;
	private ConsultBottomInputManager mConsultBottomInputManager;
	private RobotTopBannerManager mRobotTopBannerManager;
	private HorizontalScrollTagView mHorizontalScrollTagView;
	private RobotConsultationTipManager mRobotConsultationTipManager;
	/**
	 * Built in showTransferPage. While its page is visible, addAnswerView and
	 * showRenewOrResolveView return early and onBackPressed closes the page instead of leaving.
	 */
	private TransferPageShownManager mTransferPageShownManager;
	
	/**
	 * Injected by setPresenter. initView hands it to the banner and status-bar managers, so it has
	 * to be set before onCreateView runs.
	 */
	private RobotConsultationContract.Presenter mPresenter;
	
	/**
	 * Parsed from the arguments in getIntentParams. onCreate and onDestroy read its scheme params
	 * for analytics, and sendEvent takes a one-time requestId from it.
	 */
	private SceneParser mSceneParser;
	
	//简易版本模式处理类
	private AideParser mAideParser;
	
	/**
	 * Created for each RobotOthersTagClickModel event. dismissRobotOthersDialog sets it back to
	 * null only when its dialog was showing.
	 */
	private RobotOtherTagDialog robotOtherTagDialog;
	
	/**
	 * 缓存最新一条回答消息体
	 */
	private RobotProtocol mCurrenRobotContext;
	
	//弹出层
	private RobotAnswerPop robotAnswerPop;
	
	/**
	 * One popup reused for the renewal, resolve and queue-coupon views. While it is showing,
	 * isShowConsultRenewalOrResolveView blocks answer popups and input-state changes.
	 */
	private RenewalOrResolvePop mRenewalOrResolvePop;
	
	private TagAdapter<TagModel> tagAdapter;
	
	/**
	 * Kept so that the confirm handler in showExistQueue can dismiss the popup it belongs to.
	 */
	private PopupWindow mExitQueuePop;
	
	/**
	 * Overlay container for the take-photo node view. setFloatingLayerVisible removes its children
	 * each time it is toggled.
	 */
	private LinearLayout mLLayoutFloatingLayer;
	
	/**
	 * The PADoctorDelegate, cast to FragmentLifeCircle. When it is set, resume, stop and destroy
	 * are forwarded to it, and so are pauses caused by the photo layer.
	 */
	private FragmentLifeCircle mFragmentLifeCircle;
	
	/**
	 * mDocVoiceRoler comes from consultantInfo.speechSoundType in the context. mBigWhiteVoiceRoler
	 * comes from the "PADoctorSound" config and falls back to "sweet".
	 */
	private String mDocVoiceRoler;
	private String mBigWhiteVoiceRoler;
	
	/**
	 * Parsed from extJson in getIntentParams, or created in checkPADoctorState when
	 * businessFeature is 6. A consultingState above zero starts the delegate.
	 */
	private PADoctorParam mPADoctorParam;
	private PushCardInfo mPushCardInfo;//推送卡片信息
	private PADelegateConfig mPADelegateConfig;//大白进行治疗过程需要的参数实体
	/**
	 * Null until PADoctorConsultingCheck creates it. It is set back to null when the delegate
	 * reports CHAT_STATE_CONSULTING_FINISH with status 2. Every use checks for null or goes
	 * through isPADoctor and isPADoctorMode.
	 */
	private PADoctorContract.DoctorConsulting mDoctorConsulting;//进行大白治疗代理对象
	private ViewGroup mPADoctorView;//会话界面大白治疗视图父类
	/**
	 * Shared wrapper that collects the simple context, the doctor home page and the consulting
	 * time through its with calls. The same instance is then pushed to the delegate and to the
	 * transfer page.
	 */
	private DoctorInfoWrapper mDoctorInfoWrapper = DoctorInfoWrapper.get();
	/**
	 * Makes checkPADoctorState load the start-time-limited message history only once for each
	 * fragment instance.
	 */
	private AtomicBoolean mOnSendEventLoadedDB = new AtomicBoolean(false);//是否已经加载过数据库数据的标识
	private LoadingDialog loadingDialog;
	
	/**
	 * 标记当前是否处于音频播放中
	 */
	private boolean isAudioPlaying = false;
	
	/**
	 * 实时位置信息
	 */
	private LocationInfo mCurrentLocationInfo;
	
	/**
	 * Stores both values as arguments. init reads lastOrderId back through getLastBizId, and a
	 * value that parses to a positive long makes it send PAY_GUIDE instead of ENTER_IM.
	 */
	public static RobotConsultationFragment newInstance(String chatParamsJson, String lastBizId) {
		RobotConsultationFragment fragment = new RobotConsultationFragment();
		Bundle args = new Bundle();
		args.putString(EXTRA_JSON, chatParamsJson);
		args.putString("lastOrderId", lastBizId);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Adds ext_scheme_data from the intent to the existing arguments and returns this for
	 * chaining. It does nothing if newInstance did not set arguments first.
	 */
	public RobotConsultationFragment withExtJson(Intent intent) {
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			bundle.putString("ext_scheme_data", intent.getStringExtra("ext_scheme_data"));
		}
		return this;
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Resets isBack so that the first onResume does not send UPDATE_CONTEXT. Later, only
		// postRenewal sets isBack back to true, after it opens a renewal URL.
		isBack = false;
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The broadcast is sent first. getIntentParams must then run before the analytics call
		// below, because that call reads mSceneParser and getChatId, which need mChatParams.
		postClosePrevActivityBroadCast();
		getIntentParams();
		// Registers every onEvent overload below for EventBus posts. onDestroy unregisters them.
		EventBus.getDefault().register(this);
		//清空当前用户不使用的标签信息
		SharedPreferenceUtil.clearOtherTagParams(getActivity());
		EventHelperUtils.onEventKV(getActivity(), "pajk_jsb_guidedoctor_detail_onload",
				"da_source", mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams().da_source : "",
				"da_biz_type", mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams().da_biz_type : "", "DoctorID", getChatId() + "");
	}
	
	private void postClosePrevActivityBroadCast() {
		Intent intent = new Intent(ACTION_FINISH_MYSELF_FROM_CQ);
		getActivity().sendBroadcast(intent);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the root is not attached here and the fragment manager
		// attaches the returned view.
		View rootView = inflater.inflate(R.layout.fragment_robot_consulting, null);
		// The order matters: initView creates recyclerView and the managers, onDataInit then sets
		// the adapter, and showVideoView needs mLlVideoView and the status-bar manager.
		initView(rootView);
		onDataInit();
		showVideoView();
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after the views exist, because init registers the message observer whose callbacks
		// write into the adapter.
		init();
		// The location arrives asynchronously, so the first event sent by init may go out without
		// it.
		getLocation();//获取位置信息
	}
	
	/**
	 * Also called again from the Doctor2IMEvent DIFFERENCE path, after clear() and with the new
	 * mChatParams, so all chat-id-based bindings are rebuilt.
	 */
	private void init() {
		//重置状态
		resetLocalState();
		//绑定机器人presenter
		mPresenter.attachChatId(getChatId());
		//注册robot消息观察者
		mRobotImObserver = new RobotIMObserver(getChatId(), this, getActivity());
		MessageDataRepository.getInstance().addObserver(getChatId(), mRobotImObserver);
		// canLoadHistoryMsg is passed in. When it is false, checkPADoctorState later loads only
		// the messages since the consult start time.
		mPresenter.loadRobotMessageFromDb(canLoadHistoryMsg());
		// Example: "123" parses to 123, which is above zero, so PAY_GUIDE is sent with
		// srcConsultOrderId 123 and ENTER_IM is skipped. Null, "", "0" or a negative value fall
		// through to ENTER_IM, and a non-numeric string makes Long.parseLong throw.
		String lastBizId = getLastBizId();
		if (!TextUtils.isEmpty(lastBizId)) {
			long longLastBizId = Long.parseLong(lastBizId);
			if (longLastBizId > 0) {
				sendEvent(ConsultEventReq.EventType.PAY_GUIDE,
						getScene(), getSourceFromMask(), getServiceType(), true, Long.parseLong(lastBizId));
				return;
			}
		}
		sendEvent(ConsultEventReq.EventType.ENTER_IM,
				getScene(), getSourceFromMask(), getServiceType(), true, 0);
	}
	
	/**
	 * Asks the host profile service for the location and stores the parsed LocationInfo. sendEvent
	 * attaches it only when both latitude and longitude are above zero.
	 */
	private void getLocation() {
		ConnPlug.get().getUserProfileService().getLocation(getActivity(), new JsonCallback() {
			@Override
			public void callback(String s) {
				LocationInfo locationInfo = JsonUtil.json2Object(s, LocationInfo.class);
				mCurrentLocationInfo = locationInfo;
			}
		});
	}
	
	/**
	 * 重置本地状态
	 */
	private void resetLocalState() {
		isBack = false;
		// Setting this to true holds back both the auto-scroll in the layout listener and
		// load-more in the scroll listener. onChange clears it once the first history batch has
		// been handled.
		mIsLoadMoreData = true;
		isDbHasMsg = true;
		isJustalkLogin = false;
		isInterceptRecyclerView = false;
	}
	
	private void initView(View rootView) {
		// The same view id is looked up as mMainView and as mFlayoutRoot. One field is used for
		// show and hide, the other for layout listeners.
		mMainView = rootView.findViewById(R.id.consult_root_view);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.robot_msg_recyclerview);
		mLlayoutBottom = (LinearLayout) rootView.findViewById(R.id.ll_layout_bottom);
		mLlayoutBottomMore = (LinearLayout) rootView.findViewById(R.id.ll_layout__bottom_more);
		mFLContent = (RelativeLayout) rootView.findViewById(R.id.content);
		mLlVideoView = (LinearLayout) rootView.findViewById(R.id.ll_video);
		mRlTitleLayout = (RelativeLayout) rootView.findViewById(R.id.title_layout);
		mLLConsultTipTop = (LinearLayout) rootView.findViewById(R.id.ll_consult_tip_top);
		mFlayoutRoot = (FrameLayout) rootView.findViewById(R.id.consult_root_view);
		mLlayoutB = (LinearLayout) rootView.findViewById(R.id.chat_msg_bottom);
		//初始化信息列表
		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(manager);
		//RecyclerView高度改变时滚动到最底部
		recyclerView.addOnLayoutChangeListener(mOnLayoutChangeListener);
		//点击消息列表时收起键盘
		recyclerView.setOnTouchListener(touchListener);
		
		//初始化加载更多
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Loading header shown at the top of the list while an older page is read from the
		// database. The scroll listener adds it and onChange removes it.
		loadingView = new ImageView(getActivity());
		loadingView.setLayoutParams(params);
		loadingView.setPadding(0, 50, 0, 50);
		loadingView.setScaleType(ImageView.ScaleType.CENTER);
		loadingView.setImageResource(R.drawable.im_pull_loading_bar);
		
		//初始化lastview
		mFooterView = new View(mContext);
		// The 200dp height is converted to pixels, because ViewGroup.LayoutParams takes pixel
		// sizes.
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 200));
		mFooterView.setLayoutParams(param);
		
		// 初始化ViewManager
		mRobotTopBannerManager = new RobotTopBannerManager(getActivity(), rootView, mPresenter);
		mRobotTopBannerManager.setOnViewVisibleListener(mOnBannerVisibleListener);
		
		mRobotStatusBarManager = new RobotStatusBarManager(rootView, mPresenter);
		
		mRobotConsultationTipManager = new RobotConsultationTipManager(mLLConsultTipTop);
		
		// Voice is turned off only when the config value is exactly "TRUE". mCloseUsc then sets
		// the last flag of every setAllMenuIconEnable call and the voice entries of the menu.
		if ("TRUE".equals(ConnPlug.get().getGlobalConfigService().getConfigContentByKey("CloseUSC"))) {
			mCloseUsc = true;
		} else {
			mCloseUsc = false;
		}
		mConsultBottomInputManager = new ConsultBottomInputManager(getActivity(), mLlayoutBottomMore, this);
		mConsultBottomInputManager.setAllMenuIconEnable(true, true, true, true, true, true, true, !mCloseUsc);
		mConsultingTitleBarManager = new ConsultingTitleBarManager(getActivity(), rootView, doctorStatusCallback, mCloseUsc);
		// Needs baseFragmentActivity, so setPluginActivity must have been called before the view
		// is created.
		DLPluginPackage dlpp = DLPluginManager.getInstance(getActivity()).getPackage(baseFragmentActivity.getPackageName());
		mConsultingTitleBarManager.setDLPluginPackage(dlpp);
		mConsultingTitleBarManager.initMoreMenu(MenuItemDatas.getDefaultMenu(mContext, !mCloseUsc, false, false, false));
		mConsultingTitleBarManager.setOnMenuItemClickListener(mOnMenuItemClickListener);
		mConsultNetWorkManager = new ConsultNetWorkManager(getActivity());
		mConsultNetWorkManager.setCallback(this);
		
		// Intercepts only up, cancel and pointer-up events, and only while isInterceptRecyclerView
		// is true, which happens while a video view is shown. Down and move events still reach the
		// list, so it scrolls, but taps do not complete on its items.
		recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
				int action = e.getAction();
				if (action != MotionEvent.ACTION_CANCEL && action != MotionEvent.ACTION_UP
				    && action != MotionEvent.ACTION_POINTER_UP) {
					return false;
				} else {
					return isInterceptRecyclerView;
				}
			}
			
			@Override
			public void onTouchEvent(RecyclerView rv, MotionEvent e) {
				
			}
			
			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
				
			}
		});
		
		// Asks the presenter to choose a consultant for the current bizId. The reply goes to
		// onResponse under REQUEST_CODE_CHOOSE_CONSULTANT, which opens a chat with the returned
		// consultant or shows a toast.
		mRobotStatusBarManager.setDoctorChangeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseConsultantReq.ChooseConsultant pro = new ChooseConsultantReq.ChooseConsultant(String.valueOf(getBizId()), 6);
				ChooseConsultantReq mReq = new ChooseConsultantReq(1, pro);
				mPresenter.chooseConsultant(mReq);
				EventHelperUtils.onEvent(getActivity(), "pajk_consult_jump_queue_click", "" + mBizId);
			}
		});
		mHorizontalScrollTagView = (HorizontalScrollTagView) rootView.findViewById(R.id.horizontal_tag_view);
		mHorizontalScrollTagView.setHorizontalScrollTagChooseCallback(this);
		
		mLLayoutFloatingLayer = (LinearLayout) rootView.findViewById(R.id.floating_layer);
		
		mTakePhotRobotNodeManager = new TakePhotoRobotNodeManager(getActivity());
		mTakePhotRobotNodeManager.setCallback(this);
		mPADoctorView = (ViewGroup) rootView.findViewById(R.id.pa_doc_view);
		//大白声音
		if (TextUtils.isEmpty(mBigWhiteVoiceRoler = ConnPlug.get().getGlobalConfigService().getConfigContentByKey("PADoctorSound"))) {
			mBigWhiteVoiceRoler = "sweet";
		}
		// Runs after mPADoctorView is found, because the delegate config needs that parent view.
		// mPADoctorParam was already set in onCreate.
		PADoctorConsultingCheck();
		// The menu stays hidden until showMenuBtn decides from the send-event reply.
		mConsultingTitleBarManager.setMenuVisible(View.INVISIBLE);
		/**
		 * 转诊引导页
		 */
		showTransferPage(rootView);
	}
	
	private void showTransferPage(View rootView) {
		// When the transfer page is enabled in extJson, the doctor home page is requested.
		// onDoctorHomePageResult then fills the page.
		mTransferPageShownManager = new TransferPageShownManager(mContext, rootView, mAideParser.isShowTransferPage());
		mTransferPageShownManager.setCloseCallBack(mCloseCallBack);
		if (mAideParser.isShowTransferPage()) {
			mPresenter.getDoctorHomePageInfo(getChatId());
		}
	}
	
	/**
	 * 大白问诊处理流程
	 */
	private void PADoctorConsultingCheck() {
		// The first call with a positive state builds the delegate config and the delegate, starts
		// it and requests the doctor home page. Later calls only update the state. Both paths then
		// push the current simple context through mDoctorInfoWrapper.
		if (mPADoctorParam != null && mPADoctorParam.consultingState > 0) {
			if (mDoctorConsulting == null) {
				mPADelegateConfig = PADelegateConfig.of() //
						.withContext(mContext) //
						.withParentView(mPADoctorView) //
						.withImConsulting(mImConsulting) //
						.withConsultantInfo(mPADoctorParam.consultantInfo) //
						.withSpeechType(!TextUtils.isEmpty(mBigWhiteVoiceRoler) ? mBigWhiteVoiceRoler : ""); //
				mDoctorConsulting = new PADoctorDelegate(mPADelegateConfig);
				// The cast requires PADoctorDelegate to implement FragmentLifeCircle.
				mFragmentLifeCircle = (FragmentLifeCircle) mDoctorConsulting;
				mDoctorConsulting.updateDoctorConsultingState(mPADoctorParam.consultingState, mSimpleContext);
				// The restore flag is used once: it is passed to the wrapper and then cleared on
				// the param, so a later check does not restore again.
				if (mPADoctorParam.restore) {
					mDoctorInfoWrapper.withRestoreMessage(mPADoctorParam.restore);
					mPADoctorParam.withRestore(false);//恢复过数据后此处设置为非恢复状态
				}
				mDoctorConsulting.start();
				mPresenter.getDoctorHomePageInfo(getChatId());
			} else {
				mDoctorConsulting.updateDoctorConsultingState(mPADoctorParam.consultingState, mSimpleContext);
			}
			mDoctorInfoWrapper.withSimpleContext(mSimpleContext);
			mDoctorConsulting.updateDoctorInfo(mDoctorInfoWrapper);
		}
	}
	
	private void onDataInit() {
		// Starts with no data. Messages arrive later through onChange and the insert calls, and
		// getConsultationPlugContext must already be set here.
		adapter = new RobotRecyclerViewAdapter(null, this, getConsultationPlugContext.getPlugContext(), getChatId());
		recyclerView.setAdapter(adapter);
		// The scroll listener is registered through the image loader service rather than directly
		// on recyclerView.
		ConnPlug.get().getImageLoaderService().onViewScrollingHandler(recyclerView, mROnScrollListener);
	}
	
	/**
	 * 不是虚拟医生时才能加载历史消息
	 */
	private boolean canLoadHistoryMsg() {
		boolean result;
		long chatId = getChatId();
		// History is loaded only when DoctorIdRules.between10000And10909 returns false for the
		// chat id.
		result = !DoctorIdRules.between10000And10909(chatId);
		return result;
	}
	
	//用户点击以及进入问诊首页的时候触发的sendEvent消息
	private void sendEvent(ConsultEventReq.EventType eventType, ConsultEventReq.Scene scene, int sourceFromMask,
	                       int serviceType, boolean isNeedGetHistoryMsg, long oroginConsultOrderId) {
		Log.e(TAG, "sendEvent: mChatParams=" + JsonUtil.obj2Json(mChatParams));
		boolean isRobot = mChatParams != null ? isRobotDoctor(mChatParams.getConsultAblitityMask()) : false;
		boolean isInnerDoctor = isInnerDoctor();
		if (!isRobot && isInnerDoctor) {
			//线上人工, 不需要发送事件
			mConsultingTitleBarManager.updateTitle(mChatParams.getDoctorName());
			mConsultingTitleBarManager.setMenuVisible(View.GONE);
			return;
		}
		// An absent description is sent as an empty string, never as null.
		String content = getContent();
		if (TextUtils.isEmpty(content)) {
			content = "";
		}
		ConsultEventReq.ConsultEvent consultEvent = new ConsultEventReq.ConsultEvent()
				.consultantId(getChatId())
				.eventType(eventType)
				.content(content)
				.scene(scene)
				// 分诊后的类型
				.serviceType(serviceType)
				.sourceFromMask(sourceFromMask)
				.orderId(mBizId);
		// Only PAY_GUIDE passes a positive original order id. Every other caller passes 0, and
		// then the field is left unset.
		if (oroginConsultOrderId > 0) {
			consultEvent.srcConsultOrderId(oroginConsultOrderId);
		}
		// Without consultFeatures JSON, a SPECIALIST default from the factory is used. The null
		// check covers a parse that returns null.
		ConsultFeatures consultFeaturesParams = getConsultFeaturesParams();
		if (consultFeaturesParams != null) {
			consultEvent.extendParam("consultFeatures", consultFeaturesParams);
		}
		//主诉参数
		ChiefComplaintParam chiefComplaintParam = getChiefComplaintParam();
		if (chiefComplaintParam != null) {
			consultEvent.extendParam("chiefComplaintParam", chiefComplaintParam);
		}
		ChiefComplaintExtendParam chiefComplaintExtendParam = getSubmitChiefComplaintExtendParam();
		// The location is attached only when latitude and longitude are both above zero. With
		// extend params it is added to them; without them, a new param is built with isLocated
		// true. A zero or negative coordinate counts as no location.
		if (chiefComplaintExtendParam != null) {
			//补充位置信息
			if (mCurrentLocationInfo != null
			    && mCurrentLocationInfo.latitude > 0
			    && mCurrentLocationInfo.longitude > 0) {
				chiefComplaintExtendParam.location = mCurrentLocationInfo;
			}
			consultEvent.extendParam("submitChiefComplaintExtendParam", chiefComplaintExtendParam);
		} else {
			//补充位置信息
			if (mCurrentLocationInfo != null
			    && mCurrentLocationInfo.latitude > 0
			    && mCurrentLocationInfo.longitude > 0) {
				ChiefComplaintExtendParam paramLocation = new ChiefComplaintExtendParam();
				paramLocation.isLocated = true;//已经定位
				paramLocation.location = mCurrentLocationInfo;
				consultEvent.extendParam("submitChiefComplaintExtendParam", paramLocation);
			}
		}
		ConsultUserInfo consultUserInfo = getConsultUserInfo();
		if (consultUserInfo != null) {
			consultEvent.extendParam("consultUserInfo", consultUserInfo);
		}
		// The scheme requestId goes out with this event and is then cleared, so later events carry
		// none.
		if (mSceneParser != null
		    && mSceneParser.getSchemeBizParams() != null) {
			//Scheme requestId添加
			consultEvent.withRequestId(mSceneParser.getSchemeBizParams().requestId);
			mSceneParser.getSchemeBizParams().requestId = null;
			Object object = mSceneParser.getSchemeBizParams().ext;
		}
		Log.e(TAG, "sendEvent===.ConsultEventReq===" + consultEvent);
		ConsultEventReq consultEventReq = new ConsultEventReq(1, consultEvent);
		mPresenter.sendEvent(consultEventReq, isNeedGetHistoryMsg);
	}
	
	public void setConsultationPlugContext(GetConsultationPlugContext getConsultationPlugContext) {
		if (getConsultationPlugContext != null) {
			this.getConsultationPlugContext = getConsultationPlugContext;
		}
	}
	
	public void setNetWorkErrorListener(NetWorkErrorListener netWorkErrorListener) {
		this.netWorkErrorListener = netWorkErrorListener;
	}
	
	public void setPluginActivity(BaseFragmentActivity baseFragmentActivity) {
		this.baseFragmentActivity = baseFragmentActivity;
	}
	
	/**
	 * Resumes the presenter, marks the chat visible and forwards resume to the title bar, the
	 * input bar (except in PADoctor mode) and the delegate. The card-jump flag is cleared, so the
	 * next pause is treated as a normal one.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mPresenter.onResume();
		setIsInChat(true);
		if (mConsultingTitleBarManager != null) {
			mConsultingTitleBarManager.onResume();
		}
		if (mConsultBottomInputManager != null
		    && !isPADoctor()) {
			mConsultBottomInputManager.onResume();
		}
		mIsCardJumpCauseScreenPause = false;
		if (mFragmentLifeCircle != null) {
			mFragmentLifeCircle.onResume();
		}
		ConnPlug.get().getVideoConsultService().removeNotification(getActivity(), R.id.video_notification);
		// True only after postRenewal has opened a renewal URL, so coming back from it refreshes
		// the context once.
		if (isBack == true) {
			sendEvent(ConsultEventReq.EventType.UPDATE_CONTEXT,
					getScene(), getSourceFromMask(), 6, true, 0);
		}
		isBack = false;
		EventHelperUtils.onResume(getActivity(), "pajk_med_online_consult_onload");
	}
	
	/**
	 * Requires arguments that hold valid ChatParams JSON. A missing bundle or an unparsable string
	 * fails here. extJson feeds both PADoctorParam and AideParser.
	 */
	public void getIntentParams() {
		Bundle bundle = this.getArguments();
		String chatParamsJson = bundle.getString(EXTRA_JSON);
		mChatParams = JsonUtil.json2Object(chatParamsJson, ChatParams.class);
		mSceneParser = SceneParser.newInstance().parser(bundle);
		String extJson = mChatParams.getExtJson();
		mPADoctorParam = PADoctorParam.parseParam(extJson);
		mAideParser = AideParser.getInstance().parser(extJson);
	}
	
	//链接上一个页面
	private String getLastBizId() {
		return getArguments().getString("lastOrderId");
	}
	
	/**
	 * Uses the shadow consultant when the context has one and an order exists. Example: chat 100,
	 * shadowConsultantId 200 and bizId 5 give 200; with bizId 0 the result stays 100.
	 */
	private long getRealChatId() {
		long chatId = getChatId();
		if (mSimpleContext != null &&
		    mSimpleContext.consultantInfo != null
		    //shadowConsultantId > 0  表示转诊过后
		    &&
		    mSimpleContext.consultantInfo.shadowConsultantId > 0
		    && mBizId > 0) {
			chatId = mSimpleContext.consultantInfo.shadowConsultantId;
		}
		return chatId;
	}
	
	public void clearRealChatId() {
		mRealChatId = 0;
	}
	
	private long getBizId() {
		return mBizId;
	}
	
	private String getDoctorName() {
		return mDoctorName;
	}
	
	/**
	 * Every chat-id lookup goes through mChatParams, which a Doctor2IMEvent may replace.
	 */
	private long getChatId() {
		return mChatParams.getDoctorId();
	}
	
	@Override
	public void showBottomVoiceRecordView() {
		// Any bottom popup is dismissed first. The manager is created lazily and shown for
		// mCurrenRobotContext, which may still be null.
		dismissPopBottom();
		if (mRobotVoiceRecordNodeManager == null) {
			mRobotVoiceRecordNodeManager = new RobotVoiceRecordNodeManager(getActivity());
			mRobotVoiceRecordNodeManager.setCallback(this);
		}
		mRobotVoiceRecordNodeManager.show(mLlayoutBottom, mCurrenRobotContext, getChatId());
	}
	
	//商户场景
	private ConsultEventReq.Scene getScene() {
		// A scene of 0 is mapped to code 4 before the lookup, so a missing scene and an explicit 4
		// give the same Scene.
		int imparamsScene = mChatParams.getScene();//默认问诊大厅
		imparamsScene = imparamsScene == 0 ? 4 : imparamsScene;
		return ConsultEventReq.Scene.getSceneByCode(imparamsScene);
	}
	
	//服务类型
	private int getServiceType() {
		// A positive serviceType from the params always wins. Otherwise OPERATION_PA_DOCTOR gets 0
		// and every other scene gets SPECIALIST.
		int serviceType = mChatParams.getServiceType();
		if (serviceType > 0) {
			return serviceType;
		}
		if (getScene() == ConsultEventReq.Scene.OPERATION_PA_DOCTOR) {
			return 0;
		}
		return ConsultType.SPECIALIST;
	}
	
	//渠道标示
	private int getSourceFromMask() {
		// Any non-positive mask falls back to the DOCTOR_CONSULT channel mask.
		int sourceFromMask = mChatParams.getSourceFromMask();
		if (sourceFromMask > 0) {
			return sourceFromMask;
		}
		return SourceFromMask.ConsultChannelFeature.DOCTOR_CONSULT.getMask();
	}
	
	//主诉描述内容
	private String getContent() {
		ChiefComplaintParam chiefComplaintParam = getChiefComplaintParam();
		String description = null;
		if (chiefComplaintParam != null) {
			description = chiefComplaintParam.description;
		}
		return description;
	}
	
	// 清空跳转URI中的参数
	private void clearPassFromData() {
		if (mChatParams != null) {
			ChatParams.Builder builder = mChatParams.newBuilder();
			ChiefComplaintParam chiefComplaintParam = getChiefComplaintParam();
			if (chiefComplaintParam != null) {
				if (!TextUtils.isEmpty(chiefComplaintParam.description)) {
					chiefComplaintParam.description = null;
					builder.chiefComplaintParamJson(JsonUtil.obj2Json(chiefComplaintParam));
				}
			}
			
			if (mChatParams != null) {
				if (!TextUtils.isEmpty(mChatParams.getChiefComplaintExtendParamJson())) {
					builder.chiefComplaintExtendParamJson(null);
				}
			}
			
			mChatParams = builder.build();
		}
	}
	
	//咨询特性参数
	private ConsultFeatures getConsultFeaturesParams() {
		// An empty JSON gives a fresh SPECIALIST default, so sendEvent gets null here only when
		// parsing fails.
		String consultFeaturesJson = mChatParams.getConsultFeaturesJson();
		if (TextUtils.isEmpty(consultFeaturesJson)) {
			return ConsultFeaturesFactory.getInstance().createConsultFeatures(ConsultType.SPECIALIST);
		}
		return JsonUtil.json2Object(consultFeaturesJson, ConsultFeatures.class);
	}
	
	//主诉参数
	private ChiefComplaintParam getChiefComplaintParam() {
		if (mChatParams != null) {
			String ChiefComplaintParamJson = mChatParams.getChiefComplaintParamJson();
			if (!TextUtils.isEmpty(ChiefComplaintParamJson)) {
				return JsonUtil.json2Object(ChiefComplaintParamJson, ChiefComplaintParam.class);
			}
		}
		return null;
	}
	
	//自动提交问诊参数
	private ChiefComplaintExtendParam getSubmitChiefComplaintExtendParam() {
		if (mChatParams != null) {
			String ChiefComplaintExtendParamJson = mChatParams.getChiefComplaintExtendParamJson();
			if (!TextUtils.isEmpty(ChiefComplaintExtendParamJson)) {
				return JsonUtil.json2Object(ChiefComplaintExtendParamJson, ChiefComplaintExtendParam.class);
			}
		}
		return null;
	}
	
	//用户信息参数
	private ConsultUserInfo getConsultUserInfo() {
		if (mChatParams != null) {
			String consultUserInfoJson = mChatParams.getConsultUserInfoJson();
			if (!TextUtils.isEmpty(consultUserInfoJson)) {
				return JsonUtil.json2Object(consultUserInfoJson, ConsultUserInfo.class);
			}
		}
		return null;
	}
	
	// 获取ConsultCallId 用于视频问诊
	private int getCallId() {
		if (mChatParams != null) {
			return mChatParams.getCallId();
		} else {
			return 0;
		}
	}
	
	/**
	 * Returns false without changes when the video service is already shown. For a positive callId
	 * it hides the title bar, sizes the container, turns on list interception and adds the
	 * service's view. Otherwise it hides the container.
	 */
	private boolean showVideoView() {
		if (ConnPlug.get().getVideoConsultService().isShown()) {
			return false;
		}
		recyclerView.setClickable(false);
		int callId = getCallId();
		if (callId > 0) {
			Log.e(TAG, "showVideoView()-----------> true");
			isInterceptRecyclerView = true;
			setVideoViewSize();
			View videoView = ConnPlug.get().getVideoConsultService().getVideoView(getActivity(), callId, videoCloseCallback);
			mLlVideoView.addView(videoView);
			return true;
		} else {
			isInterceptRecyclerView = false;
			Log.e(TAG, "showVideoView()-------------> false");
			mLlVideoView.setVisibility(View.GONE);
			return false;
		}
	}
	
	private void setVideoViewSize() {
		mRlTitleLayout.setVisibility(View.GONE);
		mRobotStatusBarManager.setStatusVisible(View.GONE);
		mLlVideoView.setVisibility(View.VISIBLE);
		mLlVideoView.removeAllViews();
		int screenWidth = ScreenUtils.getScreenWidth(getActivity());
		// 16:9 height from the screen width, using integer division. Example: width 1080 gives
		// 1080 * 9 / 16 = 607.
		int realScreenHeight = screenWidth * 9 / 16;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlVideoView.getLayoutParams();
		layoutParams.width = screenWidth;
		layoutParams.height = realScreenHeight;
	}
	
	
	/**
	 * A null event only removes the loading header. An empty batch while history is allowed and
	 * the database still has messages asks for the next page at once. Otherwise load-more ends and
	 * any messages are inserted at the top.
	 */
	@Override
	public void onChange(MessageEvent<RobotProtocol> messageEvent) {
		Log.e("MSG_AIDE_" + TAG, "onChange: messageEvent: " + JsonUtil.obj2Json(messageEvent));
		if (messageEvent == null) {
			adapter.removeHeaderView(loadingView);
			return;
		}
		List<RobotProtocol> messageList = messageEvent.messageList;
		if (canLoadHistoryMsg() && isDbHasMsg && (messageList == null || messageList.size() == 0)) {
			mPresenter.loadMoreRobotMessageFromDb();
		} else {
			mIsLoadMoreData = false;
			adapter.removeHeaderView(loadingView);
			if (messageList != null && messageList.size() != 0) {
				addRangeItemView(0, messageList);
			}
		}
	}
	
	@Override
	public void onMessageStatusChange(long msgId, long chatId, int status, int sendState, long realChatId) {
		// The adapter is updated first. In PADoctor mode the delegate also drops its pending image
		// entry with that message id.
		adapter.updateMsgStatus(msgId, chatId, status, sendState, realChatId);
		if (isPADoctorMode()) {
			Log.e("PADoc555", "addSendImageMsg---onMessageStatusChange---" + msgId);
			mDoctorConsulting.removeSendImageMsg(msgId, status);
		}
	}
	
	@Override
	public void onXMPPConnect() {
		mConsultingTitleBarManager.onXmppConnect();
	}
	
	@Override
	public void onXMPPDisconnect() {
		mConsultingTitleBarManager.onXMPPDisConnect();
	}
	
	/**
	 * Replies are ignored once the fragment is detached. A respCode of 0 clears the network error
	 * and is routed by request code; any other code goes to the failure branch, which ends with a
	 * respDesc toast unless a branch returned.
	 */
	@Override
	public void onResponse(ResponseEvent responseEvent) {
		if (getActivity() == null) {
			return;
		}
		hideLoadingDialog();
		if (responseEvent.respCode == 0) {
			if (netWorkErrorListener != null) {
				netWorkErrorListener.dismissNetError();
			}
			IResponseParser<ResponseEvent> parser = null;
			// Only rollback and send-event replies get a parser. It runs after the branches, so
			// checkSimpleResult has already updated mSimpleContext before the parser calls
			// mSendEventResponseCallback.
			if (RobotConsultationContract.Presenter.REQUEST_CODE_ROLL_BACK == responseEvent.requestCode) {
				//rollback响应解析
				parser = new RollBackResponseParser(getActivity(), getChatId(), mRobotRollBackResponseCallback);
			} else if (RobotConsultationContract.Presenter.REQUEST_CODE_SEND_EVENT == responseEvent.requestCode) {
				//会话首页响应解析
				parser = new SendEventResponseParse(getActivity());
				((SendEventResponseParse) parser).setCallback(mSendEventResponseCallback);
				if (responseEvent.respResult instanceof SimpleContextResp) {
					checkSimpleResult((SimpleContextResp) responseEvent.respResult);
				}
			} else if (RobotConsultationContract.Presenter.REQUEST_CODE_AGREE_TRANSFER_TREATMENT == responseEvent.requestCode) {
				// On success the transfer runs and this method returns. Any other reply lets
				// auto-jump happen again.
				if (responseEvent.respResult instanceof OperationInfo) {
					OperationInfo operationInfo = (OperationInfo) responseEvent.respResult;
					if (operationInfo.baseResult != null
					    && operationInfo.baseResult.isSuccess) {
						doAgreeTransferTreatment();
						return;
					}
				}
				//允许不转诊的情况下做的处理
				isAllowAutoJump = true;
			} else if (RobotConsultationContract.Presenter.REQUEST_CODE_POST_REPLY == responseEvent.requestCode
			           || RobotConsultationContract.Presenter.REQUEST_CODE_USER_RENEWAL == responseEvent.requestCode) {
				//续费和结单参数是相同的解析
				hideRenewOrResolveView();
				getSimpleContext(true);
			} else if (RobotConsultationContract.Presenter.REQUEST_CODE_AGREE_CONSULTING == responseEvent.requestCode) {
				getSimpleContext(true);
			} else if (RobotConsultationContract.Presenter.REQUEST_CODE_GET_PRESCRIBE == responseEvent.requestCode) {
				if (responseEvent.respResult instanceof ConsultPrescribeInfo) {
					ConsultPrescribeInfo consultPrescribeInfo = (ConsultPrescribeInfo) responseEvent.respResult;
					if (consultPrescribeInfo.baseResult != null
					    && consultPrescribeInfo.baseResult.isSuccess) {
						if (consultPrescribeInfo.consultPrescribeInfo != null) {
							long id = consultPrescribeInfo.consultPrescribeInfo.id;
							natigateToPrescribePage(id);
						}
					}
				}
			} else if (RobotConsultationContract.Presenter.REQUEST_CODE_CHOOSE_CONSULTANT == responseEvent.requestCode) {
				// A missing consultant or a negative consultantId shows the no-doctor toast. A
				// valid id opens a new robot chat for that consultant.
				if (responseEvent.respResult instanceof ConsultantInfoResp) {
					ConsultantInfoResp resp = (ConsultantInfoResp) responseEvent.respResult;
					if (resp != null
					    && resp.baseResult != null
					    && resp.baseResult.isSuccess) {
						ConsultantInfo consultantInfo = resp.consultantInfo;
						if (consultantInfo == null || consultantInfo.consultantId < 0) {
							//容错处理
							ToastUtil.show(getActivity(), getResources().getString(R.string.guide_pay_no_doctor));
							return;
						}
						long consultantId = consultantInfo.consultantId;
						startPluginRobotActivity(consultantId);
					} else {
						//容错处理
						ToastUtil.show(getActivity(), getResources().getString(R.string.guide_pay_no_doctor));
					}
				}
			} else if (RobotConsultationContract.Presenter.REQUEST_CODE_GET_BOOTH == responseEvent.requestCode) {
				if (responseEvent.respResult instanceof Booth) {
					//更新换医生状态栏
					mRobotStatusBarManager.updateDoctorChangeData(responseEvent);
				}
			}
			if (parser != null) {
				parser.parse(responseEvent);
			}
		} else {
			// Failures: a rollback gets only the toast, a reply refreshes the context, and a
			// renewal restores the input, refreshes, shows its own toast and returns before the
			// respDesc toast.
			if (RobotConsultationContract.Presenter.REQUEST_CODE_ROLL_BACK == responseEvent.requestCode) {
				//回滚失败只做提示
			} else if (RobotConsultationContract.Presenter.REQUEST_CODE_POST_REPLY == responseEvent.requestCode) {
				//结束会话操作
				hideRenewOrResolveView();
				sendEvent(ConsultEventReq.EventType.UPDATE_CONTEXT,
						getScene(), getSourceFromMask(), getServiceType(), true, 0);
			} else if (RobotConsultationContract.Presenter.REQUEST_CODE_USER_RENEWAL == responseEvent.requestCode) {
				//继续问诊操作
				showInputBottomView(true);
				hideRenewOrResolveView();
				getSimpleContext(true);
				ToastUtil.show(getActivity(), "续费失败！");
				return;
			} else if (RobotConsultationContract.Presenter.REQUEST_CODE_POST_REPLY == responseEvent.requestCode) {
				//继续问诊操作
				showInputBottomView(true);
				hideRenewOrResolveView();
				getSimpleContext(true);
			} else if (RobotConsultationContract.Presenter.REQUEST_CODE_AGREE_TRANSFER_TREATMENT == responseEvent.requestCode) {
				isAllowAutoJump = true;
			}
			ToastUtil.show(getActivity(), responseEvent.respDesc);
		}
	}
	
	/**
	 * Builds params for the chosen consultant with the hall scene and the default charge type, and
	 * passes the current bizId as a string to the navigator.
	 */
	private void startPluginRobotActivity(long consultantId) {
		ChatParams chatParamsBuilder = new ChatParams.Builder()
				.doctorId(consultantId)
				.scene(ConsultEventReq.Scene.CONSULTING_HALL.getId())
				.chargeType(ChargeType.CHARGE_DEFAULT)
				.build();
		Log.d(TAG, "startPluginRobotActivity()--->: 人机切换跳转入参: chatParamsJson=" + JsonUtil.obj2Json(chatParamsBuilder));
		ActivityNavigator.pluginActivity2RobotActivity(getActivity(), chatParamsBuilder, String.valueOf(mBizId));
	}
	
	/**
	 * The config URI gets the id appended as text. Example: a base ending in "id=" with id 42
	 * gives "...id=42", which is then processed as a scheme.
	 */
	public void natigateToPrescribePage(long prescribeConsultId) {
		String uri = ConnPlug.get().getGlobalConfigService().getConfigContentByKey("PrescriptionOrder");
		//拼接consulrid
		uri = uri.concat("" + prescribeConsultId);
		UrlScheme urlScheme = UrlScheme.create(mContext, uri);
		ConnPlug.get().processScheme(urlScheme);
	}
	
	@Override
	public void setPresenter(RobotConsultationContract.Presenter presenter) {
		mPresenter = presenter;
	}
	
	/**
	 * Analytics run first while mSceneParser is still valid. Then the presenter, the observer,
	 * EventBus, the video service, the network manager, the popups and the layout listener are
	 * released, and the delegate is destroyed just before super.
	 */
	@Override
	public void onDestroy() {
		EventHelperUtils.onEventKV(getActivity(), "pajk_jsb_guidedoctor_detail_leave",
				"da_source", mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams().da_source : "",
				"da_biz_type", mSceneParser.getSchemeBizParams() != null ? mSceneParser.getSchemeBizParams().da_biz_type : "", "DoctorID", getChatId() + "");
		
		mPresenter.destroy();
		MessageDataRepository.getInstance().removeObserver(getChatId());
		if (mRobotImObserver != null) {
			mRobotImObserver.onDestroy();
		}
		IMAllImages.getInstance().onDestroy();
		IMTimeStampManager.getInstance().onDestroy();
		EventBus.getDefault().unregister(this);
		ConnPlug.get().getVideoConsultService().removeNotification(getActivity(), R.id.video_notification);
		ConnPlug.get().getVideoConsultService().destroy();
		mConsultNetWorkManager.destroy();
		if (mLlayoutBottomMore != null) {
			mLlayoutBottomMore.removeAllViews();
		}
		dismissPopBottom();
		if (mRenewalOrResolvePop != null) {
			mRenewalOrResolvePop = null;
		}
		if (robotAnswerPop != null) {
			robotAnswerPop = null;
		}
		if (mShowingPopupWindow != null) {
			mShowingPopupWindow = null;
		}
		if (mConsultBottomInputManager != null) {
			mConsultBottomInputManager.onDestroy();
		}
		mFlayoutRoot.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
		//清空当前用户不使用的标签信息
		SharedPreferenceUtil.clearOtherTagParams(getActivity());
		if (mFragmentLifeCircle != null) {
			mFragmentLifeCircle.onDestroy();
		}
		super.onDestroy();
	}
	
	
	//-----------------------初始化显示数据相关-------------------------
	
	/**
	 * 根据机器人消息展示输入框或Answer弹框
	 */
	@Override
	public void addAnswerView(RobotProtocol robotProtocol, boolean isSelectedFromClick) {
		// Decides how the latest robot message is answered. QA and Evoke bodies are cached as
		// mCurrenRobotContext before any visibility check, so text, voice and photo input still
		// answer the latest question even when nothing is shown. A showing renewal popup, a
		// visible transfer page or a finishing activity stop here.
		if (getActivity() == null) {
			return;
		}
		if (robotProtocol == null) {
			Log.w("RobotIMObserver", "addAnswerView()--->: answerView maybe not null!");
			return;
		}
		Content content = robotProtocol.getContent();
		if (content == null) {
			return;
		}
		ContentBody contentBody = content.getContentBody();
		if (contentBody == null) {
			return;
		}
		if (contentBody instanceof QABody
		    || contentBody instanceof EvokeBody) {
			//保存机器人当前提问context
			this.mCurrenRobotContext = robotProtocol;
		}
		if (getActivity().isFinishing()) {
			Log.e(TAG, "addAnswerView()------->当前页面finish");
			return;
		}
		if (mTransferPageShownManager != null
		    && mTransferPageShownManager.isVisible()) {
			//转诊信息查看时不展示回答
			Logger.d("the transfer page is visible");
			return;
		}
		//设置消息子类型
		makeSureSendMsgSubType(robotProtocol);
		//续约、结束问诊视图
		if (isShowConsultRenewalOrResolveView()) {
			return;
		}
		/**
		 * 大白显示中只处理硬件调用节点
		 */
		if (mDoctorConsulting != null
		    && mDoctorConsulting instanceof PADoctorDelegate
		    && ((PADoctorDelegate) mDoctorConsulting).isBaiDoctorShow()) {
			if (contentBody instanceof EvokeBody) {
				robotNodeUseHardWare(robotProtocol, (EvokeBody) contentBody);
			}
			return;
		}
		//Dismiss Answer Pop
		if (robotAnswerPop != null && robotAnswerPop.isShowing()) {
			robotAnswerPop.dismiss();
		}
		setFloatingLayerVisible(View.GONE);
		//隐藏人助-消息loading框
		hideLoadingDialog();
		showInputBottomView(false);
		hideRenewOrResolveView();
		if (contentBody instanceof EvokeBody) {
			//Parser function_type
			robotNodeUseHardWare(robotProtocol, (EvokeBody) contentBody);
			return;
		}
		//输入态
		if (isShowInputBottom(robotProtocol, isSelectedFromClick)) {
			//收起语音输入框
			mConsultBottomInputManager.closeVoiceInput();
			Content contentTemp = robotProtocol.getContent();
			if (contentTemp == null) {
				return;
			}
			ContentBody children = contentTemp.getContentBody();
			if (children instanceof AiRecommendBody) {
				/**
				 * 显示推荐的标签
				 */
				if (mHorizontalScrollTagView != null
				    && mHorizontalScrollTagView.updateData(robotProtocol)) {
					mHorizontalScrollTagView.setVisibility(View.VISIBLE);
				}
			}
			modifyRobotInputState(false);
		} else {
			//展现Answer弹框
			if (adapter.getFootersCount() == 0) {
				adapter.addFootView(mFooterView);
			}
			View answerView = RobotAnswerManager.getInstance().getAnswerView(robotProtocol, getActivity(), new AnswerClickListenr());
			if (robotAnswerPop == null) {
				robotAnswerPop = new RobotAnswerPop(getActivity());
			}
			robotAnswerPop.initView(answerView);
			recyclerView.post(new Runnable() {
				@Override
				public void run() {
					if (isShowConsultRenewalOrResolveView()) {
						//续约或者结束的pop在显示时，不添加Answer弹框
						return;
					}
					addPopBottom(robotAnswerPop, Gravity.BOTTOM);
				}
			});
		}
	}
	
	/**
	 * Only the robot and AI message types change isAIMsg. Any other type keeps the previous value.
	 */
	private void makeSureSendMsgSubType(RobotProtocol robotProtocol) {
		if (robotProtocol == null) {
			return;
		}
		MessageIm messageIm = robotProtocol.getMessageIm();
		if (messageIm == null) {
			return;
		}
		long msgType = messageIm.getMsgType();
		if (msgType == MessageImFactory.MSG_TYPE_ROBOT) {
			isAIMsg = false;
		} else if (msgType == MessageImFactory.MSG_TYPE_AI) {
			isAIMsg = true;
		}
	}
	
	/**
	 * functionType 1 opens the photo node in the floating layer and pauses the delegate in
	 * PADoctor mode. 2 shows the voice recorder. On hosts not newer than 110, a voice node is
	 * answered at once with an empty audio reply and the old-version tip.
	 */
	private void robotNodeUseHardWare(RobotProtocol robotProtocol, EvokeBody evokeBody) {
		if (!HostVersion.isVersionBigThan110(getActivity())
		    && evokeBody.functionType == 2) {
			audioInputDone("", "", "", 0, true);
			sendNoRecordToDoctor(robotProtocol, true);
			return;
		}
		if (evokeBody.functionType == 1) {
			if (mTakePhotRobotNodeManager != null) {
				//单独使用AI-》拍照界面界面时
				if (isPADoctor()) {
					if (mFragmentLifeCircle != null) {
						mFragmentLifeCircle.onPause();
					}
				}
				setFloatingLayerVisible(View.VISIBLE);
				mTakePhotRobotNodeManager.showTakePhotoRobotNodeView(mLLayoutFloatingLayer);
			}
		} else if (evokeBody.functionType == 2) {
			if (mRobotVoiceRecordNodeManager == null) {
				mRobotVoiceRecordNodeManager = new RobotVoiceRecordNodeManager(getActivity());
				mRobotVoiceRecordNodeManager.setCallback(this);
			}
			mRobotVoiceRecordNodeManager.show(mLlayoutBottom, robotProtocol, getChatId());
		}
	}
	
	/**
	 * 判断是否显示输入态
	 *
	 * @param robotProtocol
	 * @param isOnlyInputAnswerShow false时按headMap中的isAIEnable和消息类型判断，true时按输入态Answer或AI开关判断
	 * @return
	 */
	private boolean isShowInputBottom(RobotProtocol robotProtocol, boolean isOnlyInputAnswerShow) {
		if (!isOnlyInputAnswerShow) {
			boolean isAiEnable = false;
			HeaderMap headerMap = robotProtocol.getHeaderMap();
			if (headerMap != null) {
				isAiEnable = headerMap.getBooleanVal("isAIEnable");
			}
			MessageIm messageIm = robotProtocol.getMessageIm();
			if (messageIm == null) {
				return false;
			}
			if (isAiEnable && messageIm.msgType != MessageImFactory.MSG_TYPE_ROBOT) {
				return true;
			}
			//输入态Answer
			if (isInputAnswer(robotProtocol)) {
				return true;
			}
			//其他情况下一律返回false
			return false;
		} else {
			return isInputAnswer(robotProtocol) || isAiEnable;
		}
	}
	
	private boolean isShowConsultRenewalOrResolveView() {
		if (mRenewalOrResolvePop != null && mRenewalOrResolvePop.isShowing()) {
			//续约、结束问诊情况下不展示任何Answer
			return true;
		}
		return false;
	}
	
	/**
	 * True only for a QABody whose answer showType id equals INPUT.
	 */
	private boolean isInputAnswer(RobotProtocol robotProtocol) {
		if (robotProtocol == null) {
			return false;
		}
		Content content = robotProtocol.getContent();
		if (content == null) {
			return false;
		}
		ContentBody contentBody = content.getContentBody();
		if (!(contentBody instanceof QABody)) {
			return false;
		}
		QABody qaBody = (QABody) contentBody;
		if (qaBody == null) {
			return false;
		}
		AnswerBody answerBody = qaBody.answerBody;
		if (answerBody == null) {
			return false;
		}
		return answerBody.showType.getId() == AnswerBody.ShowType.INPUT.getId();
	}
	
	
	/**
	 * modfiy RobotInput State
	 *
	 * @param isShowInputMethod 是否添加底部占位View
	 */
	private void modifyRobotInputState(boolean isShowInputMethod) {
		showInputBottomView(true);
		mConsultBottomInputManager.updateHintText(getResources().getString(R.string.im_robot_input_hint));
		mConsultBottomInputManager.setAllMenuIconEnable(false, true, false, true, false, true, true, !mCloseUsc);
		if (isShowInputMethod) {
			adapter.addFootView(mFooterView);
		} else {
			adapter.removeFooterView(mFooterView);
		}
	}
	
	
	/**
	 * 添加弹出框
	 */
	public void addPopBottom(PopupWindow popupWindow, int gravity) {
		if (getActivity() == null
		    || getActivity().isFinishing()) {
			return;
		}
		if (popupWindow == null) {
			return;
		}
		if (!getActivity().isFinishing()) {
			mShowingPopupWindow = popupWindow;
			popupWindow.showAtLocation(mFLContent, gravity,
					0, 0);
		}
	}
	
	/**
	 * 移除Bottom弹框
	 */
	public void dismissPopBottom() {
		if (robotAnswerPop != null && robotAnswerPop.isShowing()) {
			robotAnswerPop.dismiss();
		}
		if (mShowingPopupWindow != null && mShowingPopupWindow.isShowing()) {
			mShowingPopupWindow.dismiss();
		}
	}
	
	@Override
	public void removeItem(Object o) {
		if (o instanceof IProtocolParser) {
			adapter.removeItem((IProtocolParser) o);
		} else {
			Log.w(TAG, "removeItem()--->: object not instanceof IProtocolParser!");
		}
	}
	
	@Override
	public void addItem(RobotProtocol robotProtocol) {
		List<RobotProtocol> data = new ArrayList<>();
		data.add(robotProtocol);
		boolean isFromDB = false;
		mPresenter.interceptorUnvisibleMessage(isFromDB, data);
	}
	
	//添加Loading自定义视图
	@Override
	public void addLoadingItem(ILocalProtocolParser localProtocolParser) {
		adapter.insertItem(localProtocolParser);
		moveToPosition(adapter.getDatas().size() - 1, 0);
	}
	
	
	@Override
	public void addRangeItemView(int position, List<RobotProtocol> datas) {
		//图片消息处理
		mPresenter.filerImage(datas);
		adapter.insertRangeRobotHistroyMsg(position, datas);
		moveToPosition(datas.size(), 0);
	}
	
	@Override
	public void addItemView(RobotProtocol robotProtocol) {
		Log.e(TAG, "messageIm =" + (robotProtocol == null ? null : robotProtocol.mMessageIm));
		if (robotProtocol == null) {
			return;
		}
		if (robotProtocol.isOldMessageType) {
			//旧版消息类型时隐藏顶部正在输入状态
			mConsultingTitleBarManager.hideBeginEdit();
		}
		List<RobotProtocol> messages = new ArrayList<>();
		messages.add(robotProtocol);
		mPresenter.filerImage(messages);
		int position = mPresenter.getItemPositionAfterSort(robotProtocol, adapter.getDatas());
		Log.e(TAG, "sort data before insert, position = " + position + ", datas.size() =" + adapter.getDatas().size());
		if (position == -1) {
			return;
		}
		adapter.insertItem(position, robotProtocol);
		moveToPosition(adapter.getDatas().size() - 1, 0);
	}
	
	// 滚动到指定位置(相对RecyclerView的位置)
	private void moveToPosition(int position, int offset) {
		LinearLayoutManager recyclerViewLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		recyclerViewLayoutManager.scrollToPositionWithOffset(position, offset);
	}
	
	
	/**
	 * 弹出图片动画
	 */
	@Override
	public void addPopView(Bitmap bitmap, long duration) {
		if (getActivity() == null
		    || getActivity().isFinishing()) {
			return;
		}
		addPopBottom(new ImageAnimationPop(getActivity(), bitmap, duration), Gravity.CENTER);
	}
	
	@Override
	public void getSimpleContext(boolean isNeedRefreshDb) {
		sendEvent(ConsultEventReq.EventType.UPDATE_CONTEXT,
				getScene(), getSourceFromMask(), getServiceType(), isNeedRefreshDb, 0);
	}
	
	@Override
	public void alertDoctorOffine() {
		if (!isPADoctorMode()) {
			ConsultPopUtil.showDoctorOffline(getActivity(), doctorOfflineListener);
		}
	}
	
	@Override
	public void revertMessage(final RobotProtocol robotProtocol) {
		RobotRollbackPop robotRollbackPop = new RobotRollbackPop(mContext);
		robotRollbackPop.setOnRollbackMsgListener(new RobotRollbackPop.OnRollbackRobotMsgListener() {
			@Override
			public void rollBacklRobotMsg() {
				mPresenter.rollBack(robotProtocol);
			}
		});
		addPopBottom(robotRollbackPop, Gravity.CENTER);
	}
	
	@Override
	public void histroyMsgNotMore() {
		// Set from the presenter once the database has no older messages. It stops both load-more
		// paths.
		isDbHasMsg = false;
	}
	
	@Override
	public void onConsultingTimeScheduleUpdate(ConsultingTimeEvent simpleTime) {
		if (mDoctorConsulting != null
		    && mDoctorConsulting.isDoctorConsultingMode()) {
			mDoctorInfoWrapper.withConsultingTimeEvent(simpleTime);
			mDoctorConsulting.updateDoctorInfo(mDoctorInfoWrapper);
		}
		mRobotStatusBarManager.updateConsultTime(simpleTime);
	}
	
	/**
	 * Version without guide data. While the delegate is playing or recognizing, the finish is
	 * rejected right away; otherwise a resolve view whose buttons post AGREE_FINISH or
	 * REJECT_FINISH is shown, and only when bizId is positive.
	 */
	public void showResolve() {
		if (isPADoctorStateBusy()) {
			//大白播放或识别中自动拒绝结单
			mPresenter.postResult(mBizId, "REJECT_FINISH");
			return;
		}
		InputMethodUtils.autoDismiss(getActivity());
		showInputBottomView(false);
		setFloatingLayerVisible(View.GONE);
		ResolveView resolveView = ResolveView.getInstance(getActivity());
		resolveView.setResolveListener(new IBtnClickListener() {
			@Override
			public void doPositiveClick() {
				if (mBizId > 0) {
					EventHelperUtils.onEvent(getActivity(), "IM_Quit_Agree");
					mPresenter.postResult(mBizId, "AGREE_FINISH");
				} else {
					Log.e(TAG, "doAgree()---> consultingcontext data error!");
				}
			}
			
			@Override
			public void doNagitiveClick() {
				if (mBizId > 0) {
					EventHelperUtils.onEvent(getActivity(), "IM_Quit_Reject");
					mPresenter.postResult(mBizId, "REJECT_FINISH");
				} else {
					Log.e(TAG, "doReject()---> consultingcontext data error!");
				}
				showInputBottomView(true);
				hideRenewOrResolveView();
			}
		});
		showRenewOrResolveView(resolveView);
	}
	
	/**
	 * With a renewUrl, the scheme opens and isBack is set, so the next onResume refreshes the
	 * context. Otherwise renewal goes through the presenter and its result arrives in onResponse.
	 */
	private void postRenewal(CheckUserBalanceResult checkUserBalanceResult) {
		EventHelperUtils.onEvent(getActivity(), "IM_MoreScore_Agree");
		if (checkUserBalanceResult != null && !TextUtils.isEmpty(checkUserBalanceResult.renewUrl)) {
			UrlScheme urlScheme = UrlScheme.create(getActivity(), checkUserBalanceResult.renewUrl);
			ConnPlug.get().processScheme(urlScheme);
			isBack = true;
		} else {
			mPresenter.userRenewal(mBizId);
		}
	}
	
	private boolean isPADoctorStateBusy() {
		return mDoctorConsulting != null && mDoctorConsulting.isPADoctorPlayMessageOrRecognize();
	}
	
	private boolean isPADoctorMode() {
		return mDoctorConsulting != null && mDoctorConsulting.isDoctorConsultingMode();
	}
	
	@Override
	public void pullInDoctorRoom() {
		hideWaitQueueView();
		if (mBizId > 0) {
			mPresenter.agreeConsulting(mBizId);
		} else {
			sendEvent(ConsultEventReq.EventType.UPDATE_CONTEXT, getScene(), getSourceFromMask(), getServiceType(), true, 0);
		}
	}
	
	//关闭排队
	public void hideWaitQueueView() {
		mRobotStatusBarManager.setQueueStatusBarVisible(View.GONE);
		mRobotStatusBarManager.setChangeViewVisible(View.GONE);
	}
	
	/**
	 * Example: an empty name gives "". A hospital gives the server title with name and hospital.
	 * Type 3 has bit 0 set and gives the plain name. Type 2 gives the robot title format.
	 */
	private String formatTitle(String doctorName, String hospital, int type) {
		if (TextUtils.isEmpty(doctorName)) {
			return "";
		}
		if (!TextUtils.isEmpty(hospital)) {
			return String.format(mContext.getString(R.string.robot_im_title_server), doctorName, hospital);
		}
		if ((type & 1) == 1) {
			return doctorName;
		}
		return String.format(mContext.getString(R.string.robot_im_title), doctorName);
	}
	
	private RobotProtocol getLastRobotProtocol() {
		IProtocolParser lastItemView = adapter.getLastItemView();
		if (lastItemView instanceof RobotProtocol) {
			return (RobotProtocol) lastItemView;
		}
		Log.e(TAG, "getLastRobotProtocol() type not is RobotProtocol");
		return null;
	}
	
	private IProtocolParser getLastReceiveProtocol() {
		return adapter.getLastReceiverItemView();
	}
	
	@Override
	public void showTopBannerView(RobotProtocol robotProtocol) {
		if (robotProtocol != null && !robotProtocol.isOldMessageType) {
			Content content = robotProtocol.getContent();
			if (content == null) {
				return;
			}
			TopBannerBody topBannerBody = (TopBannerBody) content.getContentBody();
			if (topBannerBody != null && 1 == topBannerBody.layoutType) {
				//单行Banner
				addLayoutListener(mFlayoutRoot, mConsultBottomInputManager.getBottomView());
				mRobotTopBannerManager.matcherTopBannerItem(robotProtocol);
			} else if (topBannerBody != null && 2 == topBannerBody.layoutType) {
				//Double Health Tresaure Banner
				ConnPlug.get().getCommonActionService()
						.handAction(new Action.Builder("health_treasure")
								.putObject("health_treasure_page", getActivity())
								.putString("treasure_code", "consultrobot_600")
								.build())
						.subscribe(new Consumer<JSONObject>() {
							@Override
							public void accept(JSONObject s) throws Exception {
								Log.e(TAG, "on_chat_create----->>>" + s);
							}
						}, new Consumer<Throwable>() {
							@Override
							public void accept(Throwable e) throws Exception {
								e.printStackTrace();
							}
						});
			}
		}
	}
	
	@Override
	public void handMessage(RobotProtocol robotProtocol) {
		if (robotProtocol == null) {
			return;
		}
		MessageIm messageIm = robotProtocol.getMessageIm();
		if (messageIm == null) {
			return;
		}
		if (robotProtocol.isOldMessageType) {
			if (messageIm.msgType == 10011) {
				//重新刷新Input相关视图
				mConsultBottomInputManager.setAllMenuIconEnable(true, true, true, true, true, true, true, !mCloseUsc);
			}
		}
		if (isInChat) {
			//如果在会话界面才显示接收到的消息
			mPresenter.handleMsg(robotProtocol);
		}
		if (robotProtocol.isOldMessageType) {
			MessageIm messageImTmp = robotProtocol.getMessageIm();
			if (messageImTmp.msgType == 10002) {
				//医生发起结束会话
				showResolve(parserGuideJson(robotProtocol));
			} else if (messageImTmp.msgType == 10013) {
				//医生发起续费
				CheckUserBalanceResult checkUserBalanceResult = null;
				// A msgText that fails to parse still opens the renewal view, with a null result.
				try {
					if (!TextUtils.isEmpty(messageImTmp.msgText)) {
						checkUserBalanceResult = CheckUserBalanceResult.deserialize(messageImTmp.msgText);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				showRenewalView(checkUserBalanceResult);
			}
		}
		if (mDoctorConsulting != null
		    && mDoctorConsulting.isDoctorConsultingMode()) {
			mDoctorConsulting.onMessageReceive(new RobotPDMessage(robotProtocol, getChatId()));
		}
		if (messageIm.msgType == 10031) {
			//转诊确认
			transferCardAutoJump(messageIm);
		}
	}
	
	
	/**
	 * A card whose serviceOrderItemId differs from mBizId is refused with a toast. A card with a
	 * doctor profile turns off auto-jump and asks the presenter to agree to the transfer; the
	 * reply is handled in onResponse.
	 */
	private void transferCardAutoJump(MessageIm messageIm) {
		PushCardInfo pushCardInfo = null;
		try {
			pushCardInfo = PushCardInfo.deserialize(messageIm.msgText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (pushCardInfo != null) {
			if (pushCardInfo.serviceOrderItemId != mBizId) {
				ToastUtil.show(mContext, "抱歉,转诊卡片过期,请让医生帮您重新推送");
				return;
			}
			mPushCardInfo = pushCardInfo;
			if (pushCardInfo.doctorProfile != null) {
				isAllowAutoJump = false;
				mPresenter.agreeTransferTreatment(pushCardInfo.serviceOrderItemId,
						pushCardInfo.itemId,
						pushCardInfo.doctorProfile.doctorId);
			}
		}
	}
	
	/**
	 * Returns the consultGuideInfo string from the message feature JSON. A null protocol, a null
	 * message or an empty feature throws outside production and logs and returns null in
	 * production.
	 */
	private String parserGuideJson(RobotProtocol robotProtocol) {
		if (robotProtocol == null) {
			if (!EnvWrapper.prodLevel()) {
				throw new IllegalArgumentException("protocol maybe not null!");
			} else {
				Log.e(TAG, "parserGuideJson: protocol maybe not null!", new Exception());
				return null;
			}
		}
		MessageIm messageIm = robotProtocol.getMessageIm();
		if (messageIm == null) {
			if (!EnvWrapper.prodLevel()) {
				throw new IllegalArgumentException("msgIm maybe not null!");
			} else {
				Log.e(TAG, "parserGuideJson: msgIm maybe not null!", new Exception());
				return null;
			}
		}
		String feature = messageIm.feature;
		if (TextUtils.isEmpty(feature)) {
			if (!EnvWrapper.prodLevel()) {
				throw new IllegalArgumentException("feature maybe not empty!");
			} else {
				Log.e(TAG, "parserGuideJson: feature maybe not empty!", new Exception());
				return null;
			}
		}
		try {
			JSONObject robotDoctorFinishJsonObject = new JSONObject(feature);
			String consultGuideJson = AJsonUtil.getStringValue(robotDoctorFinishJsonObject, "consultGuideInfo");
			return consultGuideJson;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	//-----------------------展现问诊用户输入相关方法-------------------------
	
	@Override
	public void handleSpeech(int state, String text) {
		// Speech results are ignored in PADoctor mode and while audio is playing.
		if (mDoctorConsulting != null
		    && mDoctorConsulting.isDoctorConsultingMode()) {
			//大白问诊模式下不进行语音识别处理
			return;
		}
		if (mConsultBottomInputManager != null
		    && !isAudioPlaying) {
			mConsultBottomInputManager.handleSpeech(state, text);
		}
	}
	
	private void setIsInChat(boolean isInChat) {
		this.isInChat = isInChat;
	}
	
	@Override
	public boolean isInChat() {
		boolean isShowTakePhotoNode = false;
		if (baseFragmentActivity != null
		    && baseFragmentActivity instanceof RobotConsultationActivity) {
			isShowTakePhotoNode = ((RobotConsultationActivity) baseFragmentActivity).isChooseRobotPhototNodeShowing();
		}
		return isInChat && !isShowTakePhotoNode;
	}
	
	@Override
	public boolean isAllowAutoJump() {
		return isAllowAutoJump;
	}
	
	@Override
	public void showWaitQueuView(RobotProtocol robotProtocol) {
		Content content = robotProtocol.getContent();
		ContentBody contentBody = content.getContentBody();
		String bizData = null;
		try {
			bizData = ((ControlRDBody) contentBody).bizData;
			JSONObject jsonObject = new JSONObject(bizData);
			int queueSize = jsonObject.getInt("queueSize");
			if (queueSize >= 0) {
				mRobotStatusBarManager.updateQueueData(queueSize);
				if (mRobotStatusBarManager.getStatusVisibility() != View.VISIBLE) {
					mRobotStatusBarManager.setStatusVisible(View.VISIBLE);
					recyclerView.scrollBy(100, 100);
					moveToPosition(((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition(), 0);
				}
			}
			boolean hasOptionalConsultant = jsonObject.getBoolean("hasOptionalConsultant");
			if (mRobotStatusBarManager.getChangeViewVisibility() != View.VISIBLE) {
				if (hasOptionalConsultant) {
					mRobotStatusBarManager.setChangeViewVisible(View.VISIBLE);
					mPresenter.getBooth("CONSULT_HOME_TOP_BANNER");
					moveToPosition(((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition(), 0);
					//events
					EventHelperUtils.onEvent(getActivity(), "pajk_consult_jump_queue_onload", "" + mBizId);
				} else {
					mRobotStatusBarManager.setChangeViewVisible(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void showRobotInputView() {
		// Does nothing while a renewal or resolve popup is showing.
		if (isShowConsultRenewalOrResolveView()) {
			return;
		}
		modifyRobotInputState(false);
	}
	
	@Override
	public void updateDataAndUI(long orderId, EvaluateResult evaluateResult) {
		adapter.updateMessageStatus(orderId, evaluateResult);
	}
	
	@Override
	public void closeRobotTakePhotoView() {
		setFloatingLayerVisible(View.GONE);
	}
	
	@Override
	public void closeRobotOthersPop() {
		dismissRobotOthersDialog();
	}
	
	@Override
	public void showCouponsView(List<QueueWaitingBacklog> list) {
		int elementCount = list == null ? 0 : list.size();
		if (elementCount < 1) {
			Log.e(TAG, "showCouponsView: queueWaitingBacklog maybe not null!", new Exception());
			return;
		}
		boolean isPaDoc = isPADoctor();
		if (isPaDoc) {
			//大白问诊过程中不弹出消息栏
			return;
		}
		QueueTimeView queueTimeView = new QueueTimeView(getActivity());
		queueTimeView.bindData(getConsultOrderId(), list);
		showRenewOrResolveView(queueTimeView);
	}
	
	@Override
	public void showCouponsView(RobotProtocol robotProtocol) {
		List<QueueWaitingBacklog> list = parserQueueWaitingBacklog(robotProtocol);
		showCouponsView(list);
	}
	
	@Override
	public void clearOthersTagContent() {
		SharedPreferenceUtil.clearOtherTagParams(getActivity());
	}
	
	@Override
	public boolean isPaDoc() {
		return isPADoctorMode();
	}
	
	private boolean mIsCardJumpCauseScreenPause = false;
	
	@Override
	public void setCardJumpInPaDocState() {
		mIsCardJumpCauseScreenPause = true;
	}
	
	@Override
	public void closeIMChat() {
		//用户主动点击结束问诊
		if (isPADoctor()) {
			mDoctorConsulting.updateDoctorConsultingState(ChatState.CHAT_STATE_EXIT);
		}
	}
	
	@Override
	public void setIsRobot(boolean isRobot) {
		this.isDoctor = !isRobot;
	}
	
	@Override
	public void showRenewalView(final CheckUserBalanceResult mCheckUserBalanceResult) {
		if (isPADoctorStateBusy()) {
			//大白播放或识别中直接续费
			postRenewal(mCheckUserBalanceResult);
			return;
		}
		dismissPopBottom();
		dismissRobotOthersDialog();
		setFloatingLayerVisible(View.GONE);
		final RenewalView renewalView = new RenewalView(getActivity());
		renewalView.setRenewalFeeListener(new IBtnClickListener() {
			@Override
			public void doPositiveClick() {
				CheckUserBalanceResult checkUserBalanceResult = renewalView.getCheckUserBalanceResult();
				postRenewal(checkUserBalanceResult);
			}
			
			@Override
			public void doNagitiveClick() {
				EventHelperUtils.onEvent(getActivity(), "IM_MoreScore_Reject");
				mPresenter.postResult(mBizId, "REJECT_RENEWALFEE");
			}
		});
		
		renewalView.updateData(mCheckUserBalanceResult);
		showRenewOrResolveView(renewalView);
	}
	
	@Override
	public void showResolve(String guideJson) {
		if (isPADoctorStateBusy()) {
			//大白播放或识别中自动拒绝结单
			mPresenter.postResult(mBizId, "REJECT_FINISH");
			return;
		}
		InputMethodUtils.autoDismiss(getActivity());
		showInputBottomView(false);
		setFloatingLayerVisible(View.GONE);
		dismissRobotOthersDialog();
		ResolveView resolveView = ResolveView.getInstance(getActivity());
		resolveView.bindData(guideJson);
		resolveView.setResolveListener(new IBtnClickListener() {
			@Override
			public void doPositiveClick() {
				if (mBizId > 0) {
					EventHelperUtils.onEvent(getActivity(), "IM_Quit_Agree");
					mPresenter.postResult(mBizId, "AGREE_FINISH");
				} else {
					Log.e(TAG, "doAgree()---> consultingcontext data error!");
				}
				if (isPaDoc()) {
					ToastUtil.show(mContext, "您的咨询已结束");
				}
			}
			
			@Override
			public void doNagitiveClick() {
				if (mBizId > 0) {
					EventHelperUtils.onEvent(getActivity(), "IM_Quit_Reject");
					mPresenter.postResult(mBizId, "REJECT_FINISH");
				} else {
					Log.e(TAG, "doReject()---> consultingcontext data error!");
				}
				showInputBottomView(true);
			}
		});
		showRenewOrResolveView(resolveView);
	}
	
	@Override
	public void showTopBannerView(MessageResultResp resp) {
		// Returns when the activity is destroyed (API 17 and later only) or finishing. Otherwise
		// it adds the keyboard listener and updates the banners.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
		    && (getActivity() == null || getActivity().isDestroyed())) {
			Logger.d("activity is destroyed");
			return;
		}
		if (getActivity() == null || getActivity().isFinishing()) {
			//Activity销毁或者退出状态
			Logger.d("activity is finished");
			return;
		}
		addLayoutListener(mFlayoutRoot, mConsultBottomInputManager.getBottomView());
		mRobotTopBannerManager.updateTopBanners(resp);
	}
	
	@Override
	public void onSendEvent(Response<SimpleContextResp> rep) {
		if (rep.result != null) {
			ConsultEventReq consultEventReq = rep.result.consultEventReq;
			if (consultEventReq == null) {
				return;
			}
			ConsultEventReq.ConsultEvent consultEvent = consultEventReq.consultEvent;
			if (consultEvent == null) {
				return;
			}
			ConsultEventReq.EventType eventType = consultEvent.eventType;
			if (eventType.getId() == ConsultEventReq.EventType.CANCEL_CONSULT.getId()
			    || eventType.getId() == ConsultEventReq.EventType.CLOSE_CONSULT.getId()) {
				//取消或者关闭问诊的时候关闭Answer弹框
				if (robotAnswerPop != null && robotAnswerPop.isShowing()) {
					robotAnswerPop.dismiss();
				}
			}
		}
	}
	
	private void dismissRobotOthersDialog() {
		if (robotOtherTagDialog != null &&
		    robotOtherTagDialog.getDialog() != null &&
		    robotOtherTagDialog.getDialog().isShowing()) {
			robotOtherTagDialog.getDialog().dismiss();
			robotOtherTagDialog = null;
		}
	}
	
	@Override
	public void onDoctorHomePageResult(DoctorHomePageResult doctorHomePageResult) {
		if (mAideParser.isShowTransferPage()) {
			mDoctorInfoWrapper.withDoctorHomePageResult(doctorHomePageResult);
			mTransferPageShownManager.updateDoctorInfo(mDoctorInfoWrapper);
		}
		if (mDoctorConsulting != null) {
			mDoctorInfoWrapper.withDoctorHomePageResult(doctorHomePageResult);
			mDoctorConsulting.updateDoctorInfo(mDoctorInfoWrapper);
			mTransferPageShownManager.updateDoctorInfo(mDoctorInfoWrapper);
		}
	}
	
	//-----------------------Onclick事件监听-------------------------
	
	/**
	 * Answer点击触发Presenter进行消息填充和发送
	 */
	class AnswerClickListenr implements RobotAnswerClickListener {
		
		/**
		 * Rewrites the response's extMapParam JSON with the channel (1 in PADoctor mode, 0
		 * otherwise) before the presenter gets the click with isAIMsg and the feature scene. The
		 * cached other-tag params are then cleared.
		 */
		@Override
		public void onAnswerClick(AnswerClickModel answerClickModel) {
			if (robotAnswerPop != null && robotAnswerPop.isShowing()) {
				robotAnswerPop.dismiss();
			}
			ResponseBody responseBody = answerClickModel.responseBody;
			ExtMapParam extMapParam = JsonUtil.json2Object(responseBody.extMapParam, ExtMapParam.class);
			extMapParam.channel = getChannel();
			responseBody.extMapParam = JsonUtil.obj2Json(extMapParam);
			mPresenter.handleAnswerClick(isAIMsg, answerClickModel, getImFeatureScene());
			SharedPreferenceUtil.clearOtherTagParams(getActivity());
		}
	}
	
	@Override
	public void sendMsgClick(final RobotProtocol robotProtocol) {
		if (!isAiEnable) {
			if (robotAnswerPop == null || !robotAnswerPop.isShowing()) {
				return;
			}
		}
		mPresenter.sendMsgClickForRevert(robotProtocol, adapter.getDatas());
	}
	
	@Override
	public void reSendMsgClick(final RobotProtocol robotProtocol) {
		ResendRobotProtocolDialog.getInstance(mContext).showResendDialog(robotProtocol, new IResendLisenter<RobotProtocol>() {
			@Override
			public void onConfirm(RobotProtocol tempData) {
				adapter.removeItem(tempData);
				mPresenter.deleteMessage(tempData);
				resendMessageIm(tempData);
			}
			
			@Override
			public void onCancel(RobotProtocol tempData) {
			
			}
		});
	}
	
	/**
	 * Status 2 and resendFlag 1 are set before sending. The protocol is appended to the end of the
	 * list.
	 */
	private void resendMessageIm(RobotProtocol protocol) {
		if (protocol == null) {
			return;
		}
		if (protocol.mMessageIm == null) {
			return;
		}
		protocol.mMessageIm.status = 2;
		protocol.mMessageIm.resendFlag = 1;
		mPresenter.sendMessage(protocol);
		adapter.insertItem(protocol);
	}
	
	@Override
	public void reSendMsgClick(final MessageIm finalMessageIm) {
		if (finalMessageIm == null) {
			return;
		}
		final RobotProtocol robotProtocol = new RobotProtocol(finalMessageIm, true);
		ResendRobotProtocolDialog.getInstance(mContext).showResendDialog(robotProtocol, new IResendLisenter<RobotProtocol>() {
			@Override
			public void onConfirm(RobotProtocol tempData) {
				adapter.removeItem(tempData);
				mPresenter.deleteMessage(tempData);
				finalMessageIm.status = 2;
				finalMessageIm.resendFlag = 1;
				mPresenter.sendMessage(finalMessageIm);
				List<RobotProtocol> data = new ArrayList<>();
				data.add(tempData);
				mPresenter.filerImage(data);
				adapter.insertItem(tempData);
				moveToPosition(adapter.getItemCount() - 1, 0);
			}
			
			@Override
			public void onCancel(RobotProtocol tempData) {
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		setIsInChat(false);
		mPresenter.clearMessageListItemCounter(getChatId(), mDoctorName, mDoctorHeadImg);
		//状态
		mPresenter.checkDoctorProfile(getActivity(), getChatId());
		if (mConsultBottomInputManager != null
		    && !isPADoctor()) {
			mConsultBottomInputManager.onPause();
		}
		if (isPADoctor()) {
			if (mFragmentLifeCircle != null) {
				if (!mIsCardJumpCauseScreenPause) {
					mFragmentLifeCircle.onStop();
				} else {
					//卡片跳转引起的暂停只停止识别
					if (mDoctorConsulting != null) {
						mDoctorConsulting.stopRecognize();
					}
				}
			}
		}
		if (ConnPlug.get().getVideoConsultService().isShown()) {
			ConnPlug.get().getVideoConsultService().showVideoPauseNotification(getActivity(), getActivity().getIntent(),
					R.mipmap.logo_notification_small_n, 0, getDoctorName(), R.id.video_notification);
		} else {
			ConnPlug.get().getVideoConsultService().removeNotification(getActivity(), R.id.video_notification);
		}
	}
	
	/**
	 * Shown only for a live, online doctor with an open order.
	 */
	private void showDoctorInputing() {
		if (isDoctorState && isDoctor && mBizId > 0) {
			mConsultingTitleBarManager.showBeginEdit();
		}
	}
	
	/**
	 * Closing the transfer page closes the consultation when the context allows it. Otherwise it
	 * cancels the consultation when allowed. The auto-close path only refreshes the context.
	 */
	private TransferPageShownManager.CloseCallBack mCloseCallBack = new TransferPageShownManager.CloseCallBack() {
		@Override
		public void closeOrCancel() {
			if (mSimpleContext != null
			    && mSimpleContext.renderInfo != null) {
				if (mSimpleContext.renderInfo.canClose) {
					closeConsultation();
					return;
				}
				if (mSimpleContext.renderInfo.canCancel) {
					sendEvent(ConsultEventReq.EventType.CANCEL_CONSULT, getScene(), getSourceFromMask(), getServiceType(), true, 0);
				}
			}
		}
		
		@Override
		public void autoClose() {
			sendEvent(ConsultEventReq.EventType.UPDATE_CONTEXT, getScene(), getSourceFromMask(), getServiceType(), true, 0);
		}
	};
	
	//列表停止滚动且到达顶部时加载更多历史消息
	private RecyclerView.OnScrollListener mROnScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView rv, int newState) {
			if (newState == RecyclerView.SCROLL_STATE_IDLE && canLoadHistoryMsg()) {
				if (isDbHasMsg && !mIsLoadMoreData) {
					RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
					int firstVisiblePosition = layoutManager instanceof LinearLayoutManager
					                           ? ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() : -1;
					View firstChild = recyclerView.getChildAt(0);
					if (firstVisiblePosition == 0 && firstChild.getTop() == 0) {
						adapter.removeHeaderView(loadingView);
						adapter.addHeaderView(loadingView);
						mIsLoadMoreData = true;
						mPresenter.loadMoreRobotMessageFromDb();
					}
				} else {
					Log.e(TAG, "\u5386\u53f2\u6570\u636e\u5df2\u7ecf\u5168\u90e8\u52a0\u8f7d\u51fa\u6765\uff0c\u4e0b\u62c9\u4e0d\u9700\u8981\u5237\u65b0 || \u6b63\u5728\u52a0\u8f7d\u4e2d\u4e0d\u9700\u8981\u91cd\u65b0\u52a0\u8f7d");
				}
			}
		}
		
		@Override
		public void onScrolled(RecyclerView rv, int dx, int dy) {
			super.onScrolled(rv, dx, dy);
		}
	};
	
	/**
	 * Does nothing while a fling is settling. With an unchanged bottom, the first layout after
	 * loading scrolls to the end once, because mIsScrollToPosition is never cleared. A smaller
	 * bottom, such as when the keyboard opens, scrolls to the end each time. Both scrolls are
	 * delayed by 50ms.
	 */
	private View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom,
		                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
			if (((RecyclerView) v).getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
				Logger.d("scroll is scrolling");
				return;
			}
			if (bottom == oldBottom && !mIsScrollToPosition && !mIsLoadMoreData) {
				recyclerView.postDelayed(new Runnable() {
					@Override
					public void run() {
						recyclerView.scrollToPosition(adapter.getItemCount() - 1);
						mIsScrollToPosition = true;
					}
				}, 50);
			}
			if (bottom < oldBottom) {
				recyclerView.postDelayed(new Runnable() {
					@Override
					public void run() {
						recyclerView.scrollToPosition(adapter.getItemCount() - 1);
					}
				}, 50);
			}
		}
	};
	
	/**
	 * A touch down on the list closes the keyboard and the voice input unless the voice node is
	 * recording. Returning false lets the list handle the touch.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN
			    && mConsultBottomInputManager != null
			    && !isRobotRecordVoiceNodeShowing()) {
				InputMethodUtils.autoDismiss(getActivity());
				mConsultBottomInputManager.closeVoiceWithoutClearLocalData();
			}
			return false;
		}
	};
	
	//键盘弹出时滚动内容区域
	ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			Rect rect = new Rect();
			mFlayoutRoot.getWindowVisibleDisplayFrame(rect);
			int invisibleHeight = mFlayoutRoot.getRootView().getHeight() - rect.bottom;
			if (invisibleHeight > mFlayoutRoot.getRootView().getHeight() / 4) {
				if (invisibleHeight == mLastScrollHeight) {
					return;
				}
				mLastScrollHeight = invisibleHeight;
				Log.e("KeyboardLayout", "mainInvisibleHeight = " + invisibleHeight);
				mFLContent.scrollTo(0, invisibleHeight);
			} else {
				mFLContent.scrollTo(0, 0);
				mLastScrollHeight = 0;
			}
		}
	};
	
	/**
	 * Text from the delegate is sent as typed input. A state change shows the main view outside
	 * consulting mode and hides it inside. EXIT closes or cancels as the context allows. FINISH
	 * with status 1 dismisses popups; status 2 drops the delegate and shows the cached answer
	 * again.
	 */
	private PADoctorContract.ImConsulting mImConsulting = new PADoctorContract.ImConsulting() {
		@Override
		public void onMessageSend(PDMessage message) {
			textInputDone(message.message());
		}
		
		@Override
		public void onDoctorStatusChange(int consultingState, Object object) {
			boolean isDoctorConsultingMode = mDoctorConsulting.isDoctorConsultingMode();
			if (!isDoctorConsultingMode) {
				Log.e("PADoc333", "onDoctorStatusChange--CHAT_STATE_CONSULTING_FINISH-->>" + consultingState);
				mMainView.setVisibility(View.VISIBLE);
			} else {
				mMainView.setVisibility(View.GONE);
				dismissPopBottom();
			}
			if (ChatState.CHAT_STATE_EXIT == consultingState) {
				if (mSimpleContext != null
				    && mSimpleContext.renderInfo != null) {
					if (mSimpleContext.renderInfo.canClose) {
						closeConsultation();
					} else if (mSimpleContext.renderInfo.canCancel) {
						sendEvent(ConsultEventReq.EventType.CANCEL_CONSULT, getScene(), getSourceFromMask(), getServiceType(), true, 0);
					}
				}
			} else if (ChatState.CHAT_STATE_CONSULTING_FINISH == consultingState) {
				if (object instanceof Integer) {
					int status = (int) object;
					if (status == 1) { //上屏
						dismissPopBottom();
					} else if (status == 2) {   //下屏
						mDoctorConsulting = null;
						addAnswerView(mCurrenRobotContext, true);
					}
				}
			}
		}
	};
	
	/**
	 * Online only with an open order, an online doctor and a live doctor rather than the robot.
	 */
	ConsultingTitleBarManager.DoctorStatusCallback doctorStatusCallback = new ConsultingTitleBarManager.DoctorStatusCallback() {
		@Override
		public boolean isDoctorOnline() {
			return mBizId > 0 && isDoctorState && isDoctor;
		}
	};
	
	/**
	 * close asks for confirmation before closeConsultation. cancel shows the exit-queue popup.
	 * Both speak the finish prompt first.
	 */
	private OnMenuItemClickListener mOnMenuItemClickListener = new OnMenuItemClickListener() {
		@Override
		public void doctorDetailClick() {
			onEvent(new DoctorDetailEvent());
		}
		
		@Override
		public void close() {
			mConsultBottomInputManager.speechSpeak(getResources().getString(R.string.finsih_consult));
			new AlertDialog.Builder(getActivity(), 3)
					.setMessage(R.string.end_consult_title)
					.setCancelable(true)
					.setPositiveButton(R.string.affirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (getActivity().isFinishing()) {
								return;
							}
							closeConsultation();
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				
				}
			}).show();
		}
		
		@Override
		public void cancel() {
			mConsultBottomInputManager.speechSpeak(getResources().getString(R.string.finsih_consult));
			EventHelperUtils.onEvent(getActivity(), "IM__Menu_Cancel_Ask");
			showExistQueue();
		}
		
		// Flips mIsAiSpeak and shows a toast. The input manager is given the inverted flag.
		@Override
		public void speechSound() {
			/**
			 * 语音播放
			 */
			if (mConsultingTitleBarManager != null) {
				mConsultingTitleBarManager.updateMenuStatus();
			}
			EventHelperUtils.onEvent(getActivity(), "pajk_ai_doctor_voice_click", "");
			if (mIsAiSpeak) {
				mIsAiSpeak = false;
				ToastUtil.show(getActivity(), "语音播放功能已关闭");
			} else {
				mIsAiSpeak = true;
				ToastUtil.show(getActivity(), "语音播放功能已开启");
			}
			if (mConsultBottomInputManager != null) {
				mConsultBottomInputManager.setAiSpeak(!mIsAiSpeak);
			}
		}
	};
	
	/**
	 * The left button refreshes the context. The right button opens the consult guide only when
	 * the host is RobotConsultationActivity and the plug context is set.
	 */
	private IDoubleBtnClickListener doctorOfflineListener = new IDoubleBtnClickListener() {
		@Override
		public void leftBtnClick() {
			sendEvent(ConsultEventReq.EventType.UPDATE_CONTEXT,
					getScene(), getSourceFromMask(), getServiceType(), true, 0);
		}
		
		@Override
		public void rightBtnClick() {
			if (getConsultationPlugContext != null) {
				if (baseFragmentActivity instanceof RobotConsultationActivity) {
					SchemeProcessWrapper.onProcessConsultGuide(((RobotConsultationActivity) baseFragmentActivity).getPlugContext(),
							1,
							mSceneParser.getDaBizType(),
							mSceneParser.getDaSource()
					);
				} else {
					Log.e(TAG, "rightBtnClick: baseFragmentActivity 类型不匹配!");
				}
			}
		}
	};
	
	private CameraPickerService.Callback mPhotoPickerCallback = new CameraPickerService.Callback() {
		@Override
		public void onImagePickerFinish(List<String> list) {
		
		}
	};
	
	/**
	 * When the video ends, the notification is removed and the view is hidden. A positive
	 * prescribe consult id registers the video event and requests the prescription; the reply
	 * opens the prescribe page from onResponse.
	 */
	VideoCloseCallback videoCloseCallback = new VideoCloseCallback() {
		
		@Override
		public void videoFinish(int status, long videoLastTime) {
			ConnPlug.get().getVideoConsultService().removeNotification(getActivity(), R.id.video_notification);
			long consultIdTemp = ConnPlug.get().getVideoConsultService().getPrescribeCardInfoConsultId(getActivity());
			hideVideoView(consultIdTemp, videoLastTime, status);
			if (consultIdTemp > 0) {
				mPresenter.getPrescribeByConsultId(consultIdTemp);
			}
		}
	};
	
	/**
	 * 隐藏视频窗口并恢复标题栏和状态栏
	 */
	private void hideVideoView(long consultId, long videoLastTime, int status) {
		isInterceptRecyclerView = false;
		mLlVideoView.setVisibility(View.GONE);
		mRlTitleLayout.setVisibility(View.VISIBLE);
		mRobotStatusBarManager.setStatusVisible(View.VISIBLE);
		ConnPlug.get().getVideoConsultService().removeNotification(getActivity(), R.id.video_notification);
		//视频关闭后登记视频事件
		if (consultId > 0) {
			mPresenter.registerVideoEvent(1, videoLastTime, consultId, status);
		}
		ConnPlug.get().getVideoConsultService().clearPrescribeCardInfo(getActivity());
	}
	
	@Override
	public void addPop(PopupWindow popupWindow, int gravity) {
		addPopBottom(popupWindow, gravity);
	}
	
	@Override
	public void closeVideoByNet() {
		//网络变更,视频会话取消
		ConnPlug.get().getVideoConsultService().finishVideo(2);
		hideVideoView(0, 0, 0);
	}
	
	@Override
	public void registerVideoEventWhenNetConnect(int code, long videoCallTime, long consultIdTemp, int status) {
		mPresenter.registerVideoEvent(code, videoCallTime, consultIdTemp, status);
	}
	
	/**
	 * Only on API 21 and later. The listener is removed before it is added, so repeated banner
	 * updates keep a single registration.
	 */
	public void addLayoutListener(final View main, final View scroll) {
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			main.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
			main.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	/////////////////////////Plugin Listener///////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	
	public void onEvent(Object event) {
		if (event != null && event instanceof PluginChooseLocalImageBus) {
			PluginChooseLocalImageBus chooseLocalImageBus = (PluginChooseLocalImageBus) event;
			if (chooseLocalImageBus.source == 0) {
				if (!isDoctor) {
					showInputBottomView(false);
				}
				sendImgMsg(chooseLocalImageBus.localUrls.get(0));
			}
		}
		if (event instanceof ActOnBackStateBus && isPADoctor()) {
			ActOnBackStateBus backStateBus = (ActOnBackStateBus) event;
			if (backStateBus != null && mFragmentLifeCircle != null) {
				if (backStateBus.isSwichBackground) {
					mFragmentLifeCircle.onStop();
				} else if (!isFloatingLayerShownForTakePhoto()) {
					mFragmentLifeCircle.onResume();
				}
			}
		}
	}
	
	/**
	 * Also called directly from the menu. It needs mSimpleContext, so it can run only after a
	 * context reply.
	 */
	public void onEvent(DoctorDetailEvent doctorDetailEvent) {
		PageParams pageParams = new PageParams.Builder()
				.context(getActivity())
				.consultantInfo(mSimpleContext.consultantInfo)
				.serviceType(mChatParams.getServiceType())
				.build();
		DoctorPageClickWrapper.getInstance().clickDispatcher(pageParams);
	}
	
	/**
	 * Same rules as transferCardAutoJump, for cards that arrive as events.
	 */
	public void onEvent(TransferingEvent transferingEvent) {
		Log.e(TAG, "Fragment==TransferingEvent====>>" + transferingEvent);
		if (transferingEvent != null && transferingEvent.pushCardInfo != null) {
			if (transferingEvent.pushCardInfo.serviceOrderItemId != mBizId) {
				ToastUtil.show(mContext, "\u62b1\u6b49,\u8f6c\u8bca\u5361\u7247\u8fc7\u671f,\u8bf7\u8ba9\u533b\u751f\u5e2e\u60a8\u91cd\u65b0\u63a8\u9001");
				return;
			}
			mPushCardInfo = transferingEvent.pushCardInfo;
			if (transferingEvent.pushCardInfo.doctorProfile != null) {
				isAllowAutoJump = false;
				mPresenter.agreeTransferTreatment(transferingEvent.pushCardInfo.serviceOrderItemId,
						transferingEvent.pushCardInfo.itemId,
						transferingEvent.pushCardInfo.doctorProfile.doctorId);
			}
		}
	}
	
	/**
	 * Clears isBack and turns auto-jump back on. New ChatParams JSON replaces the current params.
	 * A different doctor drops the observer, clears the list and runs init again; the same doctor
	 * only refreshes the context.
	 */
	public void onEvent(Doctor2IMEvent doctor2IMEvent) {
		isBack = false;
		if (doctor2IMEvent == null) {
			Log.e(TAG, "onEvent: event maybe not null!");
			return;
		}
		isAllowAutoJump = true;
		String extraJson = doctor2IMEvent.getExtraJson();
		if (Doctor2IMEvent.Actions.DIFFERENCE == doctor2IMEvent.getActions()) {
			MessageDataRepository.getInstance().removeObserver(getChatId());
		}
		if (!TextUtils.isEmpty(extraJson)) {
			mChatParams = JsonUtil.json2Object(extraJson, ChatParams.class);
		}
		showVideoView();
		if (Doctor2IMEvent.Actions.DIFFERENCE == doctor2IMEvent.getActions()) {
			//不同医生，清空后重新初始化
			clear();
			init();
			return;
		}
		if (Doctor2IMEvent.Actions.SAME == doctor2IMEvent.getActions()) {
			sendEvent(ConsultEventReq.EventType.UPDATE_CONTEXT, getScene(), getSourceFromMask(), 6, true, 0);
		}
	}
	
	/**
	 * For an external doctor, the config URI with the chat id appended is opened. Otherwise an
	 * ONLINE_CONSULT event is sent in the department scene.
	 */
	public void onEvent(RDisclaimerEvent disclaimerEvent) {
		if (disclaimerEvent != null && disclaimerEvent.mRDisclaimerItemInfo != null) {
			if (isExternalDoctor()) {
				String uri = ConnPlug.get().getGlobalConfigService().getConfigContentByKey("ExtDoctorDetail");
				if (!TextUtils.isEmpty(uri)) {
					String doctorDetailUri = uri + getChatId();
					UrlScheme urlScheme = UrlScheme.create(mContext, doctorDetailUri);
					ConnPlug.get().processScheme(urlScheme);
				}
			} else {
				sendEvent(ConsultEventReq.EventType.ONLINE_CONSULT, ConsultEventReq.Scene.DEPARTMENT_CONSULTING,
						getSourceFromMask(), getServiceType(), true, 0);
			}
		}
	}
	
	//同意转诊后跳转到新医生的会话
	private void doAgreeTransferTreatment() {
		if (mPushCardInfo != null && mPushCardInfo.doctorProfile != null) {
			isAllowAutoJump = false;
			mFlayoutRoot.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
			if (mConsultingTitleBarManager != null) {
				mConsultingTitleBarManager.onTopBannerShowing(false);
			}
			dismissPopBottom();
			JSONObject extJson = new JSONObject();
			try {
				extJson.put("showTransferPage", true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ChatParams chatParams = new ChatParams.Builder()
					.doctorId(mPushCardInfo.doctorProfile.doctorId)
					.serviceType(getServiceType())
					.sourceFromMask(SourceFromMask.getDoctorConsultSource())
					.scene(isPaDoc() ? 10 : 0)
					.withExtJson(extJson.toString())
					.build();
			InteceptorParams inteceptorParams = new InteceptorParams.Builder()
					.context(getActivity())
					.doctorId(mPushCardInfo.doctorProfile.doctorId)
					.build();
			ConsultBridge.getInstance().getInteceptManager()
					.process(InteceptType.PARAMS_DOCTORID, inteceptorParams, chatParams, new IChatNavigator.ICallback() {
						public void onComplete() {
							getActivity().finish();
						}
						
						public void onHost2PluginComplete() {
						}
					});
			return;
		}
		isAllowAutoJump = true;
	}
	
	//根据是否转诊设置消息的真实医生ID和类型
	private void checkMessageIm(MessageIm msgIm) {
		long chatId = getChatId();
		int type;
		if (mSimpleContext != null
		    && mSimpleContext.consultantInfo != null
		    && mSimpleContext.consultantInfo.shadowConsultantId > 0
		    && mBizId > 0) {
			chatId = mSimpleContext.consultantInfo.shadowConsultantId;
			type = 2;
		} else {
			type = 4;
		}
		msgIm.realDoctorId = chatId;
		msgIm.type = type;
	}
	
	/**
	 * A null context in the reply keeps the previous mSimpleContext. Error code 9999999 or
	 * 10009999 fetches the context again and stops here. On success the passed-in params are
	 * cleared, then the PADoctor state, the queue coupons, the switch node list, external-doctor
	 * input and the voice role are applied in that order.
	 */
	private void checkSimpleResult(SimpleContextResp simpleContextResp) {
		if (simpleContextResp == null) {
			Log.e(TAG, "checkSimpleResult()--->: SimpleContextResp maybe not null!");
		}
		if (simpleContextResp.simpleContext != null) {
			mSimpleContext = simpleContextResp.simpleContext;
		}
		BaseBrainResp baseResult = simpleContextResp.baseResult;
		int errorCode = baseResult == null ? 0 : baseResult.errorCode;
		if (errorCode == 9999999 || errorCode == 10009999) {
			//重新拉取上下文
			getSimpleContext(true);
			return;
		}
		if (baseResult != null && baseResult.isSuccess) {
			clearPassFromData();
		}
		checkPADoctorState();
		if (mSimpleContext != null
		    && mSimpleContext.renderInfo != null
		    && mSimpleContext.renderInfo.needReloadDynamic
		    && !isPADoctor()) {
			ManualInfo manualInfo = mSimpleContext.manualInfo;
			if (manualInfo != null) {
				List<QueueWaitingBacklog> backlogInfos = manualInfo.queueWaitingBacklogInfos;
				if ((backlogInfos != null ? backlogInfos.size() : 0) > 0) {
					showCouponsView(backlogInfos);
				}
			}
		}
		if (mSimpleContext != null
		    && mSimpleContext.robotInfo != null
		    && mSimpleContext.robotInfo.hasSwitch) {
			long bizId = mSimpleContext.robotInfo.bizId;
			int bizType = mSimpleContext.robotInfo.bizType;
			long templateId = mSimpleContext.robotInfo.templateId;
			// The switch node list is requested only when bizId, bizType and templateId are all
			// positive.
			if (bizId > 0 && bizType > 0 && templateId > 0) {
				mPresenter.getSwitchNodeList(new MessageReq(bizId, bizType, templateId));
			}
		}
		checkExternalDoctor();
		if (mSimpleContext != null
		    && mSimpleContext.consultantInfo != null
		    && !TextUtils.isEmpty(mSimpleContext.consultantInfo.speechSoundType)) {
			mDocVoiceRoler = mSimpleContext.consultantInfo.speechSoundType;
		}
		if (isPADoctor()) {
			if (mSimpleContext != null
			    && mSimpleContext.renderInfo != null
			    && mSimpleContext.renderInfo.showStatus == 3) {
				mPADelegateConfig.withSpeechType(mDocVoiceRoler);
				mDoctorConsulting.setSpeechType();
			}
		}
		if (!isPADoctor() && mConsultBottomInputManager != null && !TextUtils.isEmpty(mDocVoiceRoler)) {
			mConsultBottomInputManager.setVoicePlayRoler(mDocVoiceRoler);
		}
	}
	
	public boolean isExternalDoctor() {
		return mSimpleContext != null
		       && mSimpleContext.consultantInfo != null
		       && mSimpleContext.consultantInfo.doctorSource == 1;
	}
	
	private void checkExternalDoctor() {
		boolean isExternalDoctor = isExternalDoctor();
		if (isExternalDoctor) {
			if (mConsultBottomInputManager != null) {
				mConsultBottomInputManager.setReportEnable(true, !isExternalDoctor);
			}
		}
	}
	
	/**
	 * Status 2 with a delegate finishes PADoctor mode and shows the main view. For chats without
	 * history, the first reply loads messages from gmtStartConsult once. businessFeature 6 creates
	 * or updates the PADoctor param and runs the check; any other feature ends PADoctor mode if it
	 * is active.
	 */
	private void checkPADoctorState() {
		if (mSimpleContext == null) {
			return;
		}
		ConsultantInfo consultantInfo = mSimpleContext.consultantInfo;
		if (consultantInfo != null && consultantInfo.status == 2) {
			if (mDoctorConsulting != null) {
				mDoctorConsulting.updateDoctorConsultingState(ChatState.CHAT_STATE_CONSULTING_FINISH);
				mMainView.setVisibility(View.VISIBLE);
				return;
			}
		}
		CommonInfo commonInfo = mSimpleContext.commonInfo;
		Log.e("MSG_AIDE_" + TAG, "checkPADoctorState: canLoadHistoryMsg=" + canLoadHistoryMsg()
		                         + ", mOnSendEventLoadedDB.get()=" + mOnSendEventLoadedDB.get());
		if (!canLoadHistoryMsg() && !mOnSendEventLoadedDB.get()) {
			//只加载本次问诊开始之后的消息
			long startTimes = commonInfo == null ? 0 : commonInfo.gmtStartConsult;
			Log.e("MSG_AIDE_" + TAG, "checkPADoctorState: startTimes=" + startTimes);
			mPresenter.loadRobotMessageFromDb(startTimes);
			mOnSendEventLoadedDB.set(true);
		}
		if (commonInfo == null) {
			return;
		}
		if (commonInfo.businessFeature == 6) {
			if (mPADoctorParam == null) {
				mPADoctorParam = PADoctorParam.of().withRestore(true);
			}
			mPADoctorParam.parseParam(mSimpleContext);
			PADoctorConsultingCheck();
		} else if (mDoctorConsulting != null
		           && mDoctorConsulting.isDoctorConsultingMode()) {
			mDoctorConsulting.updateDoctorConsultingState(ChatState.CHAT_STATE_CONSULTING_FINISH);
			mMainView.setVisibility(View.VISIBLE);
		}
	}
	
	private boolean isRobotRecordVoiceNodeShowing() {
		if (mRobotVoiceRecordNodeManager == null) {
			return false;
		}
		return mRobotVoiceRecordNodeManager.isShowing();
	}
	
	/**
	 * Empties the adapter. It does nothing before onDataInit has created it.
	 */
	private void clear() {
		if (adapter == null) {
			return;
		}
		adapter.clear();
	}
	
	@Override
	public void sendEmptyPhotoNode() {
		List<Options> options = new ArrayList<>();
		Options option = new Options();
		option.text = "";
		option.value = "";
		option.operateType = Options.OperateType.IM_REPLY;
		option.optionType = 1;
		options.add(option);
		ResponseBody responseBody = ResponseBody.create().addAnswerOptionBodys(options, 1, ResponseBody.createDefaultExtMapParams(getActivity()));
		ExtMapParam extMapParam = JsonUtil.json2Object(responseBody.extMapParam, ExtMapParam.class);
		extMapParam.channel = getChannel();
		responseBody.extMapParam = JsonUtil.obj2Json(extMapParam);
		responseBody.showText = getActivity().getResources().getString(R.string.uplpad_img_node_fail);
		AnswerClickModel answerClickModel = new AnswerClickModel(mCurrenRobotContext, responseBody);
		mPresenter.handleAnswerClick(isAIMsg, answerClickModel, getImFeatureScene());
		setFloatingLayerVisible(View.GONE);
	}
	
	// 创建正在加载的Dialog
	protected void showLoadingDialog(String message) {
		if (!getActivity().isFinishing()) {
			hideLoadingDialog();
			loadingDialog = null;
			loadingDialog = DialogUtil.showLoadingDialog(getActivity(), message, false);
		}
		if (!getActivity().isFinishing() && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}
	
	// 隐藏加载框
	@Override
	protected void hideLoadingDialog() {
		if (!getActivity().isFinishing()) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
	}
	
	/**
	 * The children are always cleared. Hiding the layer also resumes the delegate in PADoctor mode
	 * and dismisses the photo node manager.
	 */
	private void setFloatingLayerVisible(int visibility) {
		mLLayoutFloatingLayer.removeAllViews();
		if (visibility == View.GONE) {
			if (isPADoctor()) {
				//PaDoctor
				if (mFragmentLifeCircle != null) {
					mFragmentLifeCircle.onResume();
				}
			}
			mTakePhotRobotNodeManager.dismiss();
		}
		mLLayoutFloatingLayer.setVisibility(visibility);
	}
	
	private void addFloatingLayerChildView(View childView) {
		mLLayoutFloatingLayer.removeAllViews();
		mLLayoutFloatingLayer.addView(childView);
		mLLayoutFloatingLayer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 弹出层是否是拍照上传
	 *
	 * @return ture表示弹出层显示，也是拍照上传，false不显示或者未拍照上传
	 */
	public boolean isFloatingLayerShownForTakePhoto() {
		return mLLayoutFloatingLayer.getVisibility() == View.VISIBLE && mTakePhotRobotNodeManager.isShowing();
	}
	
	/**
	 * 机器人图片上传结果回调
	 *
	 * @param uploadImgSuccessBus
	 */
	public void onEvent(UploadImgSuccessBus uploadImgSuccessBus) {
		if (uploadImgSuccessBus != null
		    && uploadImgSuccessBus.urls != null
		    && uploadImgSuccessBus.urls.size() > 0) {
			setFloatingLayerVisible(View.GONE);
			//上屏真人
			sendImgToDoctor(uploadImgSuccessBus.urls);
			//回复最后一条掉用方的消息
			sendRobotNodeImgToRobot(uploadImgSuccessBus.urls);
		}
	}
	
	/**
	 * Each URL gets the TFS path prefix from PathUtil before it is sent as a separate image
	 * message.
	 */
	private void sendImgToDoctor(List<String> urls) {
		for (int i = 0; i < urls.size(); i++) {
			String pathTemp = urls.get(i);
			pathTemp = PathUtil.addTfsPath(pathTemp);
			sendImgMsg(pathTemp);
		}
	}
	
	/**
	 * Builds one IM_REPLY option for each URL, with text and value both set to the URL, and the
	 * success text. It answers mCurrenRobotContext.
	 */
	private void sendRobotNodeImgToRobot(List<String> urls) {
		List<Options> ops = new ArrayList<>();
		Options option;
		for (int i = 0; i < urls.size(); i++) {
			option = new Options();
			option.text = urls.get(i);
			option.value = urls.get(i);
			option.operateType = Options.OperateType.IM_REPLY;
			option.optionType = 1;
			ops.add(option);
		}
		ResponseBody responseBody = ResponseBody.create().addAnswerOptionBodys(ops, 1, ResponseBody.createDefaultExtMapParams(getActivity()));
		ExtMapParam extMapParam = JsonUtil.json2Object(responseBody.extMapParam, ExtMapParam.class);
		extMapParam.channel = getChannel();
		responseBody.extMapParam = JsonUtil.obj2Json(extMapParam);
		responseBody.showText = getActivity().getResources().getString(R.string.uplpad_img_node_success);
		AnswerClickModel answerClickModel = new AnswerClickModel(mCurrenRobotContext, responseBody);
		mPresenter.handleAnswerClick(isAIMsg, answerClickModel, getImFeatureScene());
	}
	
	@Override
	public boolean onBackPressed() {
		/**
		 * 转诊通知页显示时back关闭通知页
		 */
		if (mAideParser.isShowTransferPage()
		    && mTransferPageShownManager != null
		    && mTransferPageShownManager.isVisible()) {
			mTransferPageShownManager.closeDialog();
			return true;
		}
		/**
		 * 大白会话中
		 */
		if (mDoctorConsulting != null
		    && mDoctorConsulting.isDoctorConsultingMode()) {
			return true;
		}
		return super.onBackPressed();
	}
	
	/**
	 * Feature scene "1" and channel 1 mark PADoctor mode. "0" and 0 mark every other mode.
	 */
	private String getImFeatureScene() {
		return isPADoctorMode() ? "1" : "0";
	}
	
	private int getChannel() {
		return isPADoctorMode() ? 1 : 0;
	}
	
	//点击“其他”标签的事件处理
	public void onEvent(RobotOthersTagClickModel robotOthersTagClickModel) {
		if (robotOthersTagClickModel == null
		    || robotOthersTagClickModel.callback == null) {
			return;
		}
		robotOtherTagDialog = RobotOtherTagDialog.newInstance(robotOthersTagClickModel);
		robotOtherTagDialog.setOtherTagClickCallback(robotOthersTagClickModel.callback);
		robotOtherTagDialog.showWindow(getActivity());
	}
	
	//解析msgText -> content -> bizData -> queueWaitingBacklogInfos
	private List<QueueWaitingBacklog> parserQueueWaitingBacklog(RobotProtocol robotProtocol) {
		if (robotProtocol == null) {
			return null;
		}
		MessageIm messageIm = robotProtocol.getMessageIm();
		if (messageIm == null) {
			return null;
		}
		String msgText = messageIm.msgText;
		if (!TextUtils.isEmpty(msgText)) {
			msgText = msgText.trim();
		}
		if (TextUtils.isEmpty(msgText)) {
			return null;
		}
		JSONObject msgJson;
		try {
			msgJson = new JSONObject(msgText);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		String content = AJsonUtil.getStringValue(msgJson, "content");
		if (!TextUtils.isEmpty(content)) {
			content = content.trim();
		}
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		JSONObject contentJson;
		try {
			contentJson = new JSONObject(content);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		String bizData = AJsonUtil.getStringValue(contentJson, "bizData");
		if (!TextUtils.isEmpty(bizData)) {
			bizData = bizData.trim();
		}
		if (TextUtils.isEmpty(bizData)) {
			return null;
		}
		JSONObject bizDataJson;
		try {
			bizDataJson = new JSONObject(bizData);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		String backlogJson = AJsonUtil.getStringValue(bizDataJson, "queueWaitingBacklogInfos");
		try {
			return JsonUtil.json2List(backlogJson, QueueWaitingBacklog.class);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "parserQueueWaitingBacklog: protocol=" + JsonUtil.obj2Json(robotProtocol));
			return null;
		}
	}
	
	/**
	 * Returns 0 when the context or its common info is missing.
	 */
	private long getConsultOrderId() {
		if (mSimpleContext == null) {
			return 0;
		}
		CommonInfo commonInfo = mSimpleContext.commonInfo;
		if (commonInfo == null) {
			return 0;
		}
		return commonInfo.bizId;
	}
	
	private RollBackResponseParser.IRobotRollBackResponseCallback mRobotRollBackResponseCallback = new RollBackResponseParser.IRobotRollBackResponseCallback() {
		@Override
		public RobotProtocol getLastMessage() {
			return getLastRobotProtocol();
		}
		
		@Override
		public void updateAnserView(final RobotProtocol protocol) {
			hideLoadingDialog();
			setFloatingLayerVisible(View.GONE);
			addAnswerView(protocol, true);
			moveToPosition(adapter.getDatas().size() - 1, 0);
		}
		
		// Asks the presenter which items follow the rolled-back message. It returns -1 when
		// nothing is found, 0 when the last such item has no MessageIm, and otherwise that message
		// id; only a positive id removes the items from the list.
		@Override
		public long removeAfterItemViews(RollbackResult templateContext) {
			if (templateContext == null) {
				Log.w(TAG, "removeAfterItemViews()--->: templateContext maybe not null!");
				return -1;
			}
			RobotProtocol robotProtocol = templateContext.currentMessage;
			if (robotProtocol == null) {
				return -1;
			}
			List<RobotProtocol> mRemoveDatas = mPresenter.getRemoveRobotProtocols(robotProtocol, adapter.getDatas());
			long mRollbackMsgId = -1;
			if (mRemoveDatas == null || mRemoveDatas.size() < 1) {
				return mRollbackMsgId;
			}
			//拿到回滚的消息ID
			MessageIm messageIm = mRemoveDatas.get(mRemoveDatas.size() - 1).getMessageIm();
			mRollbackMsgId = messageIm == null ? 0 : messageIm.msgId;
			
			if (mRollbackMsgId > 0) {
				adapter.removeRangeItem(mRemoveDatas);
			}
			return mRollbackMsgId;
		}
		
		@Override
		public void addItemView(RobotProtocol robotProtocol) {
			adapter.insertItem(robotProtocol);
		}
		
		// Reports the _id of the last list item to the presenter when it is a robot message with a
		// stored id.
		@Override
		public void addRobotModelLastReceivedMsgId() {
			RobotProtocol protocol = getLastMessage();
			if (protocol != null
			    && protocol.mMessageIm != null
			    && protocol.mMessageIm._id != null) {
				mPresenter.setLastReceivedId(protocol.mMessageIm._id);
			} else {
				Log.e(TAG, "addRobotModelLastReceivedMsgId error====>>" + protocol);
			}
		}
		
		@Override
		public void deleteBigMsgInDb(long msgId) {
			ConnPlug.get().getImDbService().cancelRobotMsgIms(getChatId(), msgId, true);
		}
	};
	
	private SendEventResponseParse.SendEventResponseCallback mSendEventResponseCallback = new SendEventResponseParse.SendEventResponseCallback() {
		
		// A robot chat keeps exactly one footer. A live doctor removes it and closes bottom
		// popups.
		@Override
		public void consultStateIsRobot(boolean isRobot) {
			isDoctor = !isRobot;
			if (isRobot) {
				//显示footer
				if (adapter.getFootersCount() == 0) {
					adapter.addFootView(mFooterView);
				}
			} else {
				//移除footer
				adapter.removeFooterView(mFooterView);
				dismissPopBottom();
			}
		}
		
		@Override
		public void doctorState(boolean isOnline) {
			isDoctorState = isOnline;
			mConsultingTitleBarManager.updateStatus(isDoctorState, isDoctor);
		}
		
		/**
		 *
		 * @param isOnline 是否是线上医生
		 * @param isRobot 是否是机器人
		 * @param isAiEabled AI助手服务是否启动
		 * @param hideMenu 是否隐藏菜单
		 */
		@Override
		public void showMenuBtn(boolean isOnline, boolean isRobot, boolean isAiEabled, boolean hideMenu) {
			//AI助手服务ENABLE
			MenuItemDatas.updateItemModel(isAiEabled);
			if (!hideMenu && (isOnline || isRobot || !isAiEabled)) {
				mConsultingTitleBarManager.setMenuVisible(View.VISIBLE);
				mConsultingTitleBarManager.updateMenuInfo(MenuItemDatas.getDefaultMenu(mContext, !mCloseUsc, isOnline, isRobot, isAiEabled));
			} else {
				mConsultingTitleBarManager.setMenuVisible(View.GONE);
			}
		}
		
		@Override
		public void isShowSoftkeyBoard(boolean flag) {
			if (flag) {
				showInputBottomView(true);
			} else {
				showInputBottomView(false);
			}
		}
		
		@Override
		public IProtocolParser getLastMessage() {
			return getLastReceiveProtocol();
		}
		
		@Override
		public List<IItemInfo> getAllShowMsg() {
			return adapter.getDatas();
		}
		
		@Override
		public void updateAnserView(RobotProtocol robotProtocol) {
			addAnswerView(robotProtocol, true);
		}
		
		@Override
		public void addItemView(RobotProtocol robotProtocol) {
			adapter.insertItem(robotProtocol);
		}
		
		
		@Override
		public long getDoctorId() {
			return getChatId();
		}
		
		@Override
		public void setRealChatId(long realId) {
			mRealChatId = realId;
		}
		
		// A zero bizId shows the leave-message hint, and any other value shows the chat hint. The
		// title status treats bizId above zero as online.
		@Override
		public void setBizId(long bizId) {
			mBizId = bizId;
			mConsultingTitleBarManager.updateStatus(mBizId > 0, isDoctor);
			mConsultBottomInputManager.updateHintText(mBizId == 0 ? getResources().getString(R.string.leave_input_hint) : getResources().getString(R.string.chat_input_hint));
		}
		
		@Override
		public void updateDoctorInfo(String doctorName, String headImg, String hospital, int type) {
			mConsultingTitleBarManager.updateTitle(formatTitle(doctorName, hospital, type));
			mDoctorName = doctorName;
			mDoctorHeadImg = headImg;
		}
		
		@Override
		public void autoComfirm(long bizId) {
			mPresenter.agreeConsulting(bizId);
		}
		
		@Override
		public void needReloadDynamic(boolean needReloadDynamic) {
			if (!needReloadDynamic) {
				//隐藏队列状态栏
				hideWaitQueueView();
			}
		}
		
		@Override
		public void showRenewalView(boolean isRenewal, CheckUserBalanceResult checkUserBalanceResult) {
			if (!isRenewal) {
				return;
			}
			RobotConsultationFragment.this.showRenewalView(checkUserBalanceResult);
		}
		
		@Override
		public void showResolve(boolean isShowResolve, String guideJson) {
			if (isShowResolve) {
				RobotConsultationFragment.this.showResolve(guideJson);
			}
		}
		
		@Override
		public void dismissAnswerPop() {
			dismissPopBottom();
		}
		
		// Video login happens once for each fragment, and only for a VIDEO_DOCTOR consult with an
		// open order.
		@Override
		public void setConsultType(int consultType) {
			if (!isJustalkLogin
			    && mBizId > 0
			    && consultType == ConsultType.VIDEO_DOCTOR) {
				//视频问诊登录
				ConnPlug.get().getVideoConsultService().videoLogin(getActivity());
				isJustalkLogin = true;
			}
		}
		
		@Override
		public void showConsultStatusTip(String consultStatusTip) {
			mRobotConsultationTipManager.setContent(consultStatusTip);
		}
		
		@Override
		public void showStatusBar(int type, String doctorName, final String excuteTreatmentUrl) {
			mRobotStatusBarManager.freshStatus(type, doctorName, excuteTreatmentUrl);
			mTransferPageShownManager.updateStatus(type);
		}
		
		// Dismisses the renewal popup and releases the timer views in the bottom area.
		@Override
		public void hideBottomMoreView() {
			if (mRenewalOrResolvePop != null
			    && mRenewalOrResolvePop.isShowing()) {
				mRenewalOrResolvePop.dismiss();
			}
			releaseTimerView();
		}
		
		@Override
		public void isAiEnable(boolean isAiEnable) {
			RobotConsultationFragment.this.isAiEnable = isAiEnable;
			
		}
		
		@Override
		public void isAiMsg(boolean isAIMsg) {
			RobotConsultationFragment.this.isAIMsg = isAIMsg;
		}
		
		@Override
		public void hideAiRecommandPop() {
			if (mHorizontalScrollTagView != null) {
				mHorizontalScrollTagView.setVisibleGone();
			}
		}
		
		@Override
		public void hideLayerView() {
			setFloatingLayerVisible(View.GONE);
		}
		
		@Override
		public void changeConsultTime(long startTime, long leftTime) {
		}
	};
	
	
	//关闭问诊
	public void closeConsultation() {
		sendEvent(ConsultEventReq.EventType.CLOSE_CONSULT, getScene(), getSourceFromMask(), getServiceType(), true, 0);
	}
	
	//释放时间轴定时器资源
	private void releaseTimerView() {
		if (mLlayoutBottom == null) {
			return;
		}
		int childCount = mLlayoutBottom.getChildCount();
		if (childCount < 1) {
			return;
		}
		for (int index = 0; index < childCount; index++) {
			View view = mLlayoutBottom.getChildAt(index);
			if (view instanceof ResolveView) {
				((ResolveView) view).release();
				return;
			} else if (view instanceof QueueTimeView) {
				((QueueTimeView) view).release();
				return;
			} else if (view instanceof RobotNodeVoiceRecordView) {
				mLlayoutBottom.removeView(view);
			}
		}
	}
	
	
	/**
	 * Marks the next pause as caused by a card jump, so onPause only stops recognition.
	 */
	public void onEvent(PaCardClickModel paCardClickModel) {
		if (isPADoctor()) {
			//大白模式下的卡片跳转
			mIsCardJumpCauseScreenPause = true;
		}
	}
	
	/**
	 * True when bit 0 or bit 1 of the ability mask is set. Example: 5 and 6 give true, and 4 gives
	 * false.
	 */
	final boolean isRobotDoctor(int flag) {
		return 2 == (flag & 2)
		       ||
		       1 == (flag & 1);
	}
	
	/**
	 * 是否是内部医生
	 *
	 * @return
	 */
	final boolean isInnerDoctor() {
		if (mChatParams == null) {
			return false;
		}
		String extJson2 = mChatParams.getExtJson_2();
		Map map = JsonUtil.convert2JsonObjectTryCatch(extJson2, Map.class);
		if (map == null) {
			return false;
		}
		boolean isInnerDoctor = DigitalUtil.parseIntvalue(map.get("doctorSource")) == 0;
		return isInnerDoctor;
	}
	
	/**
	 * 高亮提示点击后弹框
	 *
	 * @param commonHighLightTipClickModel
	 */
	public void onEvent(CommonHighLightTipClickModel commonHighLightTipClickModel) {
		CommonLighHightTipClickPop commonLighHightTipClickPop = new CommonLighHightTipClickPop(getActivity(), commonHighLightTipClickModel.commonHighLightTip);
		// The pop is anchored to the content view, which stays attached while the screen is shown.
		commonLighHightTipClickPop.showAtLocation(mFLContent, Gravity.CENTER, 0, 0);
	}
	
	public void audioInpputDone(String operateContext) {
	}
	
	@Override
	public void openVoice(boolean hasVoice) {
	}
	
	@Override
	public void audioInputDone(String originText, String questionContext,
	                           String responseContext, int audioLength,
	                           boolean usability) {
		// Only robot chats with a cached question are answered; a live doctor gets nothing here. A
		// usable recognition sends answer type 1. Otherwise type 0 is sent and the audio URL and
		// length are added to the protocol returned by copyOf.
		if (!isDoctor
		    && mCurrenRobotContext != null) {
			RobotProtocol robotProtocol = mCurrenRobotContext.copyOf();
			ResponseBody responseBody = createResponseBody(robotProtocol
					, usability ? 1 : 0
					, questionContext, originText
					, Options.OperateType.IM_REPLY, 1);
			//语音消息写入扩展数据
			if (!usability) {
				insertVoiceMsgTag2ExtData(robotProtocol, originText, audioLength);
			}
			AnswerClickModel answerClickModel = new AnswerClickModel(robotProtocol, responseBody);
			Log.e("pays", "sendMsg, responsebody =" + responseBody.toString());
			mPresenter.handleAnswerClick(isAIMsg, answerClickModel, getImFeatureScene(), responseContext);
		}
	}
	
	/**
	 * Example: url "a.amr" and length 5 turn extData {"k":1} into
	 * {"k":1,"audioForClient":"{\"url\":\"a.amr\",\"length\":5}"}, with the audio as a string
	 * value. A missing or non-JSON extData leaves it unchanged.
	 */
	private void insertVoiceMsgTag2ExtData(RobotProtocol protocol, String url, int audioLength) {
		if (protocol == null) {
			return;
		}
		Content content = protocol.getContent();
		if (content == null) {
			return;
		}
		String extData = content.extData;
		
		JSONObject audioJob = new JSONObject();
		try {
			audioJob.put("url", url);
			audioJob.put("length", audioLength);
			JSONObject extJo = new JSONObject(extData);
			extJo.put("audioForClient", audioJob.toString());
			content.extData = extJo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Picks the old-version tip, the node's closeTxt, or the default no-response text, and sends
	 * it as a plain text message to the real doctor id with the list updated.
	 */
	@Override
	public void sendNoRecordToDoctor(RobotProtocol protocol, boolean isOldVersion) {
		String tip = getResources().getString(R.string.robot_voice_node_no_response);
		if (isOldVersion) {
			tip = getResources().getString(R.string.robot_older_version_tip);
		} else if (protocol != null && protocol.getContent() != null) {
			Content content = protocol.getContent();
			if (!TextUtils.isEmpty(content.closeTxt)) {
				tip = content.closeTxt;
			}
		}
		MessageIm msgIm = MessageImFactory.getInstance()
				.createTextMessageIm(tip,
						getChatId(), getRealChatId(),
						getImFeatureScene()
				);
		if (msgIm == null) {
			return;
		}
		checkMessageIm(msgIm);
		RobotProtocol robotProtocol = new RobotProtocol(msgIm, true);
		mPresenter.sendMessage(msgIm);
		addItemView(robotProtocol);
	}
	
	/**
	 * The manager is reset to true and then set to the inverted speak flag, matching the value
	 * that speechSound sets.
	 */
	public void onEvent(AudioPlayingState audioPlayingState) {
		isAudioPlaying = audioPlayingState.isAudioPlaying;
		if (mConsultBottomInputManager != null) {
			mConsultBottomInputManager.setAiSpeak(true);
			mConsultBottomInputManager.setAiSpeak(!mIsAiSpeak);
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////文字输入的相关逻辑-------START-------////////////////////
	////////////////////////////////////////////////////////////////////////////////
	@Override
	public void textInputDone(String contentText) {
		// A null message stops both paths. In a robot chat with a cached question, the text
		// becomes an answer to that question and no plain message is sent. Otherwise it is sent to
		// the real doctor, shown in the list, and the doctor typing indicator may appear.
		MessageIm msgIm = MessageImFactory.getInstance()
				.createTextMessageIm(contentText, getChatId(), getRealChatId(), getImFeatureScene());
		
		if (msgIm == null) {
			return;
		}
		if (!isDoctor
		    && mCurrenRobotContext != null) {
			showInputBottomView(false);
			mConsultBottomInputManager.setAllMenuIconEnable(true, true, true, true, true, true, true, !mCloseUsc);
			ResponseBody responseBody = createResponseBody(mCurrenRobotContext, 0, contentText);
			AnswerClickModel answerClickModel = new AnswerClickModel(mCurrenRobotContext, responseBody);
			Log.e("pays", "sendMsg, responsebody =" + responseBody.toString());
			mPresenter.handleAnswerClick(isAIMsg, answerClickModel, getImFeatureScene());
			return;
		}
		checkMessageIm(msgIm);
		RobotProtocol robotProtocol = new RobotProtocol(msgIm, true);
		mPresenter.sendMessage(msgIm);
		addItemView(robotProtocol);
		showDoctorInputing();
	}
	
	/**
	 * 根据用户输入构建回复体
	 *
	 * @param answerType 回复类型，为0时“Others”标签的文字会被替换为用户输入
	 * @param operator   用户输入内容
	 * @return
	 */
	private ResponseBody createResponseBody(RobotProtocol robotProtocol, int answerType, String operator) {
		// When the question offers exactly one option tagged "Others", that server option object
		// is sent, and with answer type 0 its text and originValue are first overwritten in place
		// with the user's text. Any other single option only lends its tag to a new option that
		// carries the user's text.
		List<Options> options = new ArrayList<>();
		Options option = Options.create();
		option.operateType = Options.OperateType.IM_REPLY;
		option.optionType = 0;
		option.value = operator;//如果不是选择项，默认用户输入标签就是关键词
		option.text = operator;
		if (robotProtocol != null) {
			Content content = robotProtocol.getContent();
			if (content != null) {
				ContentBody contentBody = content.getContentBody();
				if (contentBody instanceof QABody) {
					QABody qaBody = (QABody) contentBody;
					AnswerBody answerBody = qaBody.answerBody;
					if (answerBody != null) {
						List<Options> optionList = answerBody.options;
						if (optionList != null && optionList.size() == 1) {
							Options optionService = optionList.get(0);
							String tempContext = option.text;//用户输入内容
							if ("Others".equals(optionService.tag)) {
								if (answerType == 0) {
									optionService.text = tempContext;
									optionService.originValue = tempContext;
								}
								//使用服务器下发的Others选项
								option = optionService;
							} else {
								//组装服务器返回tag标识
								option.tag = optionService.tag;
							}
						}
					}
				}
			}
		}
		options.add(option);
		return ResponseBody.create().addAnswerOptionBodys(options, answerType, ResponseBody.createDefaultExtMapParams(getActivity()));
	}
	
	/**
	 * Same rules as the three-argument version, but the shown text, the sent value, the operate
	 * type and the option type are given separately.
	 */
	private ResponseBody createResponseBody(RobotProtocol robotProtocol, int answerType, String showContext
			, String questionContext, Options.OperateType operateType, int optionType) {
		List<Options> options = new ArrayList<>();
		Options option = Options.create();
		option.operateType = operateType;
		option.optionType = optionType;
		option.value = questionContext;
		option.text = showContext;
		if (robotProtocol != null) {
			Content content = robotProtocol.getContent();
			if (content != null) {
				ContentBody contentBody = content.getContentBody();
				if (contentBody instanceof QABody) {
					QABody qaBody = (QABody) contentBody;
					AnswerBody answerBody = qaBody.answerBody;
					if (answerBody != null) {
						List<Options> optionList = answerBody.options;
						if (optionList != null && optionList.size() == 1) {
							Options optionService = optionList.get(0);
							String tempContext = option.text;//用户输入内容
							if ("Others".equals(optionService.tag)) {
								if (answerType == 0) {
									optionService.text = tempContext;
									optionService.originValue = tempContext;
								}
								//使用服务器下发的Others选项
								option = optionService;
							} else {
								//组装服务器返回tag标识
								option.tag = optionService.tag;
							}
						}
					}
				}
			}
		}
		options.add(option);
		return ResponseBody.create().addAnswerOptionBodys(options, answerType, ResponseBody.createDefaultExtMapParams(getActivity()));
	}
	
	/**
	 * Only the first image is sent. In a robot chat the input bar is hidden first.
	 */
	@Override
	public void imgInputDone(List<String> list) {
		if (list != null && list.size() > 0) {
			if (!isDoctor) {
				showInputBottomView(false);
			}
			sendImgMsg(list.get(0));
		}
	}
	
	/**
	 * In PADoctor mode the delegate records the message id, which onMessageStatusChange later
	 * removes. The scene string is null when there is no scene parser.
	 */
	private void sendImgMsg(String imagePath) {
		MessageIm msgIm = MessageImFactory.getInstance()
				.createImageMessageIm(imagePath, getChatId(), getRealChatId(),
						mSceneParser == null ? null : "" + mSceneParser.getScene());
		if (isPADoctorMode()) {
			Log.e("PADoc555", "addSendImageMsg" + msgIm.msgId);
			mDoctorConsulting.addSendImageMsg(msgIm.msgId);
		}
		checkMessageIm(msgIm);
		mPresenter.sendMessage(msgIm);
		addItemView(new RobotProtocol(msgIm, true));
	}
	
	@Override
	public ChatInfo getChatInfo() {
		ChatInfo chatInfo = new ChatInfo();
		chatInfo.chatId = getChatId();
		chatInfo.realChatId = getRealChatId();
		chatInfo.doctorName = getDoctorName();
		return chatInfo;
	}
	
	@Override
	public int getInputSource() {
		return isDoctor ? 3 : 2;
	}
	
	@Override
	public boolean isVoiceClose() {
		return mCloseUsc;
	}
	
	@Override
	public boolean isNetEnable() {
		if (mConsultNetWorkManager != null) {
			return mConsultNetWorkManager.isNetWorkEnable();
		}
		return true;
	}
	
	@Override
	public boolean isPADoctor() {
		return mDoctorConsulting != null && mDoctorConsulting.isDoctorConsultingMode();
	}
	
	////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////文字输入的相关逻辑-------END-------////////////////////
	////////////////////////////////////////////////////////////////////////////////
	
	//输入框点击快捷文字回填逻辑处理
	@Override
	public void inputHelperChoose(String text) {
		// Appends the quick text to the input and reports the tap with the template id and node id
		// of the current question when they exist.
		mConsultBottomInputManager.appendTextContent(text);
		clickEvent(text);
	}
	
	private void clickEvent(String text) {
		if (mCurrenRobotContext == null) {
			return;
		}
		Map<String, Object> maps = new HashMap<>();
		maps.put("name", text);
		HeaderMap headerMap = mCurrenRobotContext.getHeaderMap();
		if (headerMap != null) {
			String moduleID = headerMap.getValueByKey("templateId");
			if (!TextUtils.isEmpty(moduleID)) {
				maps.put("moduleID", moduleID);
			}
		}
		Content content = mCurrenRobotContext.getContent();
		if (content != null) {
			String nodeId = content.nodeId;
			if (!TextUtils.isEmpty(nodeId)) {
				maps.put("nodeId", nodeId);
			}
		}
		EventHelperUtils.onEventMap(getActivity(), "pajk_ai_doctor_tag_click", null, maps);
	}
	
	/**
	 * 控制BottomView的显示状态
	 *
	 * @param isShow ture显示输入框，false表示隐藏键盘并且隐藏输入态其他弹框元素
	 */
	private void showInputBottomView(boolean isShow) {
		// Hiding also closes the soft keyboard and the tag strip. Showing only makes the bottom
		// area visible.
		if (isShow) {
			mLlayoutBottomMore.setVisibility(View.VISIBLE);
		} else {
			mConsultBottomInputManager.dismissInputMethod();
			mLlayoutBottomMore.setVisibility(View.GONE);
			//隐藏智能标签弹框元素
			if (mHorizontalScrollTagView != null) {
				mHorizontalScrollTagView.setVisibleGone();
			}
		}
	}
	
	/**
	 * The input and floating layer are cleared even when a visible transfer page then stops the
	 * popup. The popup is added after layout, and any answer popup is dismissed behind it.
	 */
	private void showRenewOrResolveView(View renewOrResolveView) {
		showInputBottomView(false);
		setFloatingLayerVisible(View.GONE);
		if (mTransferPageShownManager != null && mTransferPageShownManager.isVisible()) {
			//转诊信息查看时不展示续约、拒绝消息
			return;
		}
		if (mRenewalOrResolvePop == null) {
			mRenewalOrResolvePop = new RenewalOrResolvePop(getActivity());
		}
		mRenewalOrResolvePop.initView(renewOrResolveView);
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				addPopBottom(mRenewalOrResolvePop, Gravity.BOTTOM);
				if (robotAnswerPop != null && robotAnswerPop.isShowing()) {
					robotAnswerPop.dismiss();
				}
			}
		});
	}
	
	protected void hideRenewOrResolveView() {
		if (mRenewalOrResolvePop != null) {
			mRenewalOrResolvePop.dismiss();
		}
	}
	
	/**
	 * Confirming cancels the consultation only with an open order. Without one it shows a network
	 * error toast. The popup is dismissed in both cases.
	 */
	public void showExistQueue() {
		mExitQueuePop = ConsultPopUtil.showExitQueue(mContext, new ISingleBtnClickListener() {
			@Override
			public void doPositiveClick() {
				if (mBizId > 0) {
					//执行取消
					sendEvent(ConsultEventReq.EventType.CANCEL_CONSULT,
							getScene(), getSourceFromMask(), getServiceType(), true, 0);
					
				} else {
					Log.e(TAG, "bizId is null, please check");
					ToastUtil.show(mContext, mContext.getString(R.string.net_error));
				}
				mExitQueuePop.dismiss();
			}
		});
	}
	
	private RobotTopBannerManager.OnBannerVisibleListener mOnBannerVisibleListener = new RobotTopBannerManager.OnBannerVisibleListener() {
		@Override
		public void onBannerVisibility(boolean isShowing) {
			if (mConsultingTitleBarManager != null)
				mConsultingTitleBarManager.onTopBannerShowing(isShowing);
		}
	};
	
	@Override
	public ImInputParams getInputConfig() {
		return null;
	}
	
	@Override
	public void choosePhotoResult(List<String> list) {
	
	}
	
	@Override
	public int getMaxChooseCount() {
		return ROBOT_NODE_MAX_UPLOAD_PHOTO_COUNT;
	}
	
	@Override
	public void onOperationHandler(OperationEvent operationEvent) {
	
	}
}
