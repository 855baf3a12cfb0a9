package com.melrovo.kgamebox.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts for lists and chats, in the device's time zone.
 */
public class DateFormatter {

    public static final String DAY = "yyyy-MM-dd";
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm";
    /** Chat messages closer than this share one time line. */
    public static final long SAME_TIME_MILLIS = 5 * 60 * 1000L;

    public static String format(Date date, String pattern) {
        // A new SimpleDateFormat is built per call because the class is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatNow(String pattern) {
        return format(new Date(), pattern);
    }

    /** e.g. "2024-03-17" */
    public static String formatDay(Date date) {
        return format(date, DAY);
    }

    public static String format(Date date) {
        return formatDay(date);
    }

    /** A time stamp in ms as "yyyy-MM-dd HH:mm". */
    public static String format(long millis) {
        return formatDateTime(new Date(millis));
    }

    public static String formatDateTime(Date date) {
        return format(date, DATE_TIME);
    }

    /** Chat time line: "HH:mm" today, "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm". */
    public static String formatTime(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // The year is compared first because the day of year alone would match the same date a
        // year apart.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return format(date, DATE_TIME);
        }
        if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            return format(date, "MM-dd HH:mm");
        }
        return format(date, "HH:mm");
    }

    /** Whether two stamps (ms) are less than SAME_TIME_MILLIS apart. */
    public static boolean isSameTime(long first, long second) {
        // The argument order does not matter; stamps exactly 300000 ms apart do not count as the
        // same time.
        return Math.abs(first - second) < SAME_TIME_MILLIS;
    }
}
