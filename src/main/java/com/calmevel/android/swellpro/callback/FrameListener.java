/*
 * Flags, version, SIM id and signal arrive as raw bytes.
 */
package com.calmevel.android.swellpro.callback;

/**
 * Receives the 4G module (k-box) status message (MAVLink 202).
 */
public interface FrameListener {
    void onFrame(byte connected, int version, byte[] simId, byte signal, byte internet, byte simCard);
}
