/*
 * Only release exists: it keeps up to 16 distinct non-null objects and drops the rest.
 */
package com.cyrenex.android.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps objects handed back after use, at most MAX_SIZE of them, so they can be reused.
 */
public final class ObjectPool<T> {
    private static final int MAX_SIZE = 16;
    private final List<T> free = new ArrayList<>();

    public synchronized void release(T object) {
        // contains compares with equals, so releasing an equal object a second time adds nothing.
        if (object != null && free.size() < MAX_SIZE && !free.contains(object)) {
            free.add(object);
        }
    }
}
