/*
 * Defines the coach-info screen and its presenter: the view shows a loader, coach data or an
 * error, and the presenter exposes one request, getCoachesInfo, tagged CODE_GET_COACHES_INFO in
 * response events.
 */
package com.ixrovo.aidemedical.v7.presenter;

import com.ixrovo.aidemedical.v7.BasePresenter;
import com.ixrovo.aidemedical.v7.BaseView;
import com.ixrovo.aidemedical.v7.entities.course.coach.CoachInfo;

public interface SpecificCoachContract {

    interface View extends BaseView<Presenter> {

        int NETWORK_ERROR_NORMAL = 1000;
        int NETWORK_ERROR_FROM_SERVER = 1001;

        void showCoachInfo(CoachInfo info);
        void showErrorView(int errorCode, String description);
        void showLoadView();
        void dismissLoadView();

    }

    interface Presenter extends BasePresenter {

        int CODE_GET_COACHES_INFO = 101;

        void getCoachesInfo(long id);

    }

}
