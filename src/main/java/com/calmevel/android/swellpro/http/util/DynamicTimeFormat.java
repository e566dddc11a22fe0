/*
 * Extends DateFormat only for formatting: format picks a date pattern from the time's age, renders
 * the time with it, and puts the text into the caller's pattern.
 */
package com.calmevel.android.swellpro.http.util;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a time into a pattern such as "更新于 %s", with as much of the date as its age needs:
 * the time alone for today, month and day for this year, the full date before that.
 */
public class DynamicTimeFormat extends DateFormat {
    private final String pattern;

    public DynamicTimeFormat(String pattern) {
        this.pattern = pattern;
        // DateFormat's own calendar and numberFormat fields must be set. format reuses this
        // calendar on every call, so one instance must not be used by several threads at once.
        this.calendar = Calendar.getInstance();
        this.numberFormat = NumberFormat.getInstance();
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
        Calendar now = Calendar.getInstance();
        calendar.setTime(date);
        String datePattern;
        // Only the year and the day of the year are compared. A later day of this year therefore
        // also gets the month and day, and a time in any other year gets the full date.
        if (calendar.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            datePattern = "yyyy-MM-dd HH:mm";
        } else if (calendar.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            datePattern = "MM-dd HH:mm";
        } else {
            datePattern = "HH:mm";
        }
        String text = new SimpleDateFormat(datePattern, Locale.getDefault()).format(date);
        // The pattern needs exactly one %s: the pattern "At %s" with the text 14:05 appends "At
        // 14:05". fieldPosition is not filled.
        return toAppendTo.append(String.format(pattern, text));
    }

    /**
     * Display only: parsing is not supported and always fails (null, position unchanged).
     */
    @Override
    public Date parse(String source, ParsePosition pos) {
        return null;
    }
}
