/*
 * Contract for a client that sends RTCM updates for a given position to listeners, accepts GGA
 * sentences, exposes its account and can be closed.
 */
package com.qx.wz.sdk.rtcm;

import com.qx.wz.exception.WzException;
import com.qx.wz.pop.rpc.dto.ServerConfig;

import java.util.Map;

public interface WzRtcmManager {
    void setServerConfig(ServerConfig config);

    void requestRtcmUpdate(WzRtcmListener listener,
                           double latitude, double longitude,
                           Map<String, String> extras)
            throws WzException;

    void removeUpdate(WzRtcmListener listener);

    void sendGGA(String gga) throws WzException;

    void close();

    WzRtcmAccount getRtcmAccount();
}
