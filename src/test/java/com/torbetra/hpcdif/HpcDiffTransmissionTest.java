package com.torbetra.hpcdif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torbetra.bluetooth.ConnectPerformer;
import com.torbetra.bluetooth.GeneralBluetoothTest;
import com.torbetra.bluetooth.NetWorkComm.ProtocolType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ntripcaster.NtripCaster;
import standin.rtk.RtkReceiver;

/**
 * A logged-in CORS session relays the caster's RTCM to the connected receiver in pieces of at most 790 bytes, each
 * framed by the receiver library (TorbetraCommand.sendDiffData -> TorbetraService.formatDiffData), and sends the
 * receiver's GGA back to the caster.
 */
@RunWith(RobolectricTestRunner.class)
public class HpcDiffTransmissionTest {
    private final byte[] rtcm = new byte[1000];
    private NtripCaster caster;
    private HpcDiffTransmission transmission;
    private RtkReceiver receiver;

    @Before
    public void connectTheReceiver() throws Exception {
        receiver = GeneralBluetoothTest.pairTheReceiver();
        GeneralBluetoothTest.connect();
    }

    @After
    public void tearDown() {
        caster.close();
        transmission.stop();
        receiver.switchOff();
        ConnectPerformer.getConnectPerformer().close();
    }

    /** The corrections the receiver got (SetDiffData frames of the library's stand-in), piece by piece. */
    static List<byte[]> corrections(RtkReceiver receiver) {
        List<byte[]> pieces = new ArrayList<>();
        for (String exchange : receiver.exchanges()) {
            if (exchange.startsWith("got #SetDiffData,2,")) {
                String hex = exchange.substring("got #SetDiffData,2,".length());
                byte[] piece = new byte[hex.length() / 2];
                for (int i = 0; i < piece.length; i++) {
                    piece[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
                }
                pieces.add(piece);
            }
        }
        return pieces;
    }

    @Test
    public void rtcmReachesTheReceiverIn790BytePiecesAndGgaGoesBack() throws Exception {
        for (int i = 0; i < rtcm.length; i++) {
            // Byte i holds i mod 256, so a dropped or misplaced byte changes the joined result.
            rtcm[i] = (byte) i;
        }
        caster = new NtripCaster("MOUNT1", "rover", "secret", rtcm, 300).start();
        Context context = RuntimeEnvironment.getApplication();
        transmission = new HpcDiffTransmission(context, "127.0.0.1", caster.getPort(), ProtocolType.TCP);
        assertTrue(transmission.openNetDifComm());
        // User and password are passed as one user:password string.
        transmission.setUserAndPassword("rover:secret");
        transmission.setCorsNode("MOUNT1");
        assertTrue(transmission.logIn());
        transmission.start();

        // the caster sends its 1000 bytes again every 300 ms: the pieces from the first 790-byte one
        GeneralBluetoothTest.await(() -> corrections(receiver).size() >= 3);
        List<byte[]> pieces = corrections(receiver);
        // If the first logged piece is not 790 bytes long it is skipped, so the checks start at a
        // 790-byte piece: 1000 = 790 + 210.
        pieces = pieces.subList(pieces.get(0).length == 790 ? 0 : 1, pieces.size());
        assertEquals(790, pieces.get(0).length);
        assertEquals(210, pieces.get(1).length);
        byte[] joined = Arrays.copyOf(pieces.get(0), 1000);
        System.arraycopy(pieces.get(1), 0, joined, 790, 210);
        assertArrayEquals(rtcm, joined);

        // one of every five of the receiver's GGA sentences (one a second) goes to the caster
        GeneralBluetoothTest.await(() -> !caster.received().isEmpty());
        // The receiver at 22.54, 113.94 reports 2232.4000 N and 11356.4000 E, with quality 4 and
        // 18 satellites. The assert message shows the received sentence if it does not match.
        assertTrue(caster.received().get(0), caster.received().get(0).matches("\\$GPGGA,[0-9.]+,2232\\.4000,N,11356\\.4000,E,4,18,.*"));
    }
}
