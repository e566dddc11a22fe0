/*
 * Immutable once built: the id names the stored row and jsonValue is the record's text exactly as
 * it was queued.
 */
package com.qx.wz.database.entry;

/**
 * One queued row of the cloudLog table: its id and the JSON of the record to upload.
 */
public final class CloudLogEntry {
    private final long id;
    private final String jsonValue;

    public CloudLogEntry(long id, String jsonValue) {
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
