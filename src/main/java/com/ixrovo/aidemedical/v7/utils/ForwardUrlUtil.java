package com.ixrovo.aidemedical.v7.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Forward URLs travel URL-encoded (UTF-8) inside extra params.
 */
public class ForwardUrlUtil {

    /**
     * The URL-decoded text; the text itself when it is not valid URL encoding.
     */
    public static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
