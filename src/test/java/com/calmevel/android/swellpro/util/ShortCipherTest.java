/*
 * Checks that ShortCipher.decrypt maps every byte value into 0..255, that encrypt undoes it, and
 * that most values change on the wire.
 */
package com.calmevel.android.swellpro.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class ShortCipherTest {

    /** UsbConnection.write encodes with decrypt; readData decodes with encrypt: every byte value survives the round trip. */
    @Test
    public void linkEncodingRoundTripsEveryByte() {
        int changed = 0;
        for (int v = 0; v < 256; v++) {
            // (short)(byte)v sign-extends values of 128 and up, so 200 becomes -56 before
            // toUnsigned is applied.
            short onWire = ShortCipher.decrypt(ShortCipher.toUnsigned((short) (byte) v));
            assertTrue(onWire >= 0 && onWire <= 255);
            if (onWire != v) changed++;
            assertEquals(v, ShortCipher.encrypt(ShortCipher.toUnsigned((short) (byte) onWire)));
        }
        assertTrue(changed > 200);
    }
}
