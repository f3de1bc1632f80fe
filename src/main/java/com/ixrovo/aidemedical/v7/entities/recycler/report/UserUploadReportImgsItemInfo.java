/*
 * Holds one uploaded picture's URL as a cell of the picture grid. Every instance reports the fixed
 * type 100, which lies outside the report row ids 1 to 3.
 */
package com.ixrovo.aidemedical.v7.entities.recycler.report;

import com.ixrovo.aidemedical.v7.entities.recycler.ICurrencyItemInfo;

/**
 * 用户上传报告里的一张图片，在报告图片网格中占一格。
 */
public class UserUploadReportImgsItemInfo implements ICurrencyItemInfo {

    /**
     * The only type ReprotItemImgsAdapter registers a delegate for.
     */
    public static final int TYPE = 100;

    public String imgUrl;

    public UserUploadReportImgsItemInfo(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
