package com.torbetra.network;

/**
 * Raw packets and command results from TorbetraService, keyed by the native connection id.
 */
public interface OnCloudListener {
    void onReceive(int connid, int cmdtype, int protocolID, byte[] content, int size);

    void onResults(int connid, String message, int results);

    void onStatusChanaged(String status, int connid);
}
