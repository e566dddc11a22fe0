/*
 * A single-method callback, so one anonymous class or lambda implements it.
 */
package com.calmevel.android.swellpro.callback;

/**
 * Receives the VIBRATION message (MAVLink 240): vibration on three axes and the three clipping counters.
 */
public interface AttitudeListener {
    void onAttitude(float x, float y, float z, int clipping0, int clipping1, int clipping2);
}
