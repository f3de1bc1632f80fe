/*
 * Stand-in for the host bridge's scheme builder (com.ixrovo.consultation.connectionplug): an H5
 * URL wrapped in the host's web-page scheme, pajk://link?content=<URL-encoded URL>.
 */
package com.ixrovo.consultation.connectionplug;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SchemeService {

    SchemeService() {
    }

    public String buildH5Scheme(String h5Url) {
        try {
            return "pajk://link?content=" + URLEncoder.encode(h5Url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
