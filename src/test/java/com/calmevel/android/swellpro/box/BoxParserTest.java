/*
 * Builds UBX NAV-POSLLH frames by hand and feeds them byte by byte into BoxParser. The tests check
 * that the decoded TelemetryMessage carries lon, lat, height and hAcc, and that a frame with a bad
 * checksum is dropped without disturbing the frame that follows it.
 */
package com.calmevel.android.swellpro.box;

import static org.junit.Assert.*;

import com.calmevel.android.swellpro.box.message.TelemetryMessage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;

public class BoxParserTest {

    /** A UBX NAV-POSLLH frame (class 1, id 2, 28 bytes: iTOW, lon, lat, height, hMSL, hAcc, vAcc). */
    static byte[] navPosllh(int lon, int lat, int height, int hAcc, boolean corrupt) {
        ByteBuffer p = ByteBuffer.allocate(28).order(ByteOrder.LITTLE_ENDIAN);
        // hMSL is written as height minus 5, and iTOW and vAcc are fixed values, since the tests
        // check only value1 to value4.
        p.putInt(1000).putInt(lon).putInt(lat).putInt(height).putInt(height - 5).putInt(hAcc).putInt(30);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xB5); out.write(0x62);
        byte[] body = new byte[4 + 28];
        // Class 1, id 2, then the payload length 28 as a little-endian 16-bit value.
        body[0] = 1; body[1] = 2; body[2] = 28; body[3] = 0;
        System.arraycopy(p.array(), 0, body, 4, 28);
        int a = 0, b = 0;
        // The two running sums cover class, id, length and payload but not the sync bytes, and
        // each wraps at 8 bits.
        for (byte x : body) { a = (a + (x & 0xff)) & 0xff; b = (b + a) & 0xff; }
        out.write(body, 0, body.length);
        // XOR with 1 flips the low bit of the first checksum byte, so the frame keeps an intact
        // payload but fails the check.
        out.write(corrupt ? a ^ 1 : a); out.write(b);
        return out.toByteArray();
    }

    static BoxPacket feed(BoxParser parser, byte[] bytes) {
        BoxPacket got = null;
        for (byte x : bytes) {
            // The byte is masked to 0..255 because parse takes an int and Java bytes are signed;
            // only the last completed packet is kept.
            BoxPacket p = parser.parse(x & 0xff);
            if (p != null) got = p;
        }
        return got;
    }

    @Test
    public void parsesNavPosllhIntoTelemetryMessage() {
        BoxPacket packet = feed(new BoxParser(), navPosllh(1135000000, 226000000, 45000, 20, false));
        assertNotNull(packet);
        TelemetryMessage m = (TelemetryMessage) packet.createMessage();
        assertEquals(1135000000, m.value1);
        assertEquals(226000000, m.value2);
        assertEquals(45000, m.value3);
        assertEquals(20, m.value4);
    }

    @Test
    public void dropsFrameWithBadChecksumAndRecoversOnNext() {
        BoxParser parser = new BoxParser();
        // The bad frame yields nothing, and the same parser must then accept a fresh frame, so its
        // state has to reset after the rejected checksum.
        assertNull(feed(parser, navPosllh(1, 2, 3, 4, true)));
        BoxPacket packet = feed(parser, navPosllh(5, 6, 7, 8, false));
        assertNotNull(packet);
        assertEquals(6, ((TelemetryMessage) packet.createMessage()).value2);
    }
}
