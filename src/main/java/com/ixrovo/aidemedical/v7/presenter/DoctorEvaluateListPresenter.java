/*
 * Pages through a doctor's consultation evaluations, fetching each page from DoctorDetailModelImpl
 * on an IO thread and handling the response on the Android main thread. loadAllEvaluateList
 * restarts at page 1 with a loading indicator, and loadMoreEvaluateList advances the shared page
 * counter before requesting. Any failure rolls that counter back by one, so the next load-more
 * asks for the same page again. The size of each returned page decides the footer: an empty page
 * ends loading, a short page removes the footer, and a full page keeps it. destroy clears the
 * view, after which the callbacks make no view calls.
 */
package com.ixrovo.aidemedical.v7.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.aidemedical.v7.entities.doctor.detail.ConsultEvaluateListResult;
import com.ixrovo.aidemedical.v7.model.impl.DoctorDetailModelImpl;
import com.ixrovo.aidemedical.v7.utils.Logger;
import com.ixrovo.consultation.connectionplug.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class DoctorEvaluateListPresenter implements DoctorEvaluateListContract.Presenter {
    public static final int LOAD_STATUS_COMPLETE = 1;
    public static final int LOAD_STATUS_DEFAULT = 0;
    public static final int LOAD_STATUS_LOADING = 2;
    /**
     * Used both as the requested page size and as the threshold for deciding whether more pages
     * may follow.
     */
    public static final int PAGE_SIZE = 10;
    private long mDoctorId;
    private DoctorDetailModelImpl mDoctorDetailModelImpl;
    /**
     * Starts at LOAD_STATUS_DEFAULT and is set to LOAD_STATUS_COMPLETE when a page comes back
     * empty.
     */
    private int mLoadStatus;
    private Context mContext;
    /**
     * The 1-based number of the last page requested; a failed request moves it back.
     */
    private int mPageIndex;
    private DoctorEvaluateListContract.View mView;

    public DoctorEvaluateListPresenter(Context context, DoctorEvaluateListContract.View view) {
        this.mContext = context;
        this.mView = view;
        this.mDoctorDetailModelImpl = new DoctorDetailModelImpl(context);
        this.mLoadStatus = LOAD_STATUS_DEFAULT;
    }

    public void start() {
    }

    public void loadMoreEvaluateList(long doctorId) {
        // Switches the footer to state 10001 before the request is sent.
        this.mView.updateFooterView(10001);
        // The counter moves forward before the request. For example, after page 1 has loaded this
        // asks for page 2, and a failure sets it back to 1.
        int pageIndex = this.mPageIndex + 1;
        this.mPageIndex = pageIndex;
        pageQueryConsultEvaluateInfo(doctorId, pageIndex, PAGE_SIZE);
    }

    public void loadAllEvaluateList(long doctorId) {
        this.mView.showLoading();
        this.mDoctorId = doctorId;
        // Resetting to 1 makes later load-more calls continue from page 2.
        this.mPageIndex = 1;
        pageQueryConsultEvaluateInfo(doctorId, 1, PAGE_SIZE);
    }

    public void pageQueryConsultEvaluateInfo(final long doctorId, final int pageIndex, final int pageSize) {
        this.mDoctorDetailModelImpl.pageQueryConsultEvaluateInfo(doctorId, pageIndex, pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<ConsultEvaluateListResult>>() {
            public void accept(Response<ConsultEvaluateListResult> response) throws Exception {
                // After destroy the view is null, so a late response is dropped without touching
                // the UI.
                if (DoctorEvaluateListPresenter.this.mView == null) {
                    return;
                }
                DoctorEvaluateListPresenter.this.mView.hideLoading();
                // A missing result and a non-zero code are both treated as failure.
                if (response.result == null || response.code != 0) {
                    DoctorEvaluateListPresenter.this.mPageIndex = DoctorEvaluateListPresenter.this.mPageIndex-1;
                    // An empty server message gives error type 1000 with empty text. Otherwise the
                    // type is 1001 and the server's message is passed on.
                    if (TextUtils.isEmpty(response.message)) {
                        DoctorEvaluateListPresenter.this.mView.showErrorView(1000, "");
                    } else {
                        DoctorEvaluateListPresenter.this.mView.showErrorView(1001, response.message);
                    }
                } else if (response.result != null) {
                    // The total count is bound even when this page holds no items.
                    DoctorEvaluateListPresenter.this.mView.bindEvaluateCountView(response.result.count);
                    // A null list counts as zero items.
                    int size = response.result.evaluateList == null ? 0 : response.result.evaluateList.size();
                    // An empty page ends paging and returns without adding anything to the list.
                    if (size < 1) {
                        DoctorEvaluateListPresenter.this.mLoadStatus = LOAD_STATUS_COMPLETE;
                        DoctorEvaluateListPresenter.this.mView.removeFooterView();
                        Logger.d("date load complete");
                        return;
                    } else if (size < PAGE_SIZE) {
                        DoctorEvaluateListPresenter.this.mView.removeFooterView();
                    } else {
                        // A full page of 10 keeps the footer so another page can be requested.
                        DoctorEvaluateListPresenter.this.mView.addFooterView();
                    }
                    DoctorEvaluateListPresenter.this.mView.addListView(response.result.evaluateList);
                }
            }
        }, new Consumer<Throwable>() {
            public void accept(Throwable th) throws Exception {
                // The rollback runs even after destroy; only the view calls depend on the view
                // being present.
                DoctorEvaluateListPresenter.this.mPageIndex = DoctorEvaluateListPresenter.this.mPageIndex-1;
                if (DoctorEvaluateListPresenter.this.mView != null) {
                    DoctorEvaluateListPresenter.this.mView.hideLoading();
                    DoctorEvaluateListPresenter.this.mView.showErrorView(1000, "");
                }
                th.printStackTrace();
            }
        });
    }

    public void destroy() {
        this.mView = null;
    }
}
