/*
 * Runs the base transfer, stops recognition and switches the view back to the Bai doctor. It
 * starts no listening of its own.
 */
package com.ixrovo.aidemedical.v7.ui.padoc.state;

/**
 * PA医生问诊状态：转诊中。停止识别，回到大白的样子，等转诊卡片（卡片列表）。
 */
public class TransferConsultingSate extends ChatState {

    public TransferConsultingSate(@Status int stateCode, ChatStateManager chatStateManager) {
        super(stateCode, chatStateManager);
    }

    @Override
    public void transfer(Object data) {
        super.transfer(data);
        getPADoctorDelegate().stopRecognize();
        getViewHolder().changToBaiDoctor();
    }
}
