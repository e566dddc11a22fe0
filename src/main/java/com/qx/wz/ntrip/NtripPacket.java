/*
 * Holds one chunk of bytes read from the caster together with its length. The client always passes
 * an array of exactly that length.
 */
package com.qx.wz.ntrip;

public final class NtripPacket {
    private byte[] data;
    private int length;

    public NtripPacket(byte[] data, int length) {
        this.data = data;
        this.length = length;
        System.currentTimeMillis();
    }

    public final byte[] getData() {
        return data;
    }

    public final int getLength() {
        return length;
    }
}
