/*
 * Drives the quick inquiry screen by calling QuickInquiryModel with OnResponseListener callbacks
 * and turning each outcome into view calls. Each callback first checks whether destroy has cleared
 * mView; if so it logs and returns. Only the two hot-word loaders show the loading view
 * themselves; every request dismisses it on failure. The consulting-context and robot-course
 * requests hand their result to the view on success without dismissing the loading view, which
 * leaves that to the view's handler.
 */
package com.ixrovo.aidemedical.v7.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.entities.inquiry.BaseResult;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseAndGetConsultingContext;
import com.ixrovo.aidemedical.v7.entities.inquiry.ChooseDoctorQuery;
import com.ixrovo.aidemedical.v7.entities.inquiry.ConsultFeatures;
import com.ixrovo.aidemedical.v7.entities.inquiry.CourseOrderResult;
import com.ixrovo.aidemedical.v7.entities.inquiry.HotWords;
import com.ixrovo.aidemedical.v7.entities.inquiry.RecommendTagResult;
import com.ixrovo.aidemedical.v7.entities.inquiry.RecsysTagNode;
import com.ixrovo.aidemedical.v7.entities.inquiry.TagModel;
import com.ixrovo.aidemedical.v7.model.OnResponseListener;
import com.ixrovo.aidemedical.v7.model.impl.QuickInquiryModel;
import com.ixrovo.aidemedical.v7.utils.Logger;
import com.ixrovo.consultation.connectionplug.CameraPickerService;

import java.util.ArrayList;
import java.util.List;

public class QuickInquiryPresenter implements QuickInquiryContract.Presenter {
    private QuickInquiryContract.View mView;
    /**
     * Rebuilt by every getHotWordsLabel call and handed to the view whether or not that call
     * succeeded.
     */
    private List<TagModel> allTags;
    private QuickInquiryModel mModel;

    public QuickInquiryPresenter(Context context, QuickInquiryContract.View view) {
        this.mView = view;
        mModel = new QuickInquiryModel(context);
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        // Callbacks that arrive after this point log and return instead of touching the view.
        this.mView = null;
    }

    @Override
    public void getHotWordsLabel() {
        mView.showLoadView();
        // A fresh list on each call keeps repeated calls from piling up tags. A failed call
        // therefore still yields an empty list rather than null.
        allTags = new ArrayList<>();
        mModel.loadHotWords(new OnResponseListener<HotWords>() {
            @Override
            public void onComplete(boolean isSuccess, HotWords result, int errorCode, String message) {

                if (mView == null) {
                    Logger.e("mView is null");
                    return;
                }
                mView.dismissLoadView();
                // Tags are added only when the listener reports success and the value list exists.
                if (isSuccess && result != null && result.getValue() != null) {
                    List<TagModel> lableNames = new ArrayList<>();
                    for (int i = 0; i < result.getValue().size(); i++) {
                        // Only each hot word's name is kept in the tag.
                        lableNames.add(new TagModel(result.getValue().get(i).name));
                    }
                    allTags.addAll(lableNames);
                }
                // Runs on both branches, so a response without usable data shows an empty tag
                // list.
                mView.addTags(allTags);
            }

            @Override
            public void onError(int errorCode, String message) {
                if (mView == null) {
                    Logger.e("mView is null");
                    return;
                }
                mView.dismissLoadView();
                // On error the view still gets the list, which is empty at this point.
                mView.addTags(allTags);
            }
        });
    }

    @Override
    public void getDoctorLabel() {
        mView.showLoadView();
        // Uses the same hot-words request as getHotWordsLabel, but builds its tags into a local
        // list and leaves allTags untouched.
        mModel.loadHotWords(new OnResponseListener<HotWords>() {
            @Override
            public void onComplete(boolean isSuccess, HotWords result, int errorCode, String message) {
                if (mView == null) {
                    Logger.e("mView is null");
                    return;
                }
                mView.dismissLoadView();
                List<TagModel> lableNames = new ArrayList<>();
                if (isSuccess && result != null && result.getValue() != null) {
                    for (int i = 0; i < result.getValue().size(); i++) {
                        lableNames.add(new TagModel(result.getValue().get(i).name));
                    }
                }
                mView.addTags(lableNames);
            }

            @Override
            public void onError(int errorCode, String message) {
                if (mView == null) {
                    Logger.e("mView is null");
                    return;
                }
                // Passes null on error, unlike getHotWordsLabel, which passes an empty list. The
                // tags are set before the loading view is dismissed.
                mView.addTags(null);
                mView.dismissLoadView();
            }
        });
    }

    @Override
    public void initImagePicker(Activity activity, View anchorView, View hintView, CameraPickerService.Callback callback) {
        mModel.pickerImage(activity, anchorView, hintView, callback);
    }

    @Override
    public void handImagePicker(int pickerType, int resultCode, Intent data) {
        mModel.handImagePicker(pickerType, resultCode, data);
    }

    @Override
    public void chooseAndGetConsultingContext(ChooseDoctorQuery query, ConsultFeatures consultFeatures) {
        mModel.chooseAndGetConsultingContext(query, consultFeatures, new OnResponseListener<ChooseAndGetConsultingContext>() {
            @Override
            public void onComplete(boolean isSuccess, ChooseAndGetConsultingContext result, int errorCode, String message) {
                if (mView == null) {
                    Logger.e("mView is null");
                    return;
                }

                // On success the loading view stays up while the view handles the context.
                if (isSuccess && result != null) {
                    mView.handleConsultingContext(result);
                } else {
                    mView.dismissLoadView();
                    mView.showToast(R.string.get_doctor_context_failt);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (mView == null) {
                    Logger.e("mView is null");
                    return;
                }
                mView.dismissLoadView();
                mView.showToast(R.string.get_doctor_context_failt);
            }
        });
    }


    @Override
    public void getConsultTagService() {
        mModel.getConsultTagService(new OnResponseListener<RecommendTagResult>() {
            @Override
            public void onComplete(boolean isSuccess, RecommendTagResult result, int errorCode, String message) {
                if (mView == null) {
                    Logger.e("mView is null");
                    return;
                }
                mView.dismissLoadView();
                // Requires listener success, the result's own isSuccess flag and at least one
                // recommendation. For example, an empty recommendList falls through to null tags.
                if (isSuccess && result != null && result.isSuccess && result.recommendList != null && result.recommendList.size() > 0) {
                    mView.addTags(fromTagNodeToTagModel(result.recommendList));
                } else {
                    mView.addTags(null);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (mView == null) {
                    Logger.e("mView is null");
                    return;
                }
                mView.addTags(null);
                mView.dismissLoadView();
            }
        });
    }

    /**
     * Keeps only each node's tag, in the original order, in a list sized to match the input.
     */
    private List<TagModel> fromTagNodeToTagModel(List<RecsysTagNode> recsysTagNodeList) {
        List<TagModel> tagModels = new ArrayList<>(recsysTagNodeList.size());
        for (int i = 0; i < recsysTagNodeList.size(); i++) {
            RecsysTagNode node = recsysTagNodeList.get(i);
            TagModel model = new TagModel(node.tag);
            tagModels.add(model);
        }
        return tagModels;
    }

    @Override
    public void getRobotCourseList(String medicineId) {
        mModel.getRobotCourseList(medicineId, new OnResponseListener<CourseOrderResult>() {
            @Override
            public void onComplete(boolean isSuccess, CourseOrderResult response, int errorCode, String message) {
                if (mView == null) {
                    Logger.e("mView is null");
                    return;
                }
                // Success needs the listener flag, a non-null baseResult and that result's own
                // isSuccess flag.
                if (isSuccess && response != null && response.baseResult != null && response.baseResult.isSuccess) {
                    mView.handleGetRobotCourseListResult(response);
                } else {
                    mView.dismissLoadView();
                    mView.showToast(R.string.get_robot_course_fail);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (mView == null) {
                    Logger.e("mView is null");
                    return;
                }
                mView.dismissLoadView();
                mView.showToast(R.string.get_robot_course_fail);
            }
        });
    }

    @Override
    public void createConsultOrder(String courseID, String targetTip) {
        mModel.createConsultOrder(courseID, targetTip, new OnResponseListener<BaseResult>() {
            @Override
            public void onComplete(boolean isSuccess, BaseResult result, int errorCode, String message) {
                if (mView == null) {
                    Logger.e("mView is null");
                    return;
                }
                // The loading view is dismissed on both outcomes, before the robot IM screen is
                // opened or a failure toast is shown.
                mView.dismissLoadView();
                if (isSuccess && result != null && result.isSuccess) {
                    mView.startRobotImActivity();
                } else {
                    mView.showToast(R.string.create_robot_order_fail);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (mView == null) {
                    Logger.e("mView is null");
                    return;
                }
                mView.dismissLoadView();
                mView.showToast(R.string.create_robot_order_fail);
            }
        });
    }
}
