/*
 * Defines what the doctor evaluation list page shows: loading and error states, the total count,
 * pages of evaluations appended in order, and a footer that tracks whether more pages remain. The
 * presenter adds no methods to BasePresenter.
 */
package com.ixrovo.aidemedical.v7.presenter;

import com.ixrovo.aidemedical.v7.BasePresenter;
import com.ixrovo.aidemedical.v7.BaseView;
import com.ixrovo.aidemedical.v7.entities.doctor.EvaluateInfo;

import java.util.List;

/**
 * 医生全部评价页与其 presenter 的约定。
 */
public interface DoctorEvaluateListContract {

    /**
     * The footer is added while a next page exists, updated during a load, and removed at the last
     * page.
     */
    interface View extends BaseView<Presenter> {

        /** msgType 1000：服务端未给说明；1001：msg 为服务端说明。 */
        void showErrorView(int msgType, String msg);

        void showLoading();

        void hideLoading();

        /** 评价总数。 */
        void bindEvaluateCountView(long count);

        /** 追加一页评价。 */
        void addListView(List<EvaluateInfo> infoList);

        /** 还有下一页：显示"上拉加载更多"。 */
        void addFooterView();

        /** 已是最后一页：去掉底部并停止自动加载。 */
        void removeFooterView();

        /** 10001 加载中，10002 恢复"上拉加载更多"。 */
        void updateFooterView(int state);
    }

    interface Presenter extends BasePresenter {
    }
}
