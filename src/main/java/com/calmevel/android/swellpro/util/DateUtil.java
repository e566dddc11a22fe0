/*
 * Converts between "yyyy-MM-dd HH:mm:ss" text and epoch milliseconds in the default time zone, and
 * formats the current moment.
 */
package com.calmevel.android.swellpro.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the work reports and the K-box record show them, in the phone's time zone.
 */
public class DateUtil {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * "yyyy-MM-dd HH:mm:ss" to milliseconds; null for other text.
     */
    public static Long toMillis(String dateTime) {
        try {
            // Each call makes a new SimpleDateFormat because the class is not thread-safe;
            // Locale.US keeps the digits ASCII whatever the phone's language. Parsing is lenient
            // by default, so an out-of-range field such as month 13 rolls over instead of failing.
            return new SimpleDateFormat(DATE_TIME, Locale.US).parse(dateTime).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to milliseconds as text.
     */
    public static String dateToStamp(String dateTime) throws ParseException {
        // Same parse as toMillis, but unparseable text throws ParseException to the caller instead
        // of giving null.
        return String.valueOf(new SimpleDateFormat(DATE_TIME, Locale.US).parse(dateTime).getTime());
    }

    /** A report's time span ends: "yyyy-MM-dd HH:mm". */
    public static String formatMillis(Long millis) {
        return millis == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }

    /** A report's end in the list: "yyyy-MM-dd HH:mm:ss". */
    public static String formatTime(Long millis) {
        return millis == null ? "" : new SimpleDateFormat(DATE_TIME, Locale.US).format(new Date(millis));
    }

    /** Now, "yyyy-MM-dd HH:mm:ss". */
    public static String getDayTime() {
        return new SimpleDateFormat(DATE_TIME, Locale.US).format(new Date());
    }

    /** Today, "yyyy-MM-dd". */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
