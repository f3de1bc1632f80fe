/*
 * Loads a doctor's home page through DoctorDetailModelImpl on an IO thread and delivers the result
 * on the main thread. The loading view is dismissed before the data or the error is shown. An
 * error message is read as a RequestPoster.Error, with a fixed fallback when it cannot be read.
 * Each subscription is kept in one CompositeDisposable so that destroy can stop pending loads.
 */
package com.ixrovo.aidemedical.v7.presenter;

import android.content.Context;

import com.ixrovo.aidemedical.v7.entities.doctor.DoctorHomePageResult;
import com.ixrovo.aidemedical.v7.model.RequestPoster;
import com.ixrovo.aidemedical.v7.model.impl.DoctorDetailModelImpl;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.Logger;
import com.ixrovo.consultation.connectionplug.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 医生主页 presenter：请求医生主页，结果在主线程交给页面；页面销毁后不再回调。
 */
public class DoctorDetailPresenter implements DoctorDetailContract.Presenter {

    private static final String TAG = "DoctorDetailPresenter";

    private DoctorDetailContract.View mView;
    private final DoctorDetailModelImpl mModel;
    /**
     * Holds every load subscription; destroy clears it.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public DoctorDetailPresenter(Context context, DoctorDetailContract.View view) {
        mView = view;
        mModel = new DoctorDetailModelImpl(context);
        mView.setPresenter(this);
    }

    @Override
    public void loadDoctorHomePageInfoH5(long doctorId) {
        // After destroy, a load is ignored before any loading view is shown.
        if (mView == null) {
            return;
        }
        mView.showLoadView();
        mDisposables.add(mModel.getDoctorHomePageInfo(doctorId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<DoctorHomePageResult>>() {
                    @Override
                    public void accept(Response<DoctorHomePageResult> response) throws Exception {
                        // Checked again because the view may be released between subscribing and
                        // delivery.
                        if (mView == null) {
                            return;
                        }
                        mView.dismissLoadView();
                        // response.result is passed on without a null check.
                        mView.onDoctorHomePageInfoH5(response.result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e(TAG, "loadDoctorHomePageInfoH5: " + throwable.getMessage());
                        if (mView == null) {
                            return;
                        }
                        mView.dismissLoadView();
                        RequestPoster.Error error = parseError(throwable);
                        mView.showErrorView(error.errorCode, error.errorMessage);
                    }
                }));
    }

    /**
     * 请求失败的错误信息是 RequestPoster.Error 的 JSON；读不出时按服务端错误（1000）处理。
     */
    private static RequestPoster.Error parseError(Throwable throwable) {
        RequestPoster.Error error = null;
        // Any RuntimeException from parsing leaves error null, so it falls through to the default
        // below.
        try {
            error = JsonUtil.json2Object(throwable.getMessage(), RequestPoster.Error.class);
        } catch (RuntimeException ignored) {
        }
        // For example, a message that is not an error JSON gives errorCode 1000 with an empty
        // message.
        if (error == null) {
            error = new RequestPoster.Error();
            error.errorCode = 1000;
            error.errorMessage = "";
        }
        return error;
    }

    @Override
    public void start() {
    }

    @Override
    public void destroy() {
        mView = null;
        // clear disposes pending subscriptions but leaves the container usable, unlike dispose.
        mDisposables.clear();
    }
}
