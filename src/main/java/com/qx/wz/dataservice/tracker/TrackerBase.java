/*
 * Each subclass gets its WzDatabaseHelper once, through getInstance at construction, and writes
 * through the protected field.
 */
package com.qx.wz.dataservice.tracker;

import android.content.Context;

import com.qx.wz.database.WzDatabaseHelper;

/**
 * Trackers write what a session does into the local queue tables that the uploaders drain.
 */
public abstract class TrackerBase {
    protected final WzDatabaseHelper databaseHelper;

    protected TrackerBase(Context context) {
        databaseHelper = WzDatabaseHelper.getInstance(context);
    }
}
