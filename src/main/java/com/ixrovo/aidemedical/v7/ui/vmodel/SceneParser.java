package com.ixrovo.aidemedical.v7.ui.vmodel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixrovo.aidemedical.v7.utils.JsonUtil;

/**
 * 问诊场景解析：从页面的 Intent 或 Fragment 参数中读出场景号、scheme 透传的业务参数，
 * 以及"只选就诊人"/"上传就诊人"两个标记。各问诊页面之间原样转发这些 key。
 */
public class SceneParser {

    /** 场景号，数字字符串 */
    public static final String KEY_SCENE = "scene";
    /** scheme 透传的业务参数，JSON 字符串，见 {@link SchemeBizParams} */
    public static final String KEY_EXT_SCHEME_DATA = "ext_scheme_data";
    /** 选好就诊人后直接返回调用方 */
    public static final String KEY_JUST_CHOOSE_PATIENT = "action_just_choose_patient";
    /** 选好就诊人后上传就诊人信息 */
    public static final String KEY_UPLOAD_PATIENT = "upload_patient_info";

    /** 健康咨询场景（夜间在线门诊改走此场景） */
    public static final int SCENE_HEALTH_CONSULTING = 7;
    /** 在线门诊场景（按科室选收费医生） */
    public static final int SCENE_ONLINE_CONSULTING = 8;
    /** 导诊场景（快速问诊页转到导诊医生） */
    public static final int SCENE_GUIDE_CONSULTING = 9;

    /** da_biz_type 取值：舌诊 */
    public static final String DA_BIZ_TYPE_SZ = "sz";
    /** da_biz_type 取值：不显示导诊进度条的业务 */
    public static final String DA_BIZ_TYPE_SP = "sp";

    private String mScene;
    private String mSchemeBizParamsJson;
    private SchemeBizParams mSchemeBizParams;
    private boolean mJustChoosePatient;
    private boolean mUploadPatient;

    private SceneParser() {
    }

    public static SceneParser newInstance() {
        return new SceneParser();
    }

    /**
     * A null intent, or one without extras, leaves every value unset.
     */
    public SceneParser parser(Intent intent) {
        if (intent == null) {
            return this;
        }
        return parser(intent.getExtras());
    }

    public SceneParser parser(Bundle bundle) {
        if (bundle == null) {
            return this;
        }
        mScene = bundle.getString(KEY_SCENE);
        String json = bundle.getString(KEY_EXT_SCHEME_DATA);
        mSchemeBizParamsJson = TextUtils.isEmpty(json) ? null : json;
        // Malformed JSON gives null params; the raw text is still forwarded as it came.
        mSchemeBizParams = JsonUtil.convert2JsonObjectTryCatch(mSchemeBizParamsJson, SchemeBizParams.class);
        mJustChoosePatient = bundle.getBoolean(KEY_JUST_CHOOSE_PATIENT, false);
        mUploadPatient = bundle.getBoolean(KEY_UPLOAD_PATIENT, false);
        return this;
    }

    /**
     * Copies the keys this parser reads from the intent into a new bundle, for use as fragment
     * arguments. A null intent gives an empty bundle.
     */
    public static Bundle convertIntent(Intent intent) {
        Bundle bundle = new Bundle();
        if (intent == null) {
            return bundle;
        }
        bundle.putString(KEY_SCENE, intent.getStringExtra(KEY_SCENE));
        bundle.putString(KEY_EXT_SCHEME_DATA, intent.getStringExtra(KEY_EXT_SCHEME_DATA));
        bundle.putBoolean(KEY_JUST_CHOOSE_PATIENT, intent.getBooleanExtra(KEY_JUST_CHOOSE_PATIENT, false));
        bundle.putBoolean(KEY_UPLOAD_PATIENT, intent.getBooleanExtra(KEY_UPLOAD_PATIENT, false));
        return bundle;
    }

    /**
     * Null when no "ext_scheme_data" came in or it could not be parsed.
     */
    public SchemeBizParams getSchemeBizParams() {
        return mSchemeBizParams;
    }

    /**
     * The "ext_scheme_data" text as it came in, for forwarding; null when absent or empty.
     */
    public String getSchemeBizParamsJson() {
        return mSchemeBizParamsJson;
    }

    /**
     * The scene as a number; a missing or non-numeric scene gives defaultScene.
     */
    public int getScene(int defaultScene) {
        if (TextUtils.isEmpty(mScene)) {
            return defaultScene;
        }
        try {
            return Integer.parseInt(mScene.trim());
        } catch (NumberFormatException e) {
            return defaultScene;
        }
    }

    /**
     * The scene as a number, 0 when none was given.
     */
    public int getScene() {
        return getScene(0);
    }

    /**
     * The scene text as it came in (or as last set by updateScene); null when none was given.
     */
    public String getSceneStr() {
        return mScene;
    }

    /**
     * Switches this page to another scene, e.g. "7" to leave the night-time online scene for
     * health consulting.
     */
    public void updateScene(String scene) {
        mScene = scene;
    }

    public boolean isHealthConsulting() {
        return getScene(-1) == SCENE_HEALTH_CONSULTING;
    }

    public boolean isOnLineConsulting() {
        return getScene(-1) == SCENE_ONLINE_CONSULTING;
    }

    public boolean isHealthOrOnLineConsulting() {
        return isHealthConsulting() || isOnLineConsulting();
    }

    public boolean isGuideConsulting() {
        return getScene(-1) == SCENE_GUIDE_CONSULTING;
    }

    public boolean isJustChoosePatient() {
        return mJustChoosePatient;
    }

    public boolean isUploadPatient() {
        return mUploadPatient;
    }

    /**
     * Whether the scheme's business type is "sp", which hides the guide's progress bar.
     */
    public boolean isSp() {
        return DA_BIZ_TYPE_SP.equalsIgnoreCase(getDaBizType());
    }

    /**
     * The scheme's bizType, 0 when no params came in.
     */
    public long getBizType() {
        return mSchemeBizParams != null ? mSchemeBizParams.bizType : 0L;
    }

    /**
     * The scheme's da_source, "" when absent.
     */
    public String getDaSource() {
        return mSchemeBizParams != null && mSchemeBizParams.da_source != null ? mSchemeBizParams.da_source : "";
    }

    /**
     * The scheme's da_biz_type, "" when absent.
     */
    public String getDaBizType() {
        return mSchemeBizParams != null && mSchemeBizParams.da_biz_type != null ? mSchemeBizParams.da_biz_type : "";
    }

    /**
     * scheme 透传的业务参数（"ext_scheme_data" 的 JSON），字段名即 JSON 的 key，
     * 与导诊页拼出的 consult_consultchat_jump 参数同名：bizType、requestId、da_biz_type、da_source。
     */
    public static class SchemeBizParams {
        /** 埋点来源 */
        public String da_source;
        /** 埋点业务类型 */
        public String da_biz_type;
        /** 业务类型 */
        public long bizType;
        /** 请求 id，随第一次进线事件发出后清空 */
        public String requestId;
        /** 其余透传数据 */
        public Object ext;

        /**
         * Whether this is the tongue-photo ("sz") business.
         */
        public boolean isSz() {
            return DA_BIZ_TYPE_SZ.equalsIgnoreCase(da_biz_type);
        }
    }
}
