/*
 * Steps of uploading a local report: picker result, image upload, report submission, consultation
 * context lookup and card send. Every method returns void.
 */
package com.ixrovo.aidemedical.v7.model;

import android.content.Intent;

import java.util.List;

/**
 * 上传本地报告：选图结果、压缩上传图片、提交报告，再把报告卡片发给医生。结果回给页面。
 */
public interface IUploalLocalReportModel {

    void handImagePicker(int requestCode, int resultCode, Intent data);

    void uploadTfsImgs(List<String> urls);

    void sendReportImgs(String doctorId, String doctorName, String imgs);

    void getConsultingContext(String doctorId);

    void sendImReportCard(SendCommonImCardModel.Api_DOLPHIN_IMCardMsg params);
}
