/*
 * Status-message notice carrying a text message and the connection id.
 */
package com.torbetra.network;

public interface OnCloudResultsListener {
    void onStatusChanaged(String message, int connid);
}
