/*
 * Forwards a tag and message to Android's Log.e at error level.
 */
package com.calmevel.android.swellpro.util.storage;

import android.util.Log;

public class LogUtils {
    public LogUtils() {
    }

    public static void logError(String tag, String info) {
        Log.e(tag, info);
    }
}
