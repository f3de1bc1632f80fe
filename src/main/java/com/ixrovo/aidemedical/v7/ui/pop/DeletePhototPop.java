/*
 * Shows a bottom sheet with delete and cancel actions for one photo. The caller stores the tapped
 * position with setClickPosition and a DeletePhotoCallback with setCallback before showing, and
 * delete hands that position back to the callback. Both actions close the pop, but only delete
 * reaches the callback.
 */
package com.ixrovo.aidemedical.v7.ui.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.R;

public class DeletePhototPop extends PopupWindow {
    private Context context;
    /**
     * Stays -1 until setClickPosition is called, and that -1 is what the callback receives if
     * delete is tapped first.
     */
    private int clickPosition = -1;

    public DeletePhototPop(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_delete_grid_img, null);
        if (view == null) {
            return;
        }
        TextView delete = (TextView) view.findViewById(R.id.delete_img);
        TextView cancel = (TextView) view.findViewById(R.id.cancel_action);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, delete just closes the pop.
                if (callback != null) {
                    callback.deletePhotoPosition(clickPosition);
                }
                DeletePhototPop.this.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeletePhototPop.this.dismiss();
            }
        });

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height wraps the content and the pop slides in with PopupAnimation, drawn over a
        // translucent background color.
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent_50)));
        this.update();
    }

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }

    private DeletePhotoCallback callback;

    public void setCallback(DeletePhotoCallback callback) {
        this.callback = callback;
    }

    public void showWindowDown(View parent) {
        this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public interface DeletePhotoCallback {
        void deletePhotoPosition(int position);
    }
}
