/*
 * Drives the doctor and department selection screens. Each query runs through the model on the
 * RxJava IO scheduler, and its result arrives on the Android main thread. Callers attach views
 * with setDoctorView or setDepartmentView before loading. Doctor-page methods report to the doctor
 * view; department-page and config methods report to the department view. Recommended-doctor
 * lookups either ask the view to reload when the doctor is offline, or build ChatParams with the
 * scene and doctor id and open a robot or plain chat screen depending on the ability mask.
 */
package com.ixrovo.aidemedical.v7.presenter.fee;

import android.content.Context;

import com.ixrovo.aidemedical.v7.entities.fee.ConsultConfigDTO;
import com.ixrovo.aidemedical.v7.entities.fee.ConsultConfigResult;
import com.ixrovo.aidemedical.v7.entities.fee.ConsultDoctorResult;
import com.ixrovo.aidemedical.v7.entities.fee.QueryChargeDepartmentReq;
import com.ixrovo.aidemedical.v7.entities.fee.QueryChargeDoctorReq;
import com.ixrovo.aidemedical.v7.entities.fee.QueryConsultConfigParam;
import com.ixrovo.aidemedical.v7.entities.fee.QueryDoctorParam;
import com.ixrovo.aidemedical.v7.entities.fee.data.ChargeDepartListDataWrapper;
import com.ixrovo.aidemedical.v7.entities.fee.data.ChargeDoctorListDataWrapper;
import com.ixrovo.aidemedical.v7.model.fee.ChooseChargeDoctorModel;
import com.ixrovo.aidemedical.v7.model.fee.ChooseChargeDoctorModelImpl;
import com.ixrovo.consultation.connectionplug.Response;
import com.ixrovo.consultation.connectionplug.params.ChatParams;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ChooseChargeDoctorPresenter implements ChooseChargeDoctorContract.Presenter {
    /**
     * Every network query in this class goes through this single model instance.
     */
    private ChooseChargeDoctorModel mModel = new ChooseChargeDoctorModelImpl();

    /**
     * Null until setDoctorView is called and again after destroy; callbacks that check it do
     * nothing while it is null.
     */
    private ChooseChargeDoctorContract.DoctorView mDoctorView;
    private ChooseChargeDoctorContract.DepartmentView mDepartmentView;
    public void setDoctorView(ChooseChargeDoctorContract.DoctorView doctorView){
        this.mDoctorView = doctorView;
    }

    public void setDepartmentView(ChooseChargeDoctorContract.DepartmentView departmentView) {
        this.mDepartmentView = departmentView;
    }

    /**
     * Nothing is loaded here; loading starts only when the caller invokes one of the load methods.
     */
    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        // Subscriptions are not stored or disposed, so pending responses still arrive; clearing
        // the views makes the null-checked callbacks skip their updates.
        mDoctorView = null;
        mDepartmentView = null;
    }

    @Override
    public void loadChargeDoctorList(Context context, QueryChargeDoctorReq param) {
        if (mDoctorView != null) {
            // The loading indicator is shown before subscribing; both the success and the error
            // consumer dismiss it.
            mDoctorView.showLoadView();
        }
        // subscribeOn moves the request to the IO scheduler and observeOn brings results back to
        // the main thread, where the view may be touched.
        mModel.loadChargeDoctorList(context, param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChargeDoctorListDataWrapper>() {
                    @Override
                    public void accept(ChargeDoctorListDataWrapper data) throws Exception {
                        if (mDoctorView != null) {
                            mDoctorView.dismissLoadView();
                            mDoctorView.updateDoctorListView(data);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the doctor screen hides loading and shows its empty state
                        // instead of a list.
                        if (mDoctorView != null) {
                            mDoctorView.dismissLoadView();
                            mDoctorView.showEmpty();
                        }
                    }
                });
    }

    /**
     * 接口返回的consultConfig对应数据预Data对应, 取first configs
     * */
    @Override
    public void loadFreeDoctor(Context context, QueryConsultConfigParam param){
        // Unlike the list loaders, this request shows no loading indicator.
        mModel.queryFreeConsultConfig(context, param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ConsultConfigResult>>() {
                    @Override
                    public void accept(Response<ConsultConfigResult> response) throws Exception {
                        // Only the first config is used; for example, a list of three configs
                        // passes configs.get(0) on, while a missing result or an empty list falls
                        // to the else branch.
                        if(mDepartmentView != null && response.result != null && response.result.configs != null
                                && !response.result.configs.isEmpty()){
                            ConsultConfigDTO consultConfig = response.result.configs.get(0);
                            // The conversion runs before the view gets the object, so the view
                            // receives the transformed content.
                            consultConfig.transformContentData();
                            mDepartmentView.onDoctorDataLoad(consultConfig);
                        }else {
                            mDepartmentView.showToast("数据异常");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(mDepartmentView != null){
                            mDepartmentView.showToast("数据异常");
                        }
                    }
                });
    }

    @Override
    public void loadChargeDepartmentList(Context context, QueryChargeDepartmentReq param) {
        if (mDepartmentView != null) {
            mDepartmentView.showLoadView();
        }
        mModel.loadChargeDepartmentList(context, param).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ChargeDepartListDataWrapper>() {
            @Override
            public void accept(ChargeDepartListDataWrapper data) throws Exception {
                if (mDepartmentView != null) {
                    mDepartmentView.dismissLoadView();
                    mDepartmentView.updateDepartListView(data);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the department screen only hides loading; no empty state or toast is
                // shown, unlike the doctor list.
                if (mDepartmentView != null) {
                    mDepartmentView.dismissLoadView();
                }
            }
        });
    }

    @Override
    public void getRecommendDoctorInfoForDocPage(Context context, QueryDoctorParam param, ChatParams chatParams, int scene) {
        if(mDoctorView != null){
            mDoctorView.showLoadView();
        }
        // Same model query as the department-page variant; only the view receiving the outcome
        // differs.
        mModel.getRecommendDoctorInfo(context, param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ConsultDoctorResult>>() {
                    @Override
                    public void accept(Response<ConsultDoctorResult> response) throws Exception {
                        if(mDoctorView != null){
                            mDoctorView.dismissLoadView();
                            // A response without a result or doctorInfo gets a toast; the loading
                            // view has already been dismissed above.
                            if (response.result != null && response.result.doctorInfo != null) {
                                // An offline doctor cannot be chatted with, so the user is told
                                // and the view is asked to reload its data.
                                if(!response.result.doctorInfo.isDoctorOnLine()){
                                    mDoctorView.showToast("当前医生刚下班，请选择其他医生哦");
                                    mDoctorView.reloadData();
                                }else {
                                    // The builder starts from the caller's chatParams, then the
                                    // scene and the returned doctor's id are set on it.
                                    ChatParams.Builder builder = chatParams.newBuilder();

                                    builder.scene(scene)
                                            .doctorId(response.result.doctorInfo.doctorId);
                                    if(mDoctorView != null){
                                        // The mask decides the chat screen; for example, mask 1 or
                                        // 2 opens the robot chat, mask 4 opens the old chat.
                                        if(hasRobotFlag(response.result.doctorInfo.consultAbilityMask)){
                                            mDoctorView.jumpToRobotChatActivity(builder.build());
                                        }else {
                                            mDoctorView.jumpOldChatActivity(builder.build());
                                        }
                                    }
                                }
                            } else {
                                mDoctorView.showToast("网络异常");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors only hide loading here; the user gets no toast.
                        if(mDoctorView != null){
                            mDoctorView.dismissLoadView();
                        }
                    }
                });
    }

    @Override
    public void getRecommendDoctorInfoForDepartPage(Context context, QueryDoctorParam param, ChatParams chatParams, int scene) {
        if(mDepartmentView != null){
            mDepartmentView.showLoadView();
        }
        // Mirrors getRecommendDoctorInfoForDocPage step for step, but shows the loading, toasts,
        // reload and navigation on the department view.
        mModel.getRecommendDoctorInfo(context, param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ConsultDoctorResult>>() {
                    @Override
                    public void accept(Response<ConsultDoctorResult> response) throws Exception {
                        if(mDepartmentView != null){
                            mDepartmentView.dismissLoadView();
                            if (response.result != null && response.result.doctorInfo != null) {
                                if(!response.result.doctorInfo.isDoctorOnLine()){
                                    mDepartmentView.showToast("当前医生刚下班，请选择其他医生哦");
                                    mDepartmentView.reloadData();
                                }else {
                                    ChatParams.Builder builder = chatParams.newBuilder();

                                    builder.scene(scene)
                                            .doctorId(response.result.doctorInfo.doctorId);
                                    if(hasRobotFlag(response.result.doctorInfo.consultAbilityMask)){
                                        mDepartmentView.jumpToRobotChatActivity(builder.build());
                                    }else {
                                        mDepartmentView.jumpOldChatActivity(builder.build());
                                    }
                                }
                            } else {
                                mDepartmentView.showToast("网络异常");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(mDepartmentView != null){
                            mDepartmentView.dismissLoadView();
                        }
                    }
                });
    }

    /**
     * True when either of the two lowest bits is set: mask 2 (binary 10) gives true via the first
     * test, 5 (101) gives true via the second, and 4 (100) or 0 gives false.
     */
    private boolean hasRobotFlag(int mask){
        return (mask & 2) == 2 || (mask & 1) == 1;
    }
}
