/*
 * Shows a photo-source overlay inside a caller-given parent view and routes its buttons to the
 * camera picker service from ConnPlug or to the caller's Callback. showTakePhotoRobotNodeView
 * inflates the layout, stretches it over the parent, blocks touches to views beneath it and wires
 * every button to the single popItemClick listener. The camera and album buttons call pickImage
 * with the callback's maximum count and a source code. Cancel asks the callback for an empty photo
 * node. setCallback must run before the buttons do anything, because each branch returns early
 * while callback is null, and dismiss detaches the overlay and clears the showing flag.
 */
package com.ixrovo.aidemedical.v7.ui.vmodel.consulting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.consultation.connectionplug.CameraPickerService;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import java.util.List;

/**
 * Description：拍照上传控件管理<br>
 */

public class TakePhotoRobotNodeManager {

    /**
     * Source codes passed to pickImage: 0 for the album button and 1 for the camera button.
     */
    private static final int FROM_LOCAL = 0;
    private static final int FROM_CAMERA = 1;

    /**
     * Set true only at the end of showTakePhotoRobotNodeView and set false only in dismiss; button
     * clicks leave it unchanged.
     */
    private boolean isShowing = false;
    private View contentView;

    private Context context;
    private CameraPickerService cameraPickerService;
    Callback callback;

    public TakePhotoRobotNodeManager(Context context) {
        this.context = context;
        cameraPickerService = ConnPlug.get().getCameraPickerService();
    }

    public void showTakePhotoRobotNodeView(ViewGroup parentView) {

        // Inflated without a root so that addView below attaches it with explicit layout params.
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_photo_choose_type, null);
        // Returning true consumes every touch, so taps on the semi-transparent area never reach
        // the views underneath.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        contentView.setBackgroundColor(context.getResources().getColor(R.color.transparent_50));
        // Both -1 values are MATCH_PARENT, so the overlay covers the whole parent.
        parentView.addView(contentView, new ViewGroup.LayoutParams(-1, -1));

        LinearLayout ll_show_del = (LinearLayout) contentView.findViewById(R.id.ll_show_del);
        // The delete row is hidden. Its button still gets popItemClick, but the listener has no
        // branch for its id, so its clicks do nothing.
        ll_show_del.setVisibility(View.GONE);
        TextView btn_del_photo = (TextView) contentView.findViewById(R.id.btn_del_photo);
        TextView btn_pick_from_camera = (TextView) contentView.findViewById(R.id.btn_take_photo);
        TextView btn_pick_from_local = (TextView) contentView.findViewById(R.id.btn_pick_photo);
        TextView btn_cancel = (TextView) contentView.findViewById(R.id.btn_cancel);

        btn_cancel.setOnClickListener(popItemClick);
        btn_pick_from_local.setOnClickListener(popItemClick);
        btn_pick_from_camera.setOnClickListener(popItemClick);
        btn_del_photo.setOnClickListener(popItemClick);

        // Calling this again while the overlay is shown adds another overlay, and contentView then
        // refers only to the newest one, so check isShowing first.
        isShowing = true;
    }

    View.OnClickListener popItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Branches on the clicked view's id; any id other than the camera, album and cancel
            // buttons falls through with no effect.
            int i = v.getId();
            if (i == R.id.btn_take_photo) {
                /*
                 * 监听拍照按钮,调用相机
				 */
                if (null == callback) {
                    return;
                }
                // The limit is read from the callback on every click, so the callback can change
                // it between picks.
                cameraPickerService.pickImage(context, callback.getMaxChooseCount(), FROM_CAMERA, false, 2, new CameraPickerService.Callback() {
                    @Override
                    public void onImagePickerFinish(List<String> imagePaths) {

                    }
                }, 1);
            } else if (i == R.id.btn_pick_photo) {
                /*
                 * 监听相册按钮
				 */
                if (null == callback) {
                    return;
                }
                cameraPickerService.pickImage(context, callback.getMaxChooseCount(), FROM_LOCAL, false, 2, new CameraPickerService.Callback() {
                    @Override
                    public void onImagePickerFinish(List<String> imagePaths) {

                    }
                }, 1);
            } else if (i == R.id.btn_cancel) {
                /*
                 * 点击取消按钮,发送空图片节点
				 */
                if (null == callback) {
                    return;
                }
                // Cancel does not dismiss the overlay itself; removing it is left to the caller
                // through dismiss.
                callback.sendEmptyPhotoNode();
            }
        }
    };

    /**
     * 返回当前是否打开
     */
    public boolean isShowing() {
        return isShowing;
    }

    public void dismiss() {
        // The parent check lets dismiss run before any show, or twice in a row, without error.
        if (contentView != null && contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        contentView = null;
        isShowing = false;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Implemented by the owner: getMaxChooseCount is read on each camera or album pick, and
     * sendEmptyPhotoNode is called when cancel is pressed.
     */
    public interface Callback {

        int getMaxChooseCount();

        void sendEmptyPhotoNode();

        void choosePhotoResult(List<String> mSelectPath);
    }

}
