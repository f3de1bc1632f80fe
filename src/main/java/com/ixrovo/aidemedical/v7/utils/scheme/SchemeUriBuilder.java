package com.ixrovo.aidemedical.v7.utils.scheme;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds a host route: "pajk://&lt;path&gt;?content=&lt;JSON object of the content params&gt;",
 * e.g. create("consult_consultchat_jump").withContentParam("extra_json", json).builder().
 * The content JSON is URL-encoded (UTF-8) when asked for, for values that are URLs themselves.
 */
public class SchemeUriBuilder {

    private static final String SCHEME = "pajk://";

    private final String mPath;
    private final JSONObject mContent = new JSONObject();
    private boolean mEncodeContent;

    private SchemeUriBuilder(String path) {
        mPath = path;
    }

    public static SchemeUriBuilder create(String path) {
        return new SchemeUriBuilder(path);
    }

    /**
     * Adds a content param; numbers and booleans stay JSON numbers and booleans, a null value
     * leaves the key out.
     */
    public SchemeUriBuilder withContentParam(String key, Object value) {
        try {
            mContent.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad content param " + key + "=" + value, e);
        }
        return this;
    }

    public SchemeUriBuilder withEncodeContentParam(boolean encode) {
        mEncodeContent = encode;
        return this;
    }

    public String builder() {
        String content = mContent.toString();
        if (mEncodeContent) {
            try {
                content = URLEncoder.encode(content, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return SCHEME + mPath + "?content=" + content;
    }
}
