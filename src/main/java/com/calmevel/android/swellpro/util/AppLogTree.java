/*
 * A Timber DebugTree subclass that holds two fixed-pattern date formatters: one in logcat style,
 * giving month, day and time to the millisecond, and one separated by underscores down to the
 * minute.
 */
package com.calmevel.android.swellpro.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AppLogTree extends timber.log.Timber.DebugTree {
    private static final SimpleDateFormat logcatTimestampDateFormatter = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
    private static final SimpleDateFormat filelogTimestampDateFormatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm", Locale.US);
    public void setup(Context context) {
        throw new NullPointerException();
    }
}
