/*
 * Raw native packet notice: connection id, command type, protocol, payload bytes.
 */
package com.torbetra.network;

public interface OnCloudReceiveListener {
    void onReceive(int connid, int cmdtype, int protocolID, byte[] content, int size);
}
