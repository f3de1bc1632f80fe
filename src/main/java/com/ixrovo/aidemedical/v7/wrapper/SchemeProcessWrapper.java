package com.ixrovo.aidemedical.v7.wrapper;

import android.content.Context;

import com.ixrovo.aidemedical.v7.utils.scheme.SchemeUriBuilder;
import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.UrlScheme;

/**
 * 交给宿主处理的跳转。
 */
public class SchemeProcessWrapper {

    private SchemeProcessWrapper() {
    }

    /**
     * 打开导诊（快速问诊）页，带上埋点参数。
     *
     * @param bizType    业务类型
     * @param daBizType  埋点业务类型
     * @param daSource   埋点来源
     */
    public static void onProcessConsultGuide(Context context, int bizType, String daBizType, String daSource) {
        // bizType stays a JSON number, and a null tracking param drops its key; the content JSON
        // is left unencoded in the route.
        String uri = SchemeUriBuilder.create("consult_quickly_inquiry_old_jump")
                .withContentParam("bizType", bizType)
                .withContentParam("da_biz_type", daBizType)
                .withContentParam("da_source", daSource)
                .builder();
        ConnPlug.get().processScheme(UrlScheme.create(context, uri));
    }
}
