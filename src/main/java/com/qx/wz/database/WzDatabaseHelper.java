/*
 * Stores three kinds of pending upload data in one SQLite file through a process-wide singleton:
 * JSON-encoded waypoints and cloud logs, and per-track network flow samples kept in columns.
 * Callers insert rows as data arrives. The uploaders read the oldest rows in batches, send them
 * and delete them by id range; flow rows are instead summed per track and category and deleted up
 * to an id snapshot. Every data method is synchronized on the one instance and uses the writable
 * database opened in getInstance, so operations through this class never interleave.
 */
package com.qx.wz.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qx.wz.database.entry.CloudLogEntry;
import com.qx.wz.database.entry.WaypointEntry;

import java.util.ArrayList;
import java.util.List;

public final class WzDatabaseHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "wz.db";
    /**
     * Opened once in getInstance and kept open; every data method uses it, which is why the helper
     * is only reachable through getInstance.
     */
    private SQLiteDatabase database;
    private static WzDatabaseHelper instance = null;

    private WzDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Lazily creates the single instance, keeping the context of the first call and ignoring later
     * ones. Opening the writable database here is what runs onCreate or onUpgrade, on that first
     * call only.
     */
    public synchronized static WzDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WzDatabaseHelper(context);
            instance.database = instance.getWritableDatabase();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Waypoint and cloudLog rows each hold one record as a JSON string. AUTOINCREMENT ids only
        // grow and are never reused, which the id-range deletes below depend on.
        db.execSQL("CREATE TABLE IF NOT EXISTS waypoint (" +
                " id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " json_value TEXT);");

        db.execSQL("CREATE TABLE IF NOT EXISTS cloudLog (" +
                " id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " json_value TEXT);");

        // Flow samples are stored one row per event and are only aggregated when read, by
        // sumFlowSize.
        db.execSQL("CREATE TABLE IF NOT EXISTS networkFlow (" +
                " id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " appKey TEXT," +
                " device_id TEXT," +
                " ntrip_user_id INTEGER," +
                " track_id INTEGER," +
                " category TEXT," +
                " flow_size INTEGER," +
                " extra TEXT" +
                " );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase drops and recreates all three tables, so rows not yet uploaded are
        // discarded rather than migrated.
        if (oldVersion < newVersion) {
            db.execSQL("DROP TABLE IF EXISTS waypoint");
            db.execSQL("DROP TABLE IF EXISTS cloudLog");
            db.execSQL("DROP TABLE IF EXISTS networkFlow");
            onCreate(db);
        }
    }

    /** Rows up to lastId only: rows recorded since the totals were summed stay. */
    public synchronized void deleteNetworkFlows(long trackId, long lastId) {
        database.delete("networkFlow", "track_id = ? and id <= ?", new String[]{String.valueOf(trackId), String.valueOf(lastId)});
    }

    /** The id of the newest flow row, 0 with none. */
    public synchronized long lastNetworkFlowId() {
        Cursor cursor = database.rawQuery("SELECT max(id) as last_id FROM networkFlow", new String[]{});
        long lastId = 0;
        if (cursor.moveToNext()) {
            lastId = cursor.getLong(cursor.getColumnIndex("last_id"));
        }
        cursor.close();
        return lastId;
    }

    /**
     * Returns 0 when no row matches, because SQL sum over no rows yields NULL and getLong reads
     * NULL as 0. Rows after lastId are left out.
     */
    public synchronized long sumFlowSize(long trackId, String category, long lastId) {
        // For example, track 7 with IN rows of 100 and 250 at ids 3 and 5 and lastId 4 gives 100,
        // because id 5 lies past the snapshot.
        Cursor cursor = database.rawQuery("SELECT sum(flow_size) as flow_sizes" + " FROM networkFlow" + " WHERE track_id = ?" + " and category = ?" + " and id <= ?",
                new String[]{String.valueOf(trackId), category, String.valueOf(lastId)});
        long flowSize = 0;
        if (cursor.moveToNext()) {
            flowSize = cursor.getLong(cursor.getColumnIndex("flow_sizes"));
        }
        cursor.close();
        return flowSize;
    }

    /**
     * ntrip_user_id is always written as 0. Returns the new row id, or -1 when
     * SQLiteDatabase.insert fails.
     */
    public synchronized long insertNetworkFlow(String appKey, String deviceId, long trackId, String category, long flowSize, String extra) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ntrip_user_id", 0);
        contentValues.put("appKey", appKey);
        contentValues.put("device_id", deviceId);
        contentValues.put("track_id", trackId);
        contentValues.put("category", category);
        contentValues.put("flow_size", flowSize);
        contentValues.put("extra", extra);
        long glass = database.insert("networkFlow", null, contentValues);
        return glass;
    }

    public synchronized long insertWaypoint(String jsonValue) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("json_value", jsonValue);
        return database.insert("waypoint", null, contentValues);
    }

    public synchronized long insertCloudLog(String jsonValue) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("json_value", jsonValue);
        long glass = database.insert("cloudLog", null, contentValues);
        return glass;
    }

    /**
     * DISTINCT yields each track id that still has flow rows exactly once; an empty table gives an
     * empty list.
     */
    public synchronized List<Long> getTrackIds() {
        List<Long> objectList = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT DISTINCT track_id FROM networkFlow", new String[]{});
        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex("track_id"));
            objectList.add(id);
        }
        cursor.close();
        return objectList;
    }

    public synchronized List<WaypointEntry> getWaypoints(int batchSize) {
        List<WaypointEntry> objectList = new ArrayList<>();
        // Returns the oldest rows first, at most batchSize of them. deleteWaypoints relies on this
        // ascending order to use the first and last ids as its range bounds.
        Cursor cursor = database.rawQuery("SELECT * FROM waypoint ORDER BY ID LIMIT ?", new String[]{String.valueOf(batchSize)});
        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex("id"));
            String jsonValue = cursor.getString(cursor.getColumnIndex("json_value"));
            objectList.add(new WaypointEntry(id, jsonValue));
        }
        cursor.close();
        return objectList;
    }

    public synchronized List<CloudLogEntry> getCloudLogs(int batchSize) {
        List<CloudLogEntry> objectList = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT * FROM cloudLog ORDER BY ID LIMIT ?", new String[]{String.valueOf(batchSize)});
        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex("id"));
            String jsonValue = cursor.getString(cursor.getColumnIndex("json_value"));
            objectList.add(new CloudLogEntry(id, jsonValue));
        }
        cursor.close();
        return objectList;
    }

    /**
     * Deletes every row whose id lies between the first and last entry's ids, inclusive. For a
     * batch read by getWaypoints with ids 4 to 23, rows inserted after the read get ids above 23,
     * so they survive. A null or empty list deletes nothing.
     */
    public synchronized void deleteWaypoints(List<WaypointEntry> objectList) {
        if (objectList == null || objectList.isEmpty()) {
            return;
        }
        long startId = objectList.get(0).getId();
        long endId = objectList.get(objectList.size() - 1).getId();
        database.delete("waypoint", "id >= ?" + " and " + "id <= ?", new String[]{String.valueOf(startId), String.valueOf(endId)});
    }

    /**
     * Same inclusive id-range delete as deleteWaypoints, applied to the cloudLog table.
     */
    public synchronized void deleteCloudLogs(List<CloudLogEntry> objectList) {
        if (objectList == null || objectList.isEmpty()) {
            return;
        }
        long startId = objectList.get(0).getId();
        long endId = objectList.get(objectList.size() - 1).getId();
        database.delete("cloudLog", "id >= ?" + " and " + "id <= ?", new String[]{String.valueOf(startId), String.valueOf(endId)});
    }
}
