package com.ixrovo.aidemedical.v7.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of phone numbers typed by the user.
 */
public class TextRegularUtil {

    /** A phone number: digits only, 7 to 11 of them. */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^\\d{7,11}$");
    /** A mainland mobile number: 11 digits starting with 13-19. */
    private static final Pattern MOBILE_NO = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneNumber(String text) {
        return !TextUtils.isEmpty(text) && PHONE_NUMBER.matcher(text).matches();
    }

    public static boolean isMobileNO(String text) {
        return !TextUtils.isEmpty(text) && MOBILE_NO.matcher(text).matches();
    }
}
