package com.qx.wz.sdk.rtcm;

/**
 * A pooled record of the RTCM logged for a session; RtcmClient logs it and hands it back to its pool.
 */
public final class RtcmBuffer {
}
