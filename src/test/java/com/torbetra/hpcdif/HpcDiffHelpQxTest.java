/*
 * Logs a QX rover in through GeneralBluetooth.setRoverHpcQx against a local NtripCaster, waits for
 * status 200, then starts HpcDiffHelp and checks that the receiver gets the caster's bytes. Setup
 * pairs and connects the receiver with GeneralBluetoothTest's helpers. The SDK is pointed at the
 * caster by setting its default port and binding an NTRIP account whose user and password match
 * the caster's.
 */
package com.torbetra.hpcdif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyrenex.android.net.WzSdkSwitcher;
import com.qx.wz.pop.PopApiServiceFactory;
import com.qx.wz.pop.rpc.dto.NtripAccount;
import com.torbetra.bluetooth.ConnectPerformer;
import com.torbetra.bluetooth.GeneralBluetooth;
import com.torbetra.bluetooth.GeneralBluetoothTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ntripcaster.NtripCaster;
import standin.rtk.RtkReceiver;

/**
 * The QX rover of RtkFragment's second button (GeneralBluetooth.setRoverHpcQx): the session logs in through the
 * positioning SDK, and once started it forwards the receiver's GGA and relays the RTCM to the receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class HpcDiffHelpQxTest {
    private final byte[] rtcm = "RTCM3 frames from the caster".getBytes(StandardCharsets.US_ASCII);
    private final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());
    private NtripCaster caster;
    private HpcDiffHelp help;
    private RtkReceiver receiver;

    @Before
    public void connectTheReceiver() throws Exception {
        receiver = GeneralBluetoothTest.pairTheReceiver();
        GeneralBluetoothTest.connect();
    }

    @After
    public void tearDown() {
        help.stop();
        caster.close();
        receiver.switchOff();
        ConnectPerformer.getConnectPerformer().close();
    }

    @Test
    public void qxRoverLogsInAndRelaysRtcmAfterGga() throws Exception {
        // Mount RTCM32_GGB, with the same user and password as the bound account; the caster sends
        // rtcm again every 300 ms.
        caster = new NtripCaster("RTCM32_GGB", "ntrip-user", "ntrip-pass", rtcm, 300).start();
        WzSdkSwitcher.getInstance().setDefault_port(caster.getPort());
        PopApiServiceFactory.registerApp("key1", "secret1");
        // The account expires 24 h from now, 24 × 3600 × 1000 = 86400000 ms, computed in long.
        PopApiServiceFactory.bindAccount("key1", "SN1", new NtripAccount(7, "ntrip-user", "ntrip-pass",
                System.currentTimeMillis() + 24L * 3600 * 1000, false, "dsk", "dss"));
        GeneralBluetooth bluetooth = GeneralBluetooth.getGeneralBluetooth(RuntimeEnvironment.getApplication());
        bluetooth.setRoverHpcQx("key1", "secret1", "SN1", "rover");
        help = HpcDiffHelp.getHpcDiffHelp(RuntimeEnvironment.getApplication());
        help.setOnServerConnectedStatusListener(new OnServerConnectedStatusListener() {
            @Override
            public void onStatusChanaged(int status, String message) {
                codes.add(status);
            }
        });
        // Up to 200 rounds (about 20 s). idleFor also moves the main looper's clock on by 50 ms so
        // that delayed messages run, and the sleep gives the network threads time.
        for (int i = 0; i < 200 && !codes.contains(200); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(codes.toString(), codes.contains(200));

        // the receiver's GGA (each second) starts the relay
        help.start();
        GeneralBluetoothTest.await(() -> !HpcDiffTransmissionTest.corrections(receiver).isEmpty());
        // The 28-byte rtcm fits in a single piece, so the first correction must equal it whole.
        assertArrayEquals(rtcm, HpcDiffTransmissionTest.corrections(receiver).get(0));
    }
}
