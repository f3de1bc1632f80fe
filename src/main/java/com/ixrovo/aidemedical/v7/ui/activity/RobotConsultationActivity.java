/*
 * Hosts a consultation screen whose setup comes from a ChatParams object serialized as JSON in the
 * launching intent. The activity builds a RobotConsultationFragment and a
 * RobotConsultationPresenter together, and passes itself to both as network-error listener, plug
 * context and send-error handler. When a new intent arrives, its doctor id is compared with the
 * current one. A match is forwarded over EventBus as a SAME event, while a different doctor
 * replaces the fragment. A sold-out status in the params' second extra JSON, or one of three error
 * codes, shows an empty view instead of the consultation. EventBus delivery, registered in
 * onCreate and removed in onDestroy, also opens a photo-chooser fragment on a separate layer, and
 * the back key is routed to it.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixrovo.aidemedical.v7.BaseFragmentActivity;
import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.consulting.ChoosePhotoNodeCommWithActCallback;
import com.ixrovo.aidemedical.v7.entities.consulting.IOnSendEventErrorHandler;
import com.ixrovo.aidemedical.v7.entities.consulting.SimpleContextResp;
import com.ixrovo.aidemedical.v7.entities.doctor.event.Doctor2IMEvent;
import com.ixrovo.aidemedical.v7.listener.GetConsultationPlugContext;
import com.ixrovo.aidemedical.v7.listener.NetWorkErrorListener;
import com.ixrovo.aidemedical.v7.presenter.RobotConsultationContract;
import com.ixrovo.aidemedical.v7.presenter.RobotConsultationPresenter;
import com.ixrovo.aidemedical.v7.ui.fragment.ChooseRobotPhotoNodeFragment;
import com.ixrovo.aidemedical.v7.ui.fragment.RobotConsultationFragment;
import com.ixrovo.aidemedical.v7.ui.vmodel.ConsultingActivityLifeCycleWrapper;
import com.ixrovo.aidemedical.v7.utils.ActivityUtils;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.PackageUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.callback.PluginChooseLocalImageBus;
import com.ixrovo.consultation.connectionplug.params.ChatParams;
import com.ryg.dynamicload.internal.DLPluginManager;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * The activity implements each listener interface itself, so the fragment, the presenter and the
 * photo chooser all call back into this one instance.
 */
public class RobotConsultationActivity extends BaseFragmentActivity
        implements GetConsultationPlugContext,
        NetWorkErrorListener,
        View.OnClickListener,
        ChoosePhotoNodeCommWithActCallback,
        IOnSendEventErrorHandler {

    /**
     * Intent extra key for the serialized ChatParams; parserChatParams rejects an intent where it
     * is missing or empty.
     */
    public static final String EXTRA_JSON = "extra_json";

    public static final int OPEN_GALLERY_CODE = 291;
    public static final int OPEN_USER_ALBUM = 293;

    private static final String TAG = RobotConsultationActivity.class.getSimpleName();

    private RobotConsultationFragment mRobotConsultationFragment;
    private ConsultingActivityLifeCycleWrapper mCycleWrapper;
    /**
     * Holds no state; getInstance creates the object on first use and returns that same object
     * afterwards.
     */
    static class IntentParamsParser {
        private static IntentParamsParser mInstance;

        private IntentParamsParser() {
        }

        public static IntentParamsParser getInstance() {
            mInstance = mInstance != null ? mInstance : new IntentParamsParser();
            return mInstance;
        }

        /**
         * Throws on a null intent; returns null when the intent has no "orderId" extra.
         */
        public String parseOrderId(Intent data) {
            if (data == null) {
                throw new IllegalArgumentException("intent maybe not null!");
            }

            return data.getStringExtra("orderId");
        }

        /**
         * Throws IllegalArgumentException for a null intent or an empty extra_json. Because
         * onCreate and onNewIntent call this without a try block, such an intent stops them with
         * that exception.
         */
        public ChatParams parserChatParams(Intent data) {
            String chatParamsSerialize ;

            if (data == null) {
                throw new IllegalArgumentException("intent maybe not null!");
            }

            chatParamsSerialize = data.getStringExtra(EXTRA_JSON);

            if (TextUtils.isEmpty(chatParamsSerialize)) {
                throw new IllegalArgumentException("extra_json maybe not empty!");
            }

            return JsonUtil.json2Object(chatParamsSerialize, ChatParams.class);
        }
    }

    private ChatParams mChatParams;
    /**
     * Set to true when onEvent shows the chooser, and reset in finishChoosePhotoNodeFragment; read
     * through isChooseRobotPhototNodeShowing.
     */
    private boolean isChooseRobotPhotoNodeShowing = false;
    private ChooseRobotPhotoNodeFragment mChooseRobotPhotoNodeFragment;

    /**
     * Replaced whenever a fragment is created in getCurrentFragment or re-found by tag in
     * initView, so it always pairs with mRobotConsultationFragment.
     */
    RobotConsultationContract.Presenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lets the window resize for the soft keyboard and keeps the keyboard hidden when the
        // screen opens.
        that.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        // Throws if extra_json is missing, so the screen cannot start without serialized chat
        // params.
        mChatParams = IntentParamsParser.getInstance().parserChatParams(getIntent());
        mCycleWrapper = new ConsultingActivityLifeCycleWrapper(this);

        mCycleWrapper.onCreate();

        // 注册eventbus事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 如果 intent 中的医生与当前相同, 则将 chatParams 数据通过 Eventbus 发送过去；否则重新加载问诊页面。
     *
     * @param intent Current intent
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        long doctorId;
        Doctor2IMEvent sendPhotEvent;
        ChatParams requestChatParams;
        String findOrderId;

        if (intent == null) {
            return;
        }

        // Stores the new intent so getCurrentFragment, which reads getIntent() for withExtJson,
        // uses the new extras.
        that.setIntent(intent);
        // Read before mChatParams is replaced, so this is the doctor currently shown, or 0 when
        // there are no params.
        doctorId = getChatId();
        requestChatParams = IntentParamsParser.getInstance().parserChatParams(intent);

        findOrderId = findOrderId(intent, requestChatParams);

        // Same doctor: the current fragment stays, and the new params go out as JSON on EventBus.
        // Otherwise the screen is rebuilt for the new doctor.
        if (requestChatParams.getDoctorId() == doctorId) {
            sendPhotEvent = new Doctor2IMEvent.Builder()
                    .extraJson(JsonUtil.obj2Json(requestChatParams))
                    .actions(Doctor2IMEvent.Actions.SAME)
                    .build();
            EventBus.getDefault().post(sendPhotEvent);
        } else {
            // Must be set before getCurrentFragment, which serializes mChatParams into the new
            // fragment's arguments.
            mChatParams = requestChatParams;
            if (mPresenter != null) {
                // The old presenter is destroyed before getCurrentFragment creates a new one and
                // overwrites mPresenter.
                mPresenter.destroy();
            }
            // For a sold-out doctor, the empty view is shown and the old fragment is left in place
            // rather than replaced.
            if (onInterceptSaleOut()) {
                return;
            }
            ActivityUtils.replaceFragmentToActivity(getSupportFragmentManager(), getCurrentFragment(findOrderId), R.id.content);
        }
    }

    /**
     * Prefers the intent's "orderId" extra, then falls back to extJson_2 when it begins with
     * "orderId$". For example, "orderId$123" gives "123", and any other extJson_2 gives null.
     * String.replace strips every occurrence of the marker, so "orderId$1orderId$2" gives "12".
     */
    private String findOrderId(Intent intent, ChatParams requestChatParams) {
        String result = null;

        result = IntentParamsParser.getInstance().parseOrderId(intent);
        if (TextUtils.isEmpty(result)) {
            // 如果 result 没找到，则从 ext_json_2 字段中获取
            String ext2 = requestChatParams.getExtJson_2();
            if (!TextUtils.isEmpty(ext2) && ext2.startsWith("orderId$")) {
                result = ext2.replace("orderId$", "");
            }
        }


        return result;
    }


    @Override
    protected void initView(final Bundle savedInstanceState) {
        super.setContentView(R.layout.act_robot);

        showTitleBar(false);

        getIntentData();
        TextView mLeftTv = (TextView) findViewById(R.id.cm_title_bar_left);
        if (mLeftTv != null) {
            mLeftTv.setOnClickListener(this);
        }

        if (onInterceptSaleOut()) {
            return;
        }

        String findOrderId = IntentParamsParser.getInstance().parseOrderId(getIntent());

        // With no params or a doctor id of 0 or less, no fragment is added; the warning carries an
        // Exception only to log a stack trace.
        if (mChatParams == null || mChatParams.getDoctorId() <= 0) {
            Log.w(TAG, new Exception("\u8fdb\u53bb\u9875\u9762\u524d\u8bf7\u4f20\u5165\u76f8\u5173\u4fe1\u606f"));
        } else {
            final FragmentManager fm = getSupportFragmentManager();
            if (fm == null) return;

            final FragmentTransaction ft = fm.beginTransaction();
            // A fragment already tagged "fragment_consult" is reused: the activity references and
            // a new presenter are attached to it instead of adding a second copy.
            final Fragment tagFragment = fm.findFragmentByTag("fragment_consult");
            if (tagFragment != null && tagFragment instanceof RobotConsultationFragment) {
                mRobotConsultationFragment = (RobotConsultationFragment) tagFragment;
                mRobotConsultationFragment.setNetWorkErrorListener(this);
                mRobotConsultationFragment.setConsultationPlugContext(this);
                mRobotConsultationFragment.setPluginActivity(this);
                mPresenter = new RobotConsultationPresenter(that, this, mRobotConsultationFragment, this);
            } else {
                ft.add(R.id.content, getCurrentFragment(findOrderId), "fragment_consult");
                // commitAllowingStateLoss avoids the exception a plain commit throws once instance
                // state has been saved.
                ft.commitAllowingStateLoss();
            }
        }

    }

    /**
     * 获取生生问诊实例
     *
     * @return RobotConsultationFragment
     */
    private RobotConsultationFragment getCurrentFragment(String findOrderId) {
        // Builds a fresh fragment on every call from the current mChatParams, the order id and the
        // current intent. It also replaces mPresenter, and the caller is responsible for adding
        // the returned fragment.
        this.mRobotConsultationFragment = RobotConsultationFragment.newInstance(JsonUtil.obj2Json(mChatParams), findOrderId)
                .withExtJson(getIntent());
        this.mPresenter = new RobotConsultationPresenter(that, this, mRobotConsultationFragment, this);
        mRobotConsultationFragment.setNetWorkErrorListener(this);
        mRobotConsultationFragment.setConsultationPlugContext(this);
        mRobotConsultationFragment.setPluginActivity(this);
        return mRobotConsultationFragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cm_title_bar_left) {
            finish();
        }
    }

    private void getIntentData() {
        // Only overwrites mChatParams when the extra is non-empty, so an earlier parsed value is
        // kept otherwise.
        final String consultChatParams = getIntent().getStringExtra(EXTRA_JSON);

        if (!TextUtils.isEmpty(consultChatParams)) {
            mChatParams = JsonUtil.json2Object(consultChatParams, ChatParams.class);
        }
    }

    public long getChatId() {
        // Returns 0 when no params are loaded; onNewIntent compares this against the incoming
        // doctor id.
        return mChatParams != null ? mChatParams.getDoctorId() : 0L;
    }

    @Override
    public Context getPlugContext() {
        return that;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCycleWrapper != null) {
            mCycleWrapper.onResume();
        }
    }

    @Override
    public void onPause() {
        // The wrapper is paused before super.onPause and resumed after super.onResume, mirroring
        // the lifecycle order.
        if (mCycleWrapper != null) {
            mCycleWrapper.onPause();
        }
        super.onPause();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results are ignored once finishing or before any fragment exists. Otherwise the
        // presenter handles image-picker results, with 0 as its first argument, before the
        // superclass sees them.
        if (mRobotConsultationFragment == null || isFinishing()) return;
        mPresenter.handleImagePicker(0, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showNetError(View.OnClickListener listener) {
        showNetWorkError(listener);
    }

    @Override
    public void dismissNetError() {
        hideNetWorkError();
    }

    /**
     * Returns true, showing the same empty view and title as the sold-out path, only for the three
     * listed error codes. It returns false for null or any other code, so the caller keeps
     * handling the error.
     */
    @Override
    public boolean onHandler(SimpleContextResp baseResult) {
        if (baseResult == null) {
            return false;
        }
        int errorCode = baseResult.baseResult.errorCode;
        if (6001018 == errorCode
                || 10001018 == errorCode
                || 9999992 == errorCode)
        {
            showEmptyView(true, 0, "\u62b1\u6b49\uff0c\u8be5\u533b\u751f\u6682\u65f6\u4e0d\u80fd\u4e3a\u60a8\u670d\u52a1\n          \u8bf7\u54a8\u8be2\u5176\u4ed6\u533b\u751f");

            setTitle(mChatParams.getDoctorName() + PackageUtil.getBuildVersion(this, DLPluginManager.getInstance(this).getPackage(getPackageName())));


            return true;
        }
        return false;
    }



    /**
     * Back is handled in priority order: the consultation fragment first, then a visible
     * video-consult tool, which swallows the key. Next, a resumed photo chooser shows its exit
     * prompt. Only then does the default handling run. Checks use event.getKeyCode(), not the
     * keyCode parameter.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mRobotConsultationFragment != null && mRobotConsultationFragment.onBackPressed()) {
                return true;
            }
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && ConnPlug.get().getVideoConsultService().isShown()) {
            //视频会诊工具
            return true;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && mChooseRobotPhotoNodeFragment != null
                && mChooseRobotPhotoNodeFragment.isResumed()
                ) {
            //提交图片窗口
            mChooseRobotPhotoNodeFragment.showExitPop();
            return true;
        }


        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finishChoosePhotoNodeFragment() {
        // Removes the chooser only while it is still attached, but always clears the showing flag.
        if (mChooseRobotPhotoNodeFragment != null && !mChooseRobotPhotoNodeFragment.isDetached()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(mChooseRobotPhotoNodeFragment)
                    .commitAllowingStateLoss();
            mChooseRobotPhotoNodeFragment = null;
        }
        isChooseRobotPhotoNodeShowing = false;
    }

    public boolean isChooseRobotPhototNodeShowing() {
        return isChooseRobotPhotoNodeShowing;
    }


    /**
     * Receives every event posted to the default bus, since the parameter is Object; only
     * PluginChooseLocalImageBus events with source 1 act. Using replace on layer_content keeps at
     * most one chooser in that container.
     */
    public void onEvent(Object event) {

        if (null != event && event instanceof PluginChooseLocalImageBus) {
            PluginChooseLocalImageBus eventAction = (PluginChooseLocalImageBus) event;
            if (eventAction.source == 1) {

                // 显示“选图片”的界面
                mChooseRobotPhotoNodeFragment = ChooseRobotPhotoNodeFragment.newInstance(eventAction.localUrls, this, this);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.layer_content, mChooseRobotPhotoNodeFragment)
                        .commitAllowingStateLoss();
                isChooseRobotPhotoNodeShowing = true;
            }

        }

    }

    @Override
    public void onDestroy() {
        // Unregisters after the superclass teardown, pairing the register call in onCreate.
        super.onDestroy();
        // 取消eventbus事件
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns true after switching to the empty view when the doctor is sold out, so callers skip
     * building the fragment.
     */
    private boolean onInterceptSaleOut() {

        if (isSaleOut()) {
            showEmptyView();
            return true;

        }
        return false;

    }

    /**
     * Dereferences mChatParams without a check; the only caller reaches here when isSaleOut is
     * true, which requires non-null params.
     */
    private void showEmptyView() {
        showEmptyView(true, 0, "\u62b1\u6b49\uff0c\u8be5\u533b\u751f\u6682\u65f6\u4e0d\u80fd\u4e3a\u60a8\u670d\u52a1\n          \u8bf7\u54a8\u8be2\u5176\u4ed6\u533b\u751f");

        setTitle(mChatParams.getDoctorName() + PackageUtil.getBuildVersion(this, DLPluginManager.getInstance(this).getPackage(getPackageName())));

    }

    /**
     * Parses extJson_2 as a map and checks its "status" entry. A null conversion or a non-String
     * status gives false. For example, {"status":"SALEOUT"} is true, while {"status":1} and
     * {"status":"saleout"} are false.
     */
    final boolean isSaleOut() {
        if (mChatParams == null) return false;

        Map<?, ?> doctorExtJsonMap = JsonUtil.convert2JsonObjectTryCatch(mChatParams.getExtJson_2(), Map.class);
        if (doctorExtJsonMap == null) return false;
        Object status = doctorExtJsonMap.get("status");
        return status instanceof String ? "SALEOUT".equals(status) : false;
    }

}
