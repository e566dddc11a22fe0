/*
 * Holds one frame while BoxParser fills it: header fields, a payload buffer and a running two-byte
 * checksum. The parser checks the checksum after the payload, then createMessage turns the packet
 * into a typed message chosen by its class and id pair.
 */
package com.calmevel.android.swellpro.box;

import com.calmevel.android.swellpro.box.message.ConfigInfoMessage;
import com.calmevel.android.swellpro.box.message.SerialMessage;
import com.calmevel.android.swellpro.box.message.StatusMessage;
import com.calmevel.android.swellpro.box.message.TelemetryMessage;
import com.calmevel.android.swellpro.box.message.VersionMessage;

/**
 * Box Packet
 * Stores one received box frame and its checksum state
 */
public class BoxPacket {
    /**
     * Running sums: A adds each value and B adds each new A, and only the low 8 bits are compared.
     * For example, class 1, id 2, both lengths 0 and an empty payload give A as 1, 3, 3, 3 and B
     * as 1, 4, 7, 10.
     */
    private int checksumA;
    private int checksumB;
    public int msgId;
    public int msgClass;
    public int length;
    public int length2;
    public PayloadReader payload = new PayloadReader();


    public void updatePayloadChecksum() {
        updateChecksum(msgClass);
        updateChecksum(msgId);
        updateChecksum(length);
        updateChecksum(length2);

        // Reading through getByte moves the payload's read cursor to its end, so message parsers
        // rewind before decoding. Signed bytes add negative values, but the low 8 bits come out
        // the same as unsigned addition.
        for (int i = 0; i < payload.size(); i++) {
            byte b = payload.getByte();
            updateChecksum(b);
        }
    }

    private void updateChecksum(int pValue) {
        checksumA += pValue;
        checksumB += checksumA;
    }

    public int getChecksumA() {
        return (checksumA & 0xff);
    }

    public int getChecksumB() {
        return (checksumB & 0xff);
    }

    public void resetChecksum() {
        checksumA = 0;
        checksumB = 0;
    }


    /**
     * Returns null for any class and id pair not listed here, so callers must handle a packet that
     * yields no message.
     */
    public BoxMessage createMessage() {
        if (msgClass == 1 && msgId == 0x07) {
            return new ConfigInfoMessage(this);
        } else if (msgClass == 39 && msgId == 0x03) {
            return new VersionMessage(this);
        }else if (msgClass == 1 && msgId == 0x12) {
            return new StatusMessage(this);
        }if (msgClass == 1 && msgId == 0x06) {
            return new SerialMessage(this);
        }if (msgClass == 1 && msgId == 0x02) {
            return new TelemetryMessage(this);
        }
        return null;
    }

    public boolean isPayloadComplete() {
        // The 511-byte cap keeps the 512-byte buffer from filling. length2 plays no part in the
        // size check.
        if ( payload.size() >= 511)
            return true;

        if (payload.size() != length)
            return false;
        else
            return true;
    }


}
