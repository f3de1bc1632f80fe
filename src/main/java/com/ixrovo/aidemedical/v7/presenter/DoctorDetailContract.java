/*
 * Defines the doctor home page contract: the presenter loads a page by doctor id, and the view
 * shows a loading state, then either the data or an error.
 */
package com.ixrovo.aidemedical.v7.presenter;

import com.ixrovo.aidemedical.v7.BasePresenter;
import com.ixrovo.aidemedical.v7.BaseView;
import com.ixrovo.aidemedical.v7.entities.doctor.DoctorHomePageResult;

/**
 * 医生主页与其 presenter 的约定。
 */
public interface DoctorDetailContract {

    interface View extends BaseView<Presenter> {

        /** 医生主页数据到达（simpleDoctorInfo、首屏评价、评价总数）。 */
        void onDoctorHomePageInfoH5(DoctorHomePageResult result);

        /**
         * Paired with dismissLoadView around each load, on both the success and the error path.
         */
        void showLoadView();

        void dismissLoadView();

        /** 请求失败：code 为服务端的 errorCode，msg 为其 errorMessage（可能为空）。 */
        void showErrorView(int code, String msg);
    }

    interface Presenter extends BasePresenter {

        /** 加载医生主页（doctormanager.getDoctorHomePageInfoH5）。 */
        void loadDoctorHomePageInfoH5(long doctorId);
    }
}
