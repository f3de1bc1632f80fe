/*
 * Shows a bottom sheet that offers to take a photo or pick from the album and passes the chosen
 * image paths to a CameraPopCallback. The picker is the CameraPickerService that ConnPlug supplies
 * when the popup is built. The callback set through setCameraPopCallback provides the maximum
 * count and receives the paths through the picker's own callback. Button presses close the sheet,
 * and so does a touch released above the sheet's content.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.consultation.connectionplug.CameraPickerService;
import com.ixrovo.consultation.connectionplug.ConnPlug;

import java.util.List;

/**
 * @Brief 选择相机相册Pop
 */

public class ChoosePhotoPop extends PopupWindow implements View.OnClickListener,View.OnTouchListener {

    private View view;
    private Context context;
    /**
     * Must be set before the take-photo button is used; the album button checks it for null first.
     */
    CameraPopCallback cameraPopCallback;
    private CameraPickerService cameraPickerService;

    public interface CameraPopCallback {

        /**
         * 获得图片回调
         */
        public void choosePhotoResult(List<String> list);

        public int getMaxChooseCount();
    }

    public ChoosePhotoPop(final Context context) {
        super(context);
        this.context = context;
        cameraPickerService = ConnPlug.get().getCameraPickerService();
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.pop_photo_choose_type, null);
        LinearLayout llShowDel = view.findViewById(R.id.ll_show_del);
        TextView delBtn = view.findViewById(R.id.btn_del_photo);
        // The delete row is hidden, so its button's listener cannot be reached from this sheet.
        llShowDel.setVisibility(View.GONE);
        TextView takeBtn = view.findViewById(R.id.btn_take_photo);
        TextView pickBtn = view.findViewById(R.id.btn_pick_photo);
        TextView cancelBtn = view.findViewById(R.id.btn_cancel);

        // 取消按钮
        cancelBtn.setOnClickListener(popItemClick);
        // 相册选择
        pickBtn.setOnClickListener(popItemClick);
        // 拍照
        takeBtn.setOnClickListener(popItemClick);
        // 删除
        delBtn.setOnClickListener(popItemClick);
        // Touches on the whole content view go to onTouch, which closes the sheet when a touch is
        // released above the buttons.
        view.setOnTouchListener(this);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(
                R.color.transparent_50));
        this.setBackgroundDrawable(dw);
    }

    // 按钮点击
    View.OnClickListener popItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_take_photo) { // 拍照
                // The third argument is 1 here and 0 in the album branch. The picker reports paths
                // through onImagePickerFinish, which forwards them to the stored callback.
                cameraPickerService.pickImage(context, cameraPopCallback.getMaxChooseCount(), 1, new CameraPickerService.Callback() {
                    @Override
                    public void onImagePickerFinish(List<String> resultPaths) {
                        cameraPopCallback.choosePhotoResult(resultPaths);
                    }
                });
            } else if (id == R.id.btn_pick_photo) { // 相册
                // Without a callback, the album branch returns before dismiss, so the sheet stays
                // open.
                if(cameraPopCallback == null){
                    return;
                }
                cameraPickerService.pickImage(context, cameraPopCallback.getMaxChooseCount(), 0, new CameraPickerService.Callback() {
                    @Override
                    public void onImagePickerFinish(List<String> resultPaths) {
                        cameraPopCallback.choosePhotoResult(resultPaths);
                    }
                });
            }
            // Cancel and delete reach only this dismiss.
            ChoosePhotoPop.this.dismiss();
        }
    };

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The top of pop_layout is in the content view's coordinates, the same frame as
        // event.getY, so a smaller y means a touch above the sheet.
        int height = view.findViewById(R.id.pop_layout).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                dismiss();
            }
        }
        // Returns true for every event, so the content view consumes every touch it receives.
        return true;
    }

    public void setCameraPopCallback(CameraPopCallback cameraPopCallback) {
        this.cameraPopCallback = cameraPopCallback;
    }

    public void showWindowDown(View view) {
        // Unlike BasePopWindow.showWindowDown, this keeps the wrap-content height when shown.
        showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);//显示窗口
    }
}
