/*
 * Each call builds its own SimpleDateFormat with the default locale, so no formatter is shared
 * between threads, and the default time zone decides the hour shown.
 */
package com.galnovex.ai.xiaoyoulibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats epoch milliseconds for the schedule and meeting cards, in the device's time zone.
 */
public class TimeUtils {

    /**
     * The time of day of a schedule in a day's list, e.g. "09:30".
     */
    public static String getLongTime(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Date and time of a meeting, e.g. "2020-09-09 18:00".
     */
    public static String getStringDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
