/*
 * The constructor copies the chosen range, so later reuse of the caller's array does not change
 * it; getBuffer returns that copy itself.
 */
package com.qx.wz.sdk.rtcm;

import java.util.Arrays;

/**
 * One piece of the RTCM stream as it came from the caster.
 */
public final class RtcmSnippet {
    private final byte[] buffer;

    public RtcmSnippet(byte[] data, int offset, int length) {
        buffer = Arrays.copyOfRange(data, offset, offset + length);
    }

    public byte[] getBuffer() {
        return buffer;
    }
}
