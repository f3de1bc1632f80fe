/*
 * Loads one coach's details for a coach screen. getCoachesInfo shows a loader and subscribes to
 * DoctorDetailModelImpl's stream on an io thread; on the main thread it hides the loader and shows
 * the result, or on failure turns the exception message into an error view. The presenter is also
 * the model's BaseDataChangeListener, and a ResponseEvent tagged CODE_GET_COACHES_INFO goes
 * through the same showCoachInfo and showErrorView calls. destroy only drops the view, after which
 * callbacks skip it.
 */
package com.ixrovo.aidemedical.v7.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.aidemedical.v7.entities.ResponseEvent;
import com.ixrovo.aidemedical.v7.entities.course.coach.CoachInfo;
import com.ixrovo.aidemedical.v7.model.BaseDataChangeListener;
import com.ixrovo.aidemedical.v7.model.RequestPoster;
import com.ixrovo.aidemedical.v7.model.impl.DoctorDetailModelImpl;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;
import com.ixrovo.aidemedical.v7.utils.Logger;
import com.ixrovo.consultation.connectionplug.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SpecificCoachPresenter implements SpecificCoachContract.Presenter, BaseDataChangeListener {

    private SpecificCoachContract.View mView;

    private Context mContext;

    private DoctorDetailModelImpl mDoctorDetailModelImpl;

    public SpecificCoachPresenter(Context context, SpecificCoachContract.View view) {
        mContext = context;
        mView = view;
        mDoctorDetailModelImpl = new DoctorDetailModelImpl(mContext, this);
    }


    @Override
    public void getCoachesInfo(long id) {
        // Without a view there is nowhere to show the loader or the result, so no request is made.
        if (mView == null) {
            Logger.e("the view is null");
            return;
        }
        mView.showLoadView();
        mDoctorDetailModelImpl.getCoachesInfo(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<CoachInfo>>() {
                    @Override
                    public void accept(Response<CoachInfo> response) throws Exception {
                        // response.result is shown as is, so showCoachInfo can get null here,
                        // whereas the onResponse path logs instead of showing a null result.
                        CoachInfo data = response.result;
                        if (mView != null) {
                            mView.dismissLoadView();
                            mView.showCoachInfo(data);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mView != null) {
                            mView.dismissLoadView();
                        }
                        handleThrowable(throwable);
                    }
                });
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        // 观察者 清理
        mView = null;
    }

    @Override
    public void onResponse(ResponseEvent responseEvent) {
        if (mView == null) {
            Logger.e("mView is null");
            return;
        }
        mView.dismissLoadView();
        // Events with any other request code only dismiss the loader.
        if (responseEvent.requestCode == SpecificCoachContract.Presenter.CODE_GET_COACHES_INFO) {
            handleGetCoachesInfo(responseEvent);
        }
    }

    private void handleGetCoachesInfo(ResponseEvent responseEvent) {
        // Success needs respCode 0 and a CoachInfo result. Example: respCode 0 with a result of
        // another type logs an error and shows nothing, the loader having already been dismissed.
        if (responseEvent != null && responseEvent.respCode == 0L) {
            CoachInfo data = (responseEvent.respResult != null
                    && responseEvent.respResult instanceof CoachInfo)?
                    (CoachInfo)responseEvent.respResult : null;
            if (data != null) {
                mView.showCoachInfo(data);
            } else {
                Logger.e("response event is null");
            }
        } else {
            // A failure with no description gets NETWORK_ERROR_NORMAL and an empty string; one
            // with text gets NETWORK_ERROR_FROM_SERVER and that text.
            if (TextUtils.isEmpty(responseEvent.respDesc)) {
                mView.showErrorView(SpecificCoachContract.View.NETWORK_ERROR_NORMAL, "");
            } else {
                mView.showErrorView(SpecificCoachContract.View.NETWORK_ERROR_FROM_SERVER, responseEvent.respDesc);
            }

        }
    }

    private void handleThrowable(Throwable throwable) {
        // The exception message is parsed as a JSON RequestPoster.Error; when that gives null,
        // only the loader is dismissed and no error view appears.
        RequestPoster.Error error = JsonUtil.json2Object(throwable.getMessage(), RequestPoster.Error.class);
        if (mView != null) {
            mView.dismissLoadView();
        }
        if (error != null && mView != null) {
            mView.showErrorView(error.errorCode, error.errorMessage);
        }
    }
}
