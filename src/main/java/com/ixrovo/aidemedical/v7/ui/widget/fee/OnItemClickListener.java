/*
 * A callback with no arguments; the listener must find the chosen row itself.
 */
package com.ixrovo.aidemedical.v7.ui.widget.fee;

/**
 * 收费医生 / 科室列表的行点击：行已标记为选中后回调，列表据此重绘。
 */
public interface OnItemClickListener {

    void onClick();
}
