/*
 * Reuses ConsultGuideRTextDelegate's binding and only swaps in its own layout resource.
 */
package com.ixrovo.aidemedical.v7.ui.itemview.consultingguide;

import android.content.Context;

import com.ixrovo.aidemedical.v7.R;

/**
 * 用户的回答：右侧文字气泡（选项、输入的文字、就诊人、年龄），行数据是文字。
 */
public class ConsultGuideSTextDelegate extends ConsultGuideRTextDelegate {

    public ConsultGuideSTextDelegate(Context context) {
        super(context, R.layout.pm_item_consult_guide_s_text);
    }
}
