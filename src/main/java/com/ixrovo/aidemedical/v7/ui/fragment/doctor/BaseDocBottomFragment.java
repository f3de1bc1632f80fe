/*
 * Abstract bottom bar for doctor pages with a single consult button. Subclasses supply the doctor
 * summary, the doctor params and a page-origin code. Once the activity is created, the button gets
 * its text, colour and click handler. A click builds ChatParams from the summary. A user whose
 * type is not 3 is sent to a login scheme with a forward URL. Otherwise the click logs analytics
 * and opens the robot chat activity, except when the origin is 1001: then it fetches the full
 * doctor info, posts a doctor_2_im event on EventBus and finishes the activity.
 */
package com.ixrovo.aidemedical.v7.ui.fragment.doctor;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixrovo.aidemedical.v7.BaseFragment;
import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.doctor.SimpleDoctorInfo;
import com.ixrovo.aidemedical.v7.entities.doctor.event.Doctor2IMEvent;
import com.ixrovo.aidemedical.v7.entities.inquiry.DoctorInfo;
import com.ixrovo.aidemedical.v7.model.OnResponseListener;
import com.ixrovo.aidemedical.v7.model.impl.ConsultationApiProvider;
import com.ixrovo.aidemedical.v7.navigator.ActivityNavigator;
import com.ixrovo.aidemedical.v7.utils.EventHelperUtils;
import com.ixrovo.aidemedical.v7.utils.ForwardUrlUtil;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.scheme.SchemeUriBuilder;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.params.ChargeType;
import com.ixrovo.consultation.connectionplug.params.ChatParams;
import com.ixrovo.consultation.connectionplug.params.DoctorParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 医生Bottom基类
 */
public abstract class BaseDocBottomFragment extends BaseFragment {
    public static final String TAG = BaseDocBottomFragment.class.getSimpleName();

    private View mRootView;

    private ConsultationApiProvider mApiProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base layout wraps the charged-bottom view inside ll_content, as in the other
        // fragments built on ac_base.
        mRootView = inflater.inflate(R.layout.ac_base, null);
        if (null != mRootView) {
            LinearLayout mContentWrapper = (LinearLayout) mRootView.findViewById(R.id.ll_content);
            inflater.inflate(R.layout.view_doc_bottom_charged, mContentWrapper, true);
        }

        return mRootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The provider is created before the button is wired, because interceptFinish uses it when
        // the button is clicked.
        mApiProvider = new ConsultationApiProvider();
        updateBottomFragment();
    }


    /**
     * 更新Bottom
     */
    public void updateBottomFragment() {
        // Calling this again re-applies the text, colour and listener to the same button.
        initChargedBottomView();
    }

    protected long getDoctorId() {
        return getSimpleDoctorInfo().doctorId;
    }

    protected String getDoctorName() {
        return getSimpleDoctorInfo().name;
    }

    private ChatParams createChatParams() {
        SimpleDoctorInfo simpleDoctorInfo = getSimpleDoctorInfo();
        // A null summary gives CHARGE_DEFAULT. Otherwise isCharged selects CHARGE_YES or
        // CHARGE_NO.
        ChargeType chargeType = simpleDoctorInfo == null ? ChargeType.CHARGE_DEFAULT : simpleDoctorInfo.isCharged ?
                ChargeType.CHARGE_YES : ChargeType.CHARGE_NO;
        return new ChatParams.Builder()
                .doctorId(simpleDoctorInfo.doctorId)
                .doctorName(simpleDoctorInfo.name)
                .scene(1)
                .chargeType(chargeType).build();
    }

    /**
     * 是否是收费机器人医生
     */
    protected boolean isChargedRobotDoctor() {
        return getSimpleDoctorInfo().isCharged;
    }

    private void initChargedBottomView() {
        Button consultBtn = (Button) mRootView.findViewById(R.id.btn_consult);
        // If the layout has no btn_consult, the bar is left untouched and has no click handler.
        if (null == consultBtn) {
            return;
        }
        consultBtn.setText(getButtonText());
        consultBtn.setBackgroundColor(getResources().getColor(R.color.text_pop_orange));
        consultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only user type 2 logs this click event; it is also the type that sees the login
                // label in getButtonText.
                if (2 == ConnPlug.get().getUserProfileService().getUserType()) {
                    EventHelperUtils.onEvent(getActivity(), "pajk_speed_med_doctor_consult_click");
                }
                onProcessClick();
            }
        });
    }

    private void onProcessClick() {
        final ChatParams chatParams = createChatParams();
        // Any user type other than 3 goes to login, and the click logs no analytics and opens no
        // chat.
        if (!isUserLogin()) {
            processUserLogin(chatParams);
            return;
        }

        // A charged doctor and an online free doctor log different events. An offline free doctor
        // logs none before the origin check.
        if (isChargedRobotDoctor()) {
            EventHelperUtils.onEvent(mContext, "pajk_cons_dcdetail_start_consult", "", new Pair<String, Object>("doctorId", getDoctorId()));
        } else if (onlineFreeRobot()) {
            EventHelperUtils.onEvent(mContext, "free_examine", "", new Pair<String, Object>("doctorId", getDoctorId()));
        }
        if (interceptFinish(chatParams)) {
            return;
        }
        ActivityNavigator.pluginActivity2RobotActivity(getActivity(), chatParams);
    }

    private boolean isUserLogin() {
        return 3 == ConnPlug.get().getUserProfileService().getUserType();
    }

    private void processUserLogin(ChatParams chatParams) {
        String url = null;
        DoctorParams doctorParams = getDoctorParams();
        // The forward URL comes from the decoded extJson. Every occurrence of "forwardUrl$" is
        // removed, so a decoded "forwardUrl$abc" becomes "abc".
        if (doctorParams != null && !TextUtils.isEmpty(doctorParams.getExtJson())) {
            url = ForwardUrlUtil.decode(doctorParams.getExtJson());
            if (url != null && url.startsWith("forwardUrl$")) {
                url = url.replace("forwardUrl$", "");
            }
        }
        // With no extJson, or an empty result, the fallback is the consult chat scheme with
        // chatParams serialized into extra_json.
        if (TextUtils.isEmpty(url)) {
            url = SchemeUriBuilder.create("consult_consultchat_jump")
                    .withContentParam("extra_json", JsonUtil.obj2Json(chatParams))
                    .builder();
        }
        jump2LoginPage(url);
    }

    private void jump2LoginPage(String url) {
        // The chosen URL is wrapped as the forwardUrl param of the login scheme, with isForceLogin
        // false and content-param encoding enabled, and then passed to ConnPlug.processScheme.
        String forwardUrl = SchemeUriBuilder.create("login/loginmodule")
                .withContentParam("forwardUrl", url)
                .withContentParam("isForceLogin", false)
                .withEncodeContentParam(true).builder();

        ConnPlug.get().processScheme(mContext, forwardUrl);
    }

    private boolean interceptFinish(final ChatParams chatParams) {
        // Only origin 1001 is intercepted. For any other origin, onProcessClick opens the robot
        // activity itself.
        if (getPageFrom() != 1001) {
            return false;
        }
        mApiProvider.getDoctorInfo(chatParams.getDoctorId(), new OnResponseListener<DoctorInfo>() {
            @Override
            public void onComplete(boolean success, DoctorInfo doctorInfo, int code, String msg) {
                // The status and doctorSource go into extJson_2 as JSON, and the ability mask is
                // copied onto chatParams. The whole chatParams is then serialized into the event
                // with the DIFFERENCE action.
                Map<String, Object> map = new HashMap<>();
                map.put("status", doctorInfo.status);
                map.put("doctorSource", doctorInfo.doctorSource);
                chatParams.setConsultAblitityMask(doctorInfo.consultAbilityMask);
                chatParams.setExtJson_2(JsonUtil.obj2Json(map));
                Doctor2IMEvent event = new Doctor2IMEvent.Builder()
                        .eventName("doctor_2_im")
                        .extraJson(JsonUtil.obj2Json(chatParams))
                        .actions(Doctor2IMEvent.Actions.DIFFERENCE)
                        .build();
                EventBus.getDefault().post(event);
                getActivity().finish();
            }

            @Override
            public void onError(int code, String msg) {

            }
        });

        // This returns true before the response arrives, so the robot activity is never opened for
        // origin 1001. The page finishes only in onComplete; onError leaves it open.
        return true;
    }

    private boolean onlineFreeRobot() {
        // This requires a free doctor whose onlineStatus is exactly "ONLINE", compared
        // case-sensitively.
        return !getSimpleDoctorInfo().isCharged && "ONLINE".equals(getSimpleDoctorInfo().onlineStatus);
    }

    private String getButtonText() {
        // User type 2 gets the login label; every other type gets the charged-consult label.
        return 2 == ConnPlug.get().getUserProfileService().getUserType() ?
                getString(R.string.doctor_bottom_btn_login) : getString(R.string.doctor_bottom_btn_charged);
    }

    /**
     * The origin code that interceptFinish compares with 1001.
     */
    protected abstract int getPageFrom();

    protected abstract SimpleDoctorInfo getSimpleDoctorInfo();

    protected abstract DoctorParams getDoctorParams();

}
