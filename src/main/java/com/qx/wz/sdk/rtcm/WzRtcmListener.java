/*
 * Two callbacks: one takes each RTCM snippet, the other a status number with its text.
 */
package com.qx.wz.sdk.rtcm;

/**
 * Receives the RTCM corrections of a WzRtcmManager and its status codes (WzRtcmCode).
 */
public interface WzRtcmListener {
    void onRtcmDatachanged(RtcmSnippet rtcmSnippet);

    void onStatusChanaged(int status, String message);
}
