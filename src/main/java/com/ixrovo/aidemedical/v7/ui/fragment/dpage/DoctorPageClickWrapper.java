/*
 * Routes a doctor click described by PageParams to a doctor page. Doctors with doctorSource 1 open
 * the URL from the global config key ExtDoctorDetail with the doctor id appended, handed to the
 * host as a scheme. Other doctors open the plugin's doctor detail activity with a DoctorParams
 * converted from JSON. One lazily created, synchronized instance serves all callers and keeps no
 * per-click state.
 */
package com.ixrovo.aidemedical.v7.ui.fragment.dpage;

import android.text.TextUtils;

import com.ixrovo.aidemedical.v7.navigator.ActivityNavigator;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.UrlScheme;
import com.ixrovo.consultation.connectionplug.params.DoctorParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击医生（标题栏菜单"医生主页"等）时打开医生主页：外部医生（doctorSource 1）打开配置中的H5主页，
 * 其他医生打开插件的医生主页。
 */
public class DoctorPageClickWrapper {

    private static final int DOCTOR_SOURCE_EXTERNAL = 1;

    private static DoctorPageClickWrapper sInstance;

    private DoctorPageClickWrapper() {
    }

    public static synchronized DoctorPageClickWrapper getInstance() {
        if (sInstance == null) {
            sInstance = new DoctorPageClickWrapper();
        }
        return sInstance;
    }

    public void clickDispatcher(PageParams pageParams) {
        // Missing params, context or consultant make the click do nothing.
        if (pageParams == null || pageParams.context == null || pageParams.consultantInfo == null) {
            return;
        }
        long doctorId = pageParams.consultantInfo.consultantId;
        if (pageParams.consultantInfo.doctorSource == DOCTOR_SOURCE_EXTERNAL) {
            String uri = ConnPlug.get().getGlobalConfigService().getConfigContentByKey("ExtDoctorDetail");
            // A config value ending in id= with doctor 42 gives a URL ending id=42; with no
            // configured value the click does nothing.
            if (!TextUtils.isEmpty(uri)) {
                ConnPlug.get().processScheme(UrlScheme.create(pageParams.context, uri + doctorId));
            }
            return;
        }
        // DoctorParams is converted from a two-key JSON object, so only doctorId and serviceType
        // come from the click.
        JSONObject json = new JSONObject();
        try {
            json.put("doctorId", doctorId);
            json.put("serviceType", pageParams.serviceType);
        } catch (JSONException e) {
            // The keys are non-null literals, so this branch only rewraps the checked exception as
            // an unchecked one.
            throw new IllegalStateException(e);
        }
        ActivityNavigator.navigate2DoctorDetailActivity(pageParams.context,
                JsonUtil.json2Object(json.toString(), DoctorParams.class));
    }
}
