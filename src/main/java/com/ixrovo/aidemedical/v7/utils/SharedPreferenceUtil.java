package com.ixrovo.aidemedical.v7.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags and small values the plug-in keeps between sessions, in private shared preferences.
 */
public class SharedPreferenceUtil {

    /** File of the plug-in's own flags. */
    private static final String PREFS_NAME = "aide_medical_prefs";

    private static final String KEY_NOVICE_GUIDE = "robot_answer_novice_guide";
    private static final String KEY_FIRST_ONLINE_CONSULTING = "first_online_consulting";
    private static final String KEY_PA_DOCTOR_SPEECH_TIP = "pa_doctor_speech_tip";
    private static final String KEY_LAST_OPEN_VOICE = "last_open_voice";
    private static final String KEY_OTHER_TAG_CONTENT = "robot_other_tag_content";
    private static final String KEY_OTHER_TAG_MSG_ID = "robot_other_tag_msg_id";
    private static final String KEY_OTHER_TAG_POSITION = "robot_other_tag_position";

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Reads a value of the default's type (Boolean, Integer, Long, Float or String) from the
     * named file; the default when the key is absent.
     */
    public static Object getValue(Context context, String name, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context, name);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    /**
     * Stores a Boolean, Integer, Long, Float or (as text) any other value in the named file.
     */
    public static void setValue(Context context, String name, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context, name).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /** Whether the robot answer panel's novice guide has been shown. */
    public static boolean getNoviceGuide(Context context) {
        return prefs(context, PREFS_NAME).getBoolean(KEY_NOVICE_GUIDE, false);
    }

    public static void setNoviceGuide(Context context, boolean shown) {
        prefs(context, PREFS_NAME).edit().putBoolean(KEY_NOVICE_GUIDE, shown).apply();
    }

    /** Whether the first-use notice of online consulting has been shown. */
    public static boolean hasFirstOnlineConsultingFlag(Context context) {
        return prefs(context, PREFS_NAME).getBoolean(KEY_FIRST_ONLINE_CONSULTING, false);
    }

    public static void setFirstOnlineConsultingFlag(Context context, boolean shown) {
        prefs(context, PREFS_NAME).edit().putBoolean(KEY_FIRST_ONLINE_CONSULTING, shown).apply();
    }

    /** Whether the PA doctor's speech tip has been tapped. */
    public static boolean hasPADoctorSpeechTipFlag(Context context) {
        return prefs(context, PREFS_NAME).getBoolean(KEY_PA_DOCTOR_SPEECH_TIP, false);
    }

    public static void updatePADoctorSpeechTipFlag(Context context, boolean clicked) {
        prefs(context, PREFS_NAME).edit().putBoolean(KEY_PA_DOCTOR_SPEECH_TIP, clicked).apply();
    }

    /** Remembers whether the voice input was open last time. */
    public static void setLastOpenVoice(Context context, boolean open) {
        prefs(context, PREFS_NAME).edit().putBoolean(KEY_LAST_OPEN_VOICE, open).apply();
    }

    /**
     * Keeps the text typed for a robot "others" tag, with the node it belongs to and the tapped
     * position (multiple choice), so the text comes back when the same tag is opened again.
     */
    public static void setAllOthersTagParam(Context context, String content, long nodeId, long position) {
        prefs(context, PREFS_NAME).edit()
                .putString(KEY_OTHER_TAG_CONTENT, content)
                .putLong(KEY_OTHER_TAG_MSG_ID, nodeId)
                .putLong(KEY_OTHER_TAG_POSITION, position)
                .apply();
    }

    public static String getRobotOtherTagContent(Context context) {
        return prefs(context, PREFS_NAME).getString(KEY_OTHER_TAG_CONTENT, null);
    }

    /** Node of the kept "others" text; 0 when none is kept. */
    public static long getRobotOtherTagMsgId(Context context) {
        return prefs(context, PREFS_NAME).getLong(KEY_OTHER_TAG_MSG_ID, 0L);
    }

    /** Tapped position of the kept "others" text; -1 when none is kept. */
    public static long getRobotOtherTagPosition(Context context) {
        return prefs(context, PREFS_NAME).getLong(KEY_OTHER_TAG_POSITION, -1L);
    }

    /** Forgets the kept "others" text. */
    public static void clearOtherTagParams(Context context) {
        prefs(context, PREFS_NAME).edit()
                .remove(KEY_OTHER_TAG_CONTENT)
                .remove(KEY_OTHER_TAG_MSG_ID)
                .remove(KEY_OTHER_TAG_POSITION)
                .apply();
    }
}
