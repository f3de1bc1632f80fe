/*
 * Forwards each contract call unchanged to UplocalReportModelImpl, with sendImReport going to the
 * model's sendImReportCard. The view is handed to the model in the constructor, and this class has
 * no way back to the view, so any display of results is up to the model; start and destroy do
 * nothing.
 */
package com.ixrovo.aidemedical.v7.presenter;

import android.content.Context;
import android.content.Intent;

import com.ixrovo.aidemedical.v7.model.IUploalLocalReportModel;
import com.ixrovo.aidemedical.v7.model.SendCommonImCardModel;
import com.ixrovo.aidemedical.v7.model.impl.UplocalReportModelImpl;

import java.util.List;

/**
 * 思路应该是：这个类对应显示view，而对应数据处理、数据层面的工作则交给model类。
 * 此典型的MVP开发思路。
 */
public class UploadLocalReportPresenter implements UploadLocalReportContract.Presenter{

    private Context context;
    private UploadLocalReportContract.View mView;
    private IUploalLocalReportModel model;

    public UploadLocalReportPresenter(Context context, UploadLocalReportContract.View view){
        this.context = context;
        this.mView = view;
        this.model = new UplocalReportModelImpl(context, view);
    }

    @Override
    public void handImagePicker(int requestCode, int resultCode, Intent data) {
        model.handImagePicker(requestCode,resultCode,data);
    }

    @Override
    public void uploadTfsImgs(List<String> imagePathList) {
        model.uploadTfsImgs(imagePathList);
    }

    /**
     * Arguments pass through in order, whatever their names here; the contract calls them msgId,
     * uid and imageBase64.
     */
    @Override
    public void sendReportImgs(String id, String imageId, String descri) {
        model.sendReportImgs(id,imageId,descri);
    }

    @Override
    public void getConsultingContext(String recordId) {
        model.getConsultingContext(recordId);
    }

    @Override
    public void sendImReport(SendCommonImCardModel.Api_DOLPHIN_IMCardMsg req) {
        model.sendImReportCard(req);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }

}
