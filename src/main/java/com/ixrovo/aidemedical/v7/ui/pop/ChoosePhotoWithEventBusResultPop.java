/*
 * Shows the same bottom sheet as ChoosePhotoPop, with the delete row hidden, but starts the
 * CameraPickerService without a callback object, so no image paths come back through this class.
 * Take photo and album each call pickImage with fixed arguments and then close the sheet. Cancel
 * only closes it, and a touch released above the sheet's content also closes it.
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

/**
 * @Brief 选择相机相册Pop(eventbus回调)
 */

public class ChoosePhotoWithEventBusResultPop extends PopupWindow implements View.OnClickListener, View.OnTouchListener {

    private View view;
    private Context context;
    ChoosePhotoPop.CameraPopCallback cameraPopCallback;
    private CameraPickerService cameraPickerService;


    public ChoosePhotoWithEventBusResultPop(final Context context) {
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
                // This is the same seven-argument call as the album branch except for the first
                // two arguments: 1 and 1 here against 0 and 0 there.
                cameraPickerService.pickImage(context, 1, 1, true, 1, null, 0);
            } else if (id == R.id.btn_pick_photo) { // 相册
                cameraPickerService.pickImage(context, 0, 0, true, 1, null, 0);
            }
            // Reached by every button, including cancel and the hidden delete button.
            ChoosePhotoWithEventBusResultPop.this.dismiss();
        }
    };

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The top of pop_layout and event.getY share the content view's frame, so a release above
        // that top closes the sheet.
        int height = view.findViewById(R.id.pop_layout).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                dismiss();
            }
        }
        // Every touch on the content view is consumed here.
        return true;
    }

    public void showWindowDown(View view) {
        // The height stays wrap-content; nothing resizes the window after it is shown.
        showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);//显示窗口
    }
}
