/*
 * Every constructor calls onInit, which sets vertical orientation and inflates the subclass's
 * layout into this view.
 */
package com.ixrovo.aidemedical.v7.ui.timepicker.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * 自带布局的控件基类：创建时把 onInitLayoutResId() 的布局放进自身，再调用 onInit()。
 */
public abstract class BaseLayout extends LinearLayout {

    public BaseLayout(Context context) {
        super(context);
        // onInit runs inside the superclass constructor, before subclass field initializers.
        // Fields that a subclass's onInitLayoutResId or onInit override reads are therefore still
        // unset.
        onInit();
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInit();
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit();
    }

    protected abstract int onInitLayoutResId();

    /**
     * 放入布局；子类覆盖时先调用super.onInit()，再取子控件。
     */
    protected void onInit() {
        setOrientation(VERTICAL);
        // Passing attachToRoot true makes the inflated views children of this layout.
        LayoutInflater.from(getContext()).inflate(onInitLayoutResId(), this, true);
    }
}
