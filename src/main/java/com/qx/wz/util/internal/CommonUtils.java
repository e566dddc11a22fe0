/*
 * Hands out strictly increasing track ids from the wall clock, shared across threads through one
 * atomic.
 */
package com.qx.wz.util.internal;

import java.util.concurrent.atomic.AtomicLong;

public final class CommonUtils {
    private static final AtomicLong LAST_TRACK_ID = new AtomicLong();

    private CommonUtils() {
    }

    /**
     * A new track id from the clock in milliseconds, larger than every id given out before in this
     * process.
     */
    public static long generateTrackId() {
        long now = System.currentTimeMillis();
        while (true) {
            long last = LAST_TRACK_ID.get();
            // Two calls at clock 1000 give 1000 and then 1001, and a clock that steps back still
            // gets last + 1. A failed compareAndSet means another thread stored an id first, so
            // the loop reads again.
            long next = Math.max(now, last + 1);
            if (LAST_TRACK_ID.compareAndSet(last, next)) {
                return next;
            }
        }
    }
}
