/*
 * A click listener base that passes each click to onDebouncedClick, except a repeat on the last
 * clicked view within 500 ms. Each instance remembers one view id and one time.
 */
package com.calmevel.android.swellpro.util;

import android.view.View;

import java.util.Calendar;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime = 0;
    private int lastViewId = -1;

    protected abstract void onDebouncedClick(View v);

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        int viewId = v.getId();

        /** debouncing according to view */
        if (lastViewId != viewId) {
            lastViewId = viewId;
            lastClickTime = currentTime;
            onDebouncedClick(v);
            return;
        }

        /** debouncing according to time: 500ms */
        if (currentTime - lastClickTime > 500){
            lastClickTime = currentTime;
            onDebouncedClick(v);
        }
    }
}
