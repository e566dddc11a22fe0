/*
 * Connection and account flags arrive as raw bytes.
 */
package com.calmevel.android.swellpro.callback;

/**
 * Receives the RTK account status message (MAVLink 203).
 */
public interface PacketListener {
    void onPacket(byte connected, byte accountSet, byte[] accountId, int accountStatus);
}
