/*
 * Backs a payload with a 512-byte buffer written in sequence by putByte and read little-endian by
 * a separate cursor. Writes move the buffer's own position, which size reports, while reads use
 * the position field at absolute indexes. Reading therefore never changes the stored count, and
 * rewind resets only the read cursor.
 */
package com.calmevel.android.swellpro.box;

import java.nio.ByteBuffer;

public class PayloadReader {
    public ByteBuffer buffer = ByteBuffer.allocate(512);

    public int position;

    public PayloadReader() {
    }

    public void rewind(){
        this.position = 0;
    }

    public byte getByte() {
        byte b = (byte) (0 | (buffer.get(position) & 0xff));
        position++;
        return b;
    }

    public void putByte(byte b) {
        buffer.put(b);
    }

    /**
     * Little-endian: bytes 01 02 03 04 give 0x04030201. Reads are not checked against size, and
     * bytes never written read as zero.
     */
    public int getInt() {
        int a = 0;
        a = (a | (buffer.get(position + 3) & 0xff)) << 8;
        a = (a | (buffer.get(position + 2) & 0xff)) << 8;
        a = (a | (buffer.get(position + 1) & 0xff)) << 8;
        a = (a | (buffer.get(position + 0) & 0xff)) << 0;
        position = position + 4;
        return a;
    }

    /**
     * Bytes 34 12 give 0x1234, low byte first like getInt.
     */
    public short getShort() {
        short s = 0;
        s = (short) ((s | (buffer.get(position + 1) & 0xff)) << 8);
        s = (short) (((s | (buffer.get(position + 0) & 0xff)) << 0) );
        position = position + 2;
        return s;
    }

    public int size() {
        return buffer.position();
    }

}
