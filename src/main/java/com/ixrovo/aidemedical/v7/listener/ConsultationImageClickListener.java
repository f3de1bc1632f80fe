/*
 * Opens one chat picture in the host's image viewer. The viewer options are packed into a JSON
 * object, which is passed URL-encoded as the content query of a scheme.
 */
package com.ixrovo.aidemedical.v7.listener;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.ixrovo.consultation.connectionplug.ConnPlug;
import com.ixrovo.consultation.connectionplug.UrlScheme;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tap on a chat picture: opens the host's image viewer on that picture alone, without delete
 * button and without result (consultation://images_show).
 */
public class ConsultationImageClickListener extends NoDoubleClickListener {

    private final Context mContext;
    private final String mUrl;

    public ConsultationImageClickListener(Context context, String url) {
        mContext = context;
        mUrl = url;
    }

    @Override
    public void onViewClick(View v) {
        JSONObject content = new JSONObject();
        try {
            // The list holds only this URL, so SELECT_LIST_POSITION 0 below selects it.
            content.put("IMAGE_LIST_DATA", new JSONArray().put(mUrl));
            content.put("SELECT_LIST_POSITION", 0);
            content.put("SHOW_DELETE_BTN", false);
            content.put("NEED_RESULT", false);
        } catch (JSONException e) {
            // The checked JSONException of put is rethrown unchecked, so a failure surfaces and is
            // not swallowed.
            throw new IllegalStateException(e);
        }
        // Uri.encode escapes the braces, quotes and commas of the JSON, so the whole object
        // arrives as a single query value.
        ConnPlug.get().processScheme(UrlScheme.create(mContext, "consultation://images_show?content=" + Uri.encode(content.toString())));
    }
}
