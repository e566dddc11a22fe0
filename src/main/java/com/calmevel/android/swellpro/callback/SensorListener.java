/*
 * The three blocks are raw byte arrays, not decoded strings.
 */
package com.calmevel.android.swellpro.callback;

/**
 * Receives the drone information message (MAVLink 221): manufacturer, model and serial number blocks.
 */
public interface SensorListener {
    void onSensorBlocks(byte[] manufacturer, byte[] model, byte[] number);
}
