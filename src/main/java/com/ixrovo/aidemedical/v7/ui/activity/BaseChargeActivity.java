/*
 * Gives the charge doctor and department pages a shared questioner view model for the non-robot
 * consult path, and a back action that closes only the current page.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import com.ixrovo.aidemedical.v7.BaseFragmentActivity;
import com.ixrovo.aidemedical.v7.ui.vmodel.ChoiceQuestionerViewModel;

/**
 * 收费医生 / 科室选择页的基类。选中的医生不走机器人时，子类把问诊交给
 * mChoiceQuestionerViewModel（与选择就诊人页相同的问诊流程）。
 */
public abstract class BaseChargeActivity extends BaseFragmentActivity {

    /**
     * Made by the subclass in initData.
     */
    protected ChoiceQuestionerViewModel mChoiceQuestionerViewModel;

    /**
     * 返回上一页：只关闭本页。问诊各页的关闭广播（ConsultingGuideActivity.ACTION_FINISH_MYSELF_FROM_CQ）
     * 只在进入聊天页时由子类发出，这里不发。
     */
    public void finishWithoutSendFinishBroadcast() {
        // A plain finish with no broadcast, so the earlier consult pages stay open.
        finish();
    }
}
