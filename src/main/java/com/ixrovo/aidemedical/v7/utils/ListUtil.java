/*
 * Collects list helpers: a checked index lookup, and converters that turn health-record report
 * models and image URLs into recycler item-info objects. The converters return null for null or
 * empty input, and otherwise a new list in input order.
 */
package com.ixrovo.aidemedical.v7.utils;

import android.util.Log;

import com.ixrovo.aidemedical.v7.entities.recycler.ICurrencyItemInfo;
import com.ixrovo.aidemedical.v7.entities.recycler.report.GeneReportItemInfo;
import com.ixrovo.aidemedical.v7.entities.recycler.report.PhyReportItemInfo;
import com.ixrovo.aidemedical.v7.entities.recycler.report.UserUploadReportImgsItemInfo;
import com.ixrovo.aidemedical.v7.entities.recycler.report.UserUploadReportItemInfo;
import com.ixrovo.aidemedical.v7.model.DignosisInfoModel;

import java.util.ArrayList;
import java.util.List;

public class ListUtil {

    /**
     * Throws IllegalArgumentException when index is greater than or equal to the list size.
     */
    public static <T> T findByIndex(List<T> list, int index) {
        // A null list counts as size 0, so any index throws IllegalArgumentException; a negative
        // index passes this check and is rejected by list.get instead.
        int size = list == null ? 0 : list.size();
        if (size <= index) {
            throw new IllegalArgumentException("list size <= index! size=" + size + ", index=" + index);
        }
        return list.get(index);
    }

    public static List<ICurrencyItemInfo> convert2ItemInfoDatas(List<DignosisInfoModel.Api_HEALTHRECORD_CommonReport> commonReports) {
        if (commonReports == null || commonReports.size() <= 0) {
            return null;
        }

        List<ICurrencyItemInfo> result = new ArrayList<ICurrencyItemInfo>();
        for (DignosisInfoModel.Api_HEALTHRECORD_CommonReport commonReport : commonReports) {
            // The reportType string picks the item class: PHY, GENE or USER_REPORT. Any other type
            // is skipped, so a non-empty input can still yield an empty list.
            if ("PHY".equals(commonReport.reportType)) {
                PhyReportItemInfo itemInfo = new PhyReportItemInfo(commonReport); 
                result.add(itemInfo);
                continue;
            }

            if ("GENE".equals(commonReport.reportType)) {
                GeneReportItemInfo itemInfo = new GeneReportItemInfo(commonReport);
                result.add(itemInfo);
                continue;
            }

            if ("USER_REPORT".equals(commonReport.reportType)) {
                UserUploadReportItemInfo itemInfo = new UserUploadReportItemInfo(commonReport);
                result.add(itemInfo);
                continue;
            }
        }
        return result;
    }

    public static List<UserUploadReportImgsItemInfo> convert2ImgsItemInfo(List<String> imgsUrIs) {
        if (imgsUrIs != null && imgsUrIs.size() >0) {
            List<UserUploadReportImgsItemInfo> result = new ArrayList<UserUploadReportImgsItemInfo>();
            for (String imgUrl : imgsUrIs) {
                // One item is added per entry, null URLs included.
                result.add(new UserUploadReportImgsItemInfo(imgUrl));
            }
            return result;
        }

        // Reached only for a null or empty list, which is logged and answered with null.
        Log.e("ListUtil", "User upload report imgs is null or 0");
        return null;
    }
}
