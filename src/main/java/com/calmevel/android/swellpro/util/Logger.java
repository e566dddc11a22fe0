/*
 * A thin logcat wrapper that drops the message when logging is off or when either the tag or the
 * message is null.
 */
package com.calmevel.android.swellpro.util;

import android.util.Log;

public class Logger {

    /**
     * This flag is private and never reassigned in this class, so it is always true.
     */
    private static boolean enabled = true;

    public static void debug(String tag, String msg) {
        if (enabled && tag != null && msg != null) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled && tag != null && msg != null) {
            Log.e(tag, msg);
        }
    }
}
