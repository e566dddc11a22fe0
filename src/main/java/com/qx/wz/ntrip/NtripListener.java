/*
 * Callbacks from the client for status codes, received bytes and outgoing lines.
 */
package com.qx.wz.ntrip;

public interface NtripListener {
    void onStatus(int i, String s);

    void onData(NtripPacket packet);

    void onMessage(String s);
}
