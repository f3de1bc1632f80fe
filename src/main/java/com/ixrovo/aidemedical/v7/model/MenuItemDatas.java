/*
 * Builds the consultation title bar's more-menu from the flags of the latest context. One static
 * flag, shared by every caller in the process, remembers whether the doctor page may be shown.
 */
package com.ixrovo.aidemedical.v7.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话标题栏"更多"菜单的内容，由会话上下文的 renderInfo 决定：
 * 可结束时有"结束问诊"，可取消时有"取消问诊"，允许看医生主页时有"医生详情"；
 * 语音没有被配置关闭时有"语音播报"。
 */
public class MenuItemDatas {

    /** 最近一次会话上下文是否允许看医生主页 */
    private static boolean sShowDoctorDetail = true;

    /**
     * Only static members, so the class is never instantiated.
     */
    private MenuItemDatas() {
    }

    /**
     * 记下最近一次会话上下文的 dontShowMainPage。
     */
    public static void updateItemModel(boolean dontShowMainPage) {
        // The value is stored process-wide, so it also hides the doctor item in later menus whose
        // own argument would allow it.
        sShowDoctorDetail = !dontShowMainPage;
    }

    /**
     * @param voiceOn          语音功能可用（没有被全局配置 CloseUSC 关闭）
     * @param canClose         renderInfo.canClose
     * @param canCancel        renderInfo.canCancel
     * @param dontShowMainPage renderInfo.dontShowMainPage
     */
    public static List<MenuMoreItem> getDefaultMenu(Context context, boolean voiceOn, boolean canClose,
                                                    boolean canCancel, boolean dontShowMainPage) {
        List<MenuMoreItem> items = new ArrayList<MenuMoreItem>();
        // Both the stored flag and the argument must allow the item. For example,
        // updateItemModel(true) followed by getDefaultMenu(..., false) still leaves "医生详情" out.
        if (sShowDoctorDetail && !dontShowMainPage) {
            items.add(new MenuMoreItem(MenuMoreItem.TYPE_DOCTOR_DETAIL, "医生详情"));
        }
        if (voiceOn) {
            items.add(new MenuMoreItem(MenuMoreItem.TYPE_SPEECH_SOUND, "语音播报"));
        }
        if (canClose) {
            items.add(new MenuMoreItem(MenuMoreItem.TYPE_CLOSE, "结束问诊"));
        }
        if (canCancel) {
            items.add(new MenuMoreItem(MenuMoreItem.TYPE_CANCEL, "取消问诊"));
        }
        return items;
    }
}
