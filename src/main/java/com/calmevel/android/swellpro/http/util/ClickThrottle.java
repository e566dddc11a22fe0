/*
 * Accepts at most one click per 500 ms across the whole app, since the time of the last accepted
 * click is a single static shared by all callers.
 */
package com.calmevel.android.swellpro.http.util;

import android.os.SystemClock;

/**
 * Drops a click that follows the previous accepted one within 500 ms (the same window as
 * util.DebouncedClickListener, for callers that are no OnClickListener).
 */
public class ClickThrottle {
    private static final long MIN_INTERVAL_MS = 500;
    /**
     * Starts 501 ms before zero so that even a click at elapsedRealtime 0 is accepted: 0 - (-501)
     * = 501, which is more than 500.
     */
    private static long lastClickTime = -MIN_INTERVAL_MS - 1;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime <= MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
