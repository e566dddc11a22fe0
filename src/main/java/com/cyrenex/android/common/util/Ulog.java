/*
 * Thin wrappers over android.util.Log at the same levels; the tag is passed on unchanged.
 */
package com.cyrenex.android.common.util;

import android.util.Log;

/**
 * The SDK's log calls, written to the android log.
 */
public final class Ulog {

    private Ulog() {
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", because android's Log throws
        // on a null message.
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }
}
