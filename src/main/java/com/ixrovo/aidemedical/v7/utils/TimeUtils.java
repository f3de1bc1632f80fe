package com.ixrovo.aidemedical.v7.utils;

import java.util.Calendar;

/**
 * Time-of-day checks and counters.
 */
public class TimeUtils {

    /**
     * True when the current hour of the day lies in [startHour, endHour), e.g. (0, 7) from
     * 00:00 up to 06:59.
     */
    public static boolean isBetweenTime(int startHour, int endHour) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= startHour && hour < endHour;
    }

    /**
     * Formats a count of seconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String getTimeCounter(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        String minuteSecond = StringUtils.frontCompWithZore(minutes, 2) + ":"
                + StringUtils.frontCompWithZore(secs, 2);
        return hours > 0 ? hours + ":" + minuteSecond : minuteSecond;
    }
}
