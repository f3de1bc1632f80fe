/*
 * On entry with a ConsultantInfoResp, stores the chosen consultant and the complaint, then leaves
 * this screen for the chat screen. It asks the user profile service for the location through
 * ConnPlug. In that callback it builds ChatParams from the consultant, the complaint and the
 * location, navigates from the proxy activity and finishes it. Data of any other type only
 * triggers the base status change, and no navigation happens.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.state;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.aidemedical.v7.entities.consulting.ConsultEventReq;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultantInfo;
import com.ixrovo.aidemedical.v7.entities.consulting.ConsultantInfoResp;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintExtendParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChiefComplaintParam;
import com.ixrovo.aidemedical.v7.entities.inquiry.LocationInfo;
import com.ixrovo.aidemedical.v7.entities.inquiry.constants.SourceFromMask;
import com.ixrovo.aidemedical.v7.entities.padoc.PADoctorParam;
import com.ixrovo.aidemedical.v7.navigator.ActivityNavigator;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.callback.JsonCallback;
import com.ixrovo.consultation.connectionplug.params.ChargeType;
import com.ixrovo.consultation.connectionplug.params.ChatParams;

public class CommitConsultingSuccessfulSate extends ChatState {
    private ConsultantInfo mConsultantInfo;
    private ChiefComplaintParam chiefComplain;

    public CommitConsultingSuccessfulSate(@Status int stateCode, ChatStateManager chatStateManager) {
        super(stateCode, chatStateManager);
    }

    @Override
    public void transfer(Object obj) {
        super.transfer(obj);
        if (obj instanceof ConsultantInfoResp) {
            ConsultantInfoResp infoResp = (ConsultantInfoResp) obj;
            mConsultantInfo = infoResp.consultantInfo;
            chiefComplain = infoResp.chiefComplain;
            Log.e("pdc33", "CommitConsultingSuccessfulSate---end-->>" + mConsultantInfo);
            sayGuideMsg();
        }
    }

    private void playAnimation() {

    }

    /**
     * Requires mConsultantInfo to be non-null, since its consultantId is read first. Both
     * parameter objects are sent as JSON strings, and the extra JSON carries the
     * WAITING_TO_CONSULTING code together with the consultant info.
     */
    private ChatParams builderChatParams(ChiefComplaintExtendParam chiefComplaintExtendParam) {
        return new ChatParams.Builder()
                .doctorId(mConsultantInfo.consultantId)
                .scene(ConsultEventReq.Scene.OPERATION_PA_DOCTOR.getId())
                .sourceFromMask(SourceFromMask.ConsultChannelFeature.DOCTOR_CONSULT.getMask())
                .serviceType(0)
                .chiefComplaintExtendParamJson(JsonUtil.obj2Json(chiefComplaintExtendParam))
                .chiefComplaintParamJson(JsonUtil.obj2Json(chiefComplain))
                .chargeType(ChargeType.CHARGE_DEFAULT)
                .withExtJson(PADoctorParam.of()
                        .withConsultingState(ChatState.CHAT_STATE_WAITING_TO_CONSULTING)
                        .withConsultantInfo(mConsultantInfo).toJson())
                .build();
    }


    private void sayGuideMsg() {
        jumpToImActivity();
    }

    private void jumpToImActivity() {
        // The location JSON arrives in a callback, so navigation happens there; the rest of the
        // flow waits for the service to answer.
        ConnPlug.get().getUserProfileService().getLocation(getProxyContext(), new JsonCallback() {
            @Override
            public void callback(String jsonString) {
                ChiefComplaintExtendParam chiefComplaintExtendParam = new ChiefComplaintExtendParam();
                // Empty JSON, or JSON that does not parse into a LocationInfo, leaves isLocated
                // and location at their defaults, and the chat still opens.
                if (!TextUtils.isEmpty(jsonString)) {
                    LocationInfo location = JsonUtil.json2Object(jsonString, LocationInfo.class);
                    if (location != null) {
                        chiefComplaintExtendParam.isLocated = true;
                        chiefComplaintExtendParam.location = location;
                    }
                }
                getPADoctorDelegate().onJumpIm();
                ChatParams chatParams = builderChatParams(chiefComplaintExtendParam);
                // The proxy context must be an Activity, or this cast throws. The activity is
                // finished right after starting the next screen, so it leaves the back stack.
                Activity proxyActivity = (Activity) getProxyContext();
                ActivityNavigator.pluginActivity2RobotActivity(proxyActivity, chatParams);
                proxyActivity.finish();
            }
        });

    }


}
