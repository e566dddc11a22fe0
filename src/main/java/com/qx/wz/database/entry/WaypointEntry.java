/*
 * Immutable once built: the id names the stored row and jsonValue is the waypoint's text exactly
 * as it was queued.
 */
package com.qx.wz.database.entry;

/**
 * One queued row of the waypoint table: its id and the JSON of the record to upload.
 */
public final class WaypointEntry {
    private final long id;
    private final String jsonValue;

    public WaypointEntry(long id, String jsonValue) {
        this.id = id;
        this.jsonValue = jsonValue;
    }

    public long getId() {
        return id;
    }

    public String getJsonValue() {
        return jsonValue;
    }
}
