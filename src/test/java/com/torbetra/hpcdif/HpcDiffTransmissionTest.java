package com.torbetra.hpcdif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torbetra.bluetooth.GeneralBluetooth;
import com.torbetra.bluetooth.NetWorkComm.ProtocolType;
import com.torbetra.network.TorbetraService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ntripcaster.NtripCaster;

/**
 * A logged-in CORS session relays the caster's RTCM to the receiver in pieces of at most 790 bytes, each framed by
 * the receiver library (TorbetraCommand.sendDiffData -> TorbetraService.formatDiffData), and sends the receiver's
 * GGA back to the caster.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HpcDiffTransmissionTest.FramingProbe.class)
public class HpcDiffTransmissionTest {
    private final byte[] rtcm = new byte[1000];
    private NtripCaster caster;
    private HpcDiffTransmission transmission;

    @After
    public void tearDown() {
        caster.close();
        transmission.stop();
    }

    @Test
    public void rtcmReachesTheReceiverIn790BytePiecesAndGgaGoesBack() throws Exception {
        FramingProbe.pieces.clear();
        for (int i = 0; i < rtcm.length; i++) {
            rtcm[i] = (byte) i;
        }
        caster = new NtripCaster("MOUNT1", "rover", "secret", rtcm, 300).start();
        Context context = RuntimeEnvironment.getApplication();
        GeneralBluetooth.getGeneralBluetooth(context);
        transmission = new HpcDiffTransmission(context, "127.0.0.1", caster.getPort(), ProtocolType.TCP);
        assertTrue(transmission.openNetDifComm());
        transmission.setUserAndPassword("rover:secret");
        transmission.setCorsNode("MOUNT1");
        assertTrue(transmission.logIn());
        transmission.start();

        for (int i = 0; i < 100 && FramingProbe.pieces.size() < 2; i++) {
            Thread.sleep(50);
        }
        List<byte[]> pieces = new ArrayList<>(FramingProbe.pieces);
        assertEquals(790, pieces.get(0).length);
        assertEquals(210, pieces.get(1).length);
        byte[] joined = Arrays.copyOf(pieces.get(0), 1000);
        System.arraycopy(pieces.get(1), 0, joined, 790, 210);
        assertArrayEquals(rtcm, joined);

        byte[] gga = HpcDiffTransmission.GGA_MSG.trim().getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < transmission.mInterval; i++) {
            transmission.GGAGetNewListener.onGetNew(gga);
        }
        for (int i = 0; i < 100 && caster.received().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(HpcDiffTransmission.GGA_MSG.trim(), caster.received().get(0));
    }

    /** Records what the receiver library is asked to frame, in place of its native code. */
    @Implements(TorbetraService.class)
    public static class FramingProbe {
        static final List<byte[]> pieces = Collections.synchronizedList(new ArrayList<byte[]>());

        @Implementation
        protected static int formatDiffData(long delegate, int ntripCmdID, byte[] data, int size) {
            pieces.add(Arrays.copyOf(data, size));
            return 0;
        }
    }
}
