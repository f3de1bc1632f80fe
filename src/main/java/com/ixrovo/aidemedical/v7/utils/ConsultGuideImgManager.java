/*
 * Holds the URIs of images collected while merging guide sheets in one shared list, kept for the
 * lifetime of a single instance. getInstance creates the instance and the list together, and
 * onDestroy clears and drops both so that the next getInstance starts empty.
 */
package com.ixrovo.aidemedical.v7.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 导诊单图片融合时保存图片URI的管理类
 */

public class ConsultGuideImgManager {

    private static ConsultGuideImgManager instance = null;

    public static ConsultGuideImgManager getInstance() {
        if (instance == null) {
            instance = new ConsultGuideImgManager();
            // The list is only created alongside a new instance, so addImg and getAllGuideImgs
            // must be reached through getInstance after any onDestroy.
            imgs = new ArrayList<>();
        }
        return instance;
    }

    private ConsultGuideImgManager() {

    }

    private static List<String> imgs;

    public List<String> getAllGuideImgs() {
        // Returns the live list itself, so callers see later additions and the clear done by
        // onDestroy.
        return imgs;
    }

    public void addImg(String uri) {
        imgs.add(uri);
    }

    public void onDestroy() {
        imgs.clear();
        imgs = null;
        instance = null;
    }
}
