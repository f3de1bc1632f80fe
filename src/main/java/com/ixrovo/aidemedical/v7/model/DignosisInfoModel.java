package com.ixrovo.aidemedical.v7.model;

import java.util.List;

/**
 * healthrecord.getCommonReportList 的返回：用户的健康报告列表。
 * JSON 键与字段名一致，例如
 * {"value":[{"reportType":"USER_REPORT","reportId":"r1","personName":"张三","reportIMGs":"u1,u2","gmtCreate":"1500000000"}]}
 */
public class DignosisInfoModel {

    public List<Api_HEALTHRECORD_CommonReport> value;

    /**
     * One report of any type.
     */
    public static class Api_HEALTHRECORD_CommonReport {
        /*报告类型：PHY 体检、GENE 基因、USER_REPORT 用户上传*/
        public String reportType;
        public String reportId;
        public String reportName;
        /*报告所属人*/
        public String personName;
        /*报告图片，逗号分隔*/
        public String reportIMGs;
        /*创建时间，秒级时间戳的十进制字符串*/
        public String gmtCreate;
        /*体检报告详情，PHY 报告才有*/
        public Api_HEALTHRECORD_PhyExamReport phyExamReport;
        /*基因报告详情，GENE 报告才有*/
        public Api_HEALTHRECORD_GeneReport geneReport;
    }

    public static class Api_HEALTHRECORD_PhyExamReport {
        /*体检单号*/
        public String checkNO;
        /*体检日期，秒级时间戳的十进制字符串*/
        public String checkDate;
        /*体检机构*/
        public String checkName;
        /*报告编码，逗号分隔*/
        public String reportCodes;
    }

    public static class Api_HEALTHRECORD_GeneReport {
        /*检测项目名*/
        public String reportName;
    }
}
