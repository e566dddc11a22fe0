/*
 * One callback per choice, carrying tab index, key and value.
 */
package com.calmevel.android.swellpro.callback;

/**
 * Receives a choice made in a drop-down filter: the tab index, the chosen key and its value.
 */
public interface MessageListener {
    void onMessage(int index, String key, String value);
}
