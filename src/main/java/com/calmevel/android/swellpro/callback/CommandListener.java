/*
 * Chunk offset, bytes and count come separately from the LOG_ENTRY fields.
 */
package com.calmevel.android.swellpro.callback;

/**
 * Receives the flight-log download: LOG_DATA chunks and LOG_ENTRY status.
 */
public interface CommandListener {
    void onPacketData(int offset, byte[] data, byte count);

    void onStatusData(short id, int timeUtc, int size, short numLogs);
}
