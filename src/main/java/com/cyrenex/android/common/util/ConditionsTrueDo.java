/*
 * The lock guards only the flag and the waiting list, and the listener is always called outside
 * it, so a slow listener does not hold up other threads calling add or setFlag.
 */
package com.cyrenex.android.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A gate: values added while the flag is false wait, in order, and are handed to the listener once
 * the flag turns true; values added while it is true are handed on at once.
 */
public final class ConditionsTrueDo<T> {

    public interface ConditionsTrueListener {
        void getParam(Object param);
    }

    private final ConditionsTrueListener listener;
    private final List<T> waiting = new ArrayList<>();
    private boolean flag;

    public ConditionsTrueDo(ConditionsTrueListener listener) {
        this.listener = listener;
    }

    public void add(T value) {
        synchronized (this) {
            // Checking the flag and queuing under one lock means a value either lands in the list
            // before a concurrent setFlag(true) drains it, or sees the flag already true.
            if (!flag) {
                waiting.add(value);
                return;
            }
        }
        listener.getParam(value);
    }

    public void setFlag(boolean flag) {
        List<T> ready;
        synchronized (this) {
            this.flag = flag;
            // Setting the flag false only stops delivery, and queued values stay until a later
            // setFlag(true); e.g. add(a) and add(b) while false, then setFlag(true) hands on a,
            // then b.
            if (!flag || waiting.isEmpty()) {
                return;
            }
            // Copying and clearing inside the lock makes each queued value go out once, even if
            // two threads call setFlag(true) at the same time.
            ready = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (T value : ready) {
            listener.getParam(value);
        }
    }
}
