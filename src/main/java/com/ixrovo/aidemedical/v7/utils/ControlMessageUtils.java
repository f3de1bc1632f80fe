/*
 * Reads, from integer-array resources, which control message types each chat screen shows, and can
 * render such an array as a comma-separated string. needShowMessageIM uses the array for the IM
 * system message list to decide whether one message type is shown there. Every accessor returns
 * null or false when the context is null.
 */
package com.ixrovo.aidemedical.v7.utils;

import android.content.Context;

import com.ixrovo.aidemedical.v7.R;

/**
 * Description: 消息控制工具类，控制聊天中显示哪些控制消息
 */

public class ControlMessageUtils {

    /**
     * Joins the values with commas and no trailing separator; e.g. {3, 7, 12} gives "3,7,12",
     * while null or an empty array gives "".
     */
    public static String array2String(int[] array) {
        String result = "";
        int length = array == null ? 0 : array.length;
        if (length < 1) {
            return result;
        }

        for (int i = 0; i < length; i++) {
            if (i != (length - 1)) {
                result += array[i] + ",";
            } else {
                result += array[i];
            }
        }
        return result;
    }

    /**
     * 在聊天中显示的控制消息的类型，对应R.array.chat_msg_types
     *
     * @param context
     * @return
     */
    public static int[] getChatShowControlMessageTypes(Context context) {
        if (context == null) {
            return null;
        }
        return context.getResources().getIntArray(R.array.chat_msg_types);
    }

    public static String getChatShowControlMessageTypesString(Context context) {
        if (context == null) {
            return null;
        }
        // getChatShowControlMessageTypes cannot return null here because context is checked first,
        // but array2String would still return "" for an empty resource array.
        return array2String(getChatShowControlMessageTypes(context));
    }

    /**
     * 在消息列表中显示的控制消息的类型，对应R.array.msg_list_tab_types
     *
     * @param context
     * @return
     */
    public static int[] getMessageListTabShowControlMessageTypes(Context context) {
        if (context == null) {
            return null;
        }
        return context.getResources().getIntArray(R.array.msg_list_tab_types);
    }

    public static String getMessageListTabShowControlMessageTypesString(Context context) {
        if (context == null) {
            return null;
        }
        return array2String(getMessageListTabShowControlMessageTypes(context));
    }

    /**
     * 指定的消息类型在指定的会话界面是否显示，此方法仅对控制消息、系统消息有效
     *
     * @param context
     * @param chatType 会话类型
     *                 <p>
     *                 CHAT_TYPE_DOC_DOC = 1;-医生之间会话
     *                 CHAT_TYPE_DOC_PAT_CS = 2;-医生与患者之间的会话，
     *                 CHAT_TYPE_DOC_ASSIST_DOC = 3; -医生 与 名医/法医助理 之间的会话
     *                 CHAT_TYPE_PAT_PAT_ASSIST = 4; -患者 与 患者助理- 之间的会话
     *                 CHAT_TYPE_IM_SYSTEM_LIST = 5;-IM系统消息列表
     * @param msgType  msgName字段，对应chatType的不同值，有不同的取值范围
     */
    public static boolean needShowMessageIM(Context context, int chatType, int msgType) {
        if (context == null) {
            return false;
        }
        // 类型：IM系统消息列表
        if (5 == chatType) {
            int[] msgTypes = getMessageListTabShowControlMessageTypes(context);
            int length = msgTypes == null ? 0 : msgTypes.length;
            if (length < 1) {
                return false;
            } else {
                // The answer is whether msgType is among the resource values, as decided by
                // ArrayUtil.contains; an empty resource array already returned false above.
                return ArrayUtil.contains(msgTypes, msgType);
            }
        }
        return false;
    }
}
