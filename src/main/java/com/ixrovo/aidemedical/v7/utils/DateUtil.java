package com.ixrovo.aidemedical.v7.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and arithmetic, in the device's time zone. All times are milliseconds.
 */
public class DateUtil {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Formats the time with the pattern, e.g. (t, "yyyy.MM.dd") gives "2024.03.05".
     */
    public static String long2String(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * Parses the text with the pattern; null when it is empty or does not match.
     */
    public static Date String2Date(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The date moved by the given number of days, as a time.
     */
    public static long addDate(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    /**
     * Whole calendar days from start to end (negative when end is earlier).
     */
    public static int daysOfTwo(Date start, Date end) {
        long startDay = startOfDay(start.getTime());
        long endDay = startOfDay(end.getTime());
        return Math.round((endDay - startDay) / (float) DAY_MILLIS);
    }

    /**
     * True while the time is still in the future, e.g. an expiry date not reached yet.
     */
    public static boolean compareWithCurrentTime(long time) {
        return time > System.currentTimeMillis();
    }

    /**
     * Age at today of someone born at the given time: "N岁", or "N个月" under one year.
     */
    public static String getAge(long birthday) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthday);
        Calendar now = Calendar.getInstance();
        int months = (now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12
                + now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        if (now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        if (months < 0) {
            months = 0;
        }
        return months < 12 ? months + "个月" : months / 12 + "岁";
    }

    /**
     * Chat time line: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this year,
     * "yyyy-MM-dd HH:mm" before.
     */
    public static String getIntervalTime(long time) {
        long today = startOfDay(System.currentTimeMillis());
        if (time >= today) {
            return long2String(time, "HH:mm");
        }
        if (time >= today - DAY_MILLIS) {
            return "昨天 " + long2String(time, "HH:mm");
        }
        if (isThisYear(time)) {
            return long2String(time, "MM-dd HH:mm");
        }
        return long2String(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * List time: "HH:mm" today, "MM-dd" this year, "yyyy-MM-dd" before.
     */
    public static String getIntervalTimeWithTodayOrYeaOrBefore(long time) {
        if (time >= startOfDay(System.currentTimeMillis())) {
            return long2String(time, "HH:mm");
        }
        if (isThisYear(time)) {
            return long2String(time, "MM-dd");
        }
        return long2String(time, "yyyy-MM-dd");
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static boolean isThisYear(long time) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.YEAR) == year;
    }
}
