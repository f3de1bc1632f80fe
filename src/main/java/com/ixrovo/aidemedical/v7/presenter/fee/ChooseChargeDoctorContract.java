/*
 * Declares the contract between the fee screens and their presenter. The presenter runs doctor,
 * department, recommended-doctor and consult-config queries, and reports back through two views.
 * Both views share the loading, toast, empty-state, reload and chat-navigation callbacks. One view
 * adds the doctor-list update, the other the department list and consult config.
 */
package com.ixrovo.aidemedical.v7.presenter.fee;

import android.content.Context;

import com.ixrovo.aidemedical.v7.BasePresenter;
import com.ixrovo.aidemedical.v7.BaseView;
import com.ixrovo.aidemedical.v7.entities.fee.ConsultConfigDTO;
import com.ixrovo.aidemedical.v7.entities.fee.QueryChargeDepartmentReq;
import com.ixrovo.aidemedical.v7.entities.fee.QueryChargeDoctorReq;
import com.ixrovo.aidemedical.v7.entities.fee.QueryConsultConfigParam;
import com.ixrovo.aidemedical.v7.entities.fee.QueryDoctorParam;
import com.ixrovo.aidemedical.v7.entities.fee.data.ChargeDepartListDataWrapper;
import com.ixrovo.aidemedical.v7.entities.fee.data.ChargeDoctorListDataWrapper;
import com.ixrovo.consultation.connectionplug.params.ChatParams;

public interface ChooseChargeDoctorContract {

    /**
     * Callbacks shared by both screens; the presenter calls showLoadView before a request and
     * dismissLoadView when it succeeds or fails.
     */
    interface BaseChargeView extends BaseView<Presenter>{

        void showLoadView();
        void dismissLoadView();
        /**
         * The presenter calls this instead of jumpOldChatActivity when the recommended doctor's
         * ability mask has either of its two lowest bits set.
         */
        void jumpToRobotChatActivity(ChatParams chatParams);

        void showEmpty();
        void showToast(String msg);
        void jumpOldChatActivity(ChatParams chatParams);
        /**
         * The presenter calls this right after a toast when the recommended doctor turns out to be
         * offline, so the list can be fetched again.
         */
        void reloadData();
    }

    /**
     * Screen that lists doctors; it receives the results of loadChargeDoctorList and
     * getRecommendDoctorInfoForDocPage.
     */
    interface DoctorView extends BaseChargeView{
        void dismissChargeDoctorListEmpty();
        void showChargeDoctorListEmpty();
        void updateDoctorListView(ChargeDoctorListDataWrapper data);
    }

    /**
     * Screen that lists departments; it receives the department list, the recommended-doctor
     * result for that page and the single consult config from loadFreeDoctor.
     */
    interface DepartmentView extends BaseChargeView{
        void updateDepartListView(ChargeDepartListDataWrapper data);
        void onDoctorDataLoad(ConsultConfigDTO consultConfig);
    }

    /**
     * Each request method takes a Context and hands it, with the request object, to the model
     * call.
     */
    interface Presenter extends BasePresenter{

        void loadChargeDoctorList(Context context, QueryChargeDoctorReq param);
        void getRecommendDoctorInfoForDocPage(Context context, QueryDoctorParam param, ChatParams chatParams, int scene);
        void getRecommendDoctorInfoForDepartPage(Context context, QueryDoctorParam param, ChatParams chatParams, int scene);
        void loadChargeDepartmentList(Context context, QueryChargeDepartmentReq param);
        /**
         * 获取问诊收费配置信息, 取first configs
         */
        void loadFreeDoctor(Context context, QueryConsultConfigParam param);
    }
}
