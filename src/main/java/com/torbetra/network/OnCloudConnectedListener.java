/*
 * Contract for connection-established and status-change notices, keyed by connid.
 */
package com.torbetra.network;

public interface OnCloudConnectedListener {
    void onConnect(int connid, String remoteHost, int remotePort, int localPort);

    void onStatusChanaged(int connid, String status);
}
