/*
 * One short value per message.
 */
package com.calmevel.android.swellpro.callback;

/**
 * Receives the status value carried by SYS_STATUS (the current_battery field).
 */
public interface ValueListener {
    void onValue(short value);
}
