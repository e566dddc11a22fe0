/*
 * Three callbacks, one per sensor; the last two share one signature.
 */
package com.calmevel.android.swellpro.callback;

/**
 * Receives the obstacle-avoidance readouts: rangefinder (distance, voltage), radar and vision
 * (distance, connected).
 */
public interface RateListener {
    void onScale(float distance, float voltage);

    void onRate(float distance, byte connected);

    void onLevel(float distance, byte connected);
}
