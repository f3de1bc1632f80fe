/*
 * Stand-in for the host bridge's scheme (com.ixrovo.consultation.connectionplug): a URI to open,
 * with the Context it is opened from, handed to ConnPlug.processScheme.
 */
package com.ixrovo.consultation.connectionplug;

import android.content.Context;

public class UrlScheme {

    private final Context context;
    private final String uri;

    public UrlScheme(Context context, String uri) {
        this.context = context;
        this.uri = uri;
    }

    public static UrlScheme create(Context context, String uri) {
        return new UrlScheme(context, uri);
    }

    public Context getContext() {
        return context;
    }

    public String getUri() {
        return uri;
    }
}
