/*
 * Bottom sheet that lets the user take a photo or pick one from the album while drawing for a
 * robot node. Both choices go to the CameraPickerService from ConnPlug, using the limit from the
 * CameraPopCallback. Picked paths go to choosePhotoResult, and cancel asks the callback to
 * dismiss. Every dismissal, by any path, ends with finishActiivtyByPop. The callback must be set
 * before the user taps; without it, taps do nothing.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.consultation.connectionplug.CameraPickerService;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import java.util.List;

/**
 * 定制机器人画图时选择拍照or相册
 */

public class RobotNodeChoosePhotoPop extends PopupWindow implements View.OnClickListener {

    private Context context;

    private View view;
    CameraPopCallback cameraPopCallback;

    /**
     * Fetched in the constructor before init, so it is ready before any button can be tapped.
     */
    private CameraPickerService cameraPickerService;

    public void setCameraPopCallback(CameraPopCallback cameraPopCallback) {
        this.cameraPopCallback = cameraPopCallback;
    }

    public RobotNodeChoosePhotoPop(Context context) {
        super(context);
        this.context = context;
        cameraPickerService = ConnPlug.get().getCameraPickerService();
        init(context);
    }

    private void init(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.pop_photo_choose_type, null);

        LinearLayout llShowDel = view.findViewById(R.id.ll_show_del);
        // The delete row is hidden, so of the four buttons wired below only take, pick and cancel
        // can be reached.
        llShowDel.setVisibility(View.GONE);

        TextView btn_delete = (TextView) view.findViewById(R.id.btn_del_photo);
        TextView btn_takephoto = (TextView) view.findViewById(R.id.btn_take_photo);
        TextView btn_pickphoto = (TextView) view.findViewById(R.id.btn_pick_photo);
        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);

        // popItemClick is set by a field initializer, which runs right after super(context) and
        // before the rest of the constructor, so it is already non-null here.
        btn_cancel.setOnClickListener(popItemClick);
        btn_pickphoto.setOnClickListener(popItemClick);
        btn_takephoto.setOnClickListener(popItemClick);
        btn_delete.setOnClickListener(popItemClick);

        setContentView(view);
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.PopupAnimation);
        // A translucent background color that fills the popup behind the inflated layout.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent_50)));

        // Runs on every dismissal, whether from the callback, the system or anything else, so
        // finishActiivtyByPop fires in each case.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(cameraPopCallback != null) {
                    cameraPopCallback.finishActiivtyByPop();
                }
            }
        });
    }

    /**
     * 在底部居中显示popupWindow
     */
    public void showWindowDown(View parent) {
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {

    }

    View.OnClickListener popItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Take and pick share one flow and differ only in the third argument to pickImage: 1
            // for take, 0 for pick.
            int id = v.getId();
            if (id == R.id.btn_take_photo) {
                if (cameraPopCallback == null) {
                    return;
                }

                cameraPickerService.pickImage(context, cameraPopCallback.getMaxChooseCount(), 1, new CameraPickerService.Callback() {
                    @Override
                    public void onImagePickerFinish(List<String> filePaths) {
                        // Reads the field when the picker finishes, not when the tap happened, so
                        // the callback current at that moment gets the paths.
                        cameraPopCallback.choosePhotoResult(filePaths);
                    }
                });

            } else if (id == R.id.btn_pick_photo) {
                if (cameraPopCallback == null) {
                    return;
                }

                cameraPickerService.pickImage(context, cameraPopCallback.getMaxChooseCount(), 0, new CameraPickerService.Callback() {
                    @Override
                    public void onImagePickerFinish(List<String> filePaths) {
                        cameraPopCallback.choosePhotoResult(filePaths);
                    }
                });

            } else if (id == R.id.btn_cancel) {
                if (cameraPopCallback == null) {
                    return;
                }
                // Cancel does not close the popup itself; closing is left to the callback.
                cameraPopCallback.dismissChoosePhotoPop();
            }
        }
    };

    public interface CameraPopCallback {
        void choosePhotoResult(List<String> result);
        void dismissChoosePhotoPop();
        void finishActiivtyByPop();
        int getMaxChooseCount();

    }
}
