package com.calmevel.android.swellpro.callback;

/**
 * A pick handed back by a menu view: index is the menu position, key and value its text.
 */
public interface MessageListener {
    void onMessage(int index, String key, String value);
}
