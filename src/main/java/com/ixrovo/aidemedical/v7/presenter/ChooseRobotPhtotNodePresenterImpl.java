/*
 * Uploads the images picked in a robot photo node through the host's image loader service and
 * reports the outcome through ChooseRobotNodePresenterCallback. On success, the callback gets the
 * picked local paths and the returned remote addresses.
 */
package com.ixrovo.aidemedical.v7.presenter;

import android.content.Context;

import com.ixrovo.aidemedical.v7.entities.consulting.RobotNodeUploadImgInfo;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.UploadImgsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片由宿主上传，成功时把本地地址和上传后的地址一起交给页面。
 */
public class ChooseRobotPhtotNodePresenterImpl implements ChooseRobotPhotoNodePresenter {

    /**
     * For each completed upload, exactly one of these two methods is called.
     */
    public interface ChooseRobotNodePresenterCallback {
        void uploadSuccess(RobotNodeUploadImgInfo info);

        void uploadFail();
    }

    private final Context mContext;
    private final ChooseRobotNodePresenterCallback mCallback;

    public ChooseRobotPhtotNodePresenterImpl(Context context, ChooseRobotNodePresenterCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    public void uploadImg2Tfs(final List<String> localUrls) {
        ConnPlug.get().getImageLoaderService().tfsUploadImsgs(localUrls, new UploadImgsListener() {
            @Override
            public void onComplete(boolean success, List<String> remoteUrls, int code, String msg) {
                // A failure flag, a null list and an empty list all count as failure. A non-empty
                // remote list counts as success even if it is shorter than localUrls.
                if (!success || remoteUrls == null || remoteUrls.isEmpty()) {
                    mCallback.uploadFail();
                    return;
                }
                RobotNodeUploadImgInfo info = new RobotNodeUploadImgInfo();
                // The local list is copied, so later changes by the caller do not reach info. The
                // remote list is kept as given.
                info.localUrls = new ArrayList<>(localUrls);
                info.tfsUrls = remoteUrls;
                mCallback.uploadSuccess(info);
            }
        });
    }
}
