/*
 * Runs QxRtcmDiffTransmission twice against one local NtripCaster and checks the status codes that
 * its listener gathers in statuses. session binds the SDK account, then builds, connects and
 * starts a fresh transmission. waitFor then polls until the wanted code appears.
 */
package com.torbetra.hpcdif.qx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyrenex.android.net.WzSdkSwitcher;
import com.qx.wz.pop.PopApiServiceFactory;
import com.qx.wz.pop.rpc.dto.NtripAccount;
import com.qx.wz.sdk.rtcm.RtcmSnippet;
import com.qx.wz.sdk.rtcm.WzRtcmListener;

import org.junit.After;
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

/**
 * The positioning SDK path refuses: the caster's 401 (status 1002, then 1001 when it closes) and an app key the
 * account service does not know (1006, an invalid response).
 */
@RunWith(RobolectricTestRunner.class)
public class QxRtcmDiffTransmissionTest {
    private static final long DAY = 24L * 3600 * 1000;
    private final byte[] rtcm = "RTCM3 frames from the caster".getBytes(StandardCharsets.US_ASCII);
    /**
     * Filled by the listener and polled by waitFor from the test thread; the synchronized wrapper
     * guards each add and contains.
     */
    private final List<Integer> statuses = Collections.synchronizedList(new ArrayList<Integer>());
    /**
     * Started by the first session and reused by the second, so both sessions point the SDK at the
     * same port.
     */
    private NtripCaster caster;
    private QxRtcmDiffTransmission qx;

    @After
    public void tearDown() {
        qx.stop();
        caster.close();
    }

    @Test
    public void casterAndAccountServiceRefusals() throws Exception {
        // The caster was built to accept ntrip-pass, so binding dev2 with wrong-pass makes it
        // refuse the login.
        session("key1", "dev2", "wrong-pass");
        assertTrue(waitFor(1002));
        // Stopped here because the next session overwrites qx, and tearDown only stops the last
        // one.
        qx.stop();

        // Only key1 is ever registered, so unknown-key still passes connect but is refused later
        // with 1006.
        session("unknown-key", "dev1", "ntrip-pass");
        assertTrue(waitFor(1006));
        assertTrue(qx.isInvalidResponded());
    }

    private void session(String appKey, String deviceId, String password) throws Exception {
        if (caster == null) {
            caster = new NtripCaster("RTCM32_GGB", "ntrip-user", "ntrip-pass", rtcm, 300).start();
        }
        WzSdkSwitcher.getInstance().setDefault_port(caster.getPort());
        PopApiServiceFactory.registerApp("key1", "secret1");
        PopApiServiceFactory.bindAccount("key1", deviceId,
                new NtripAccount(7, "ntrip-user", password, System.currentTimeMillis() + DAY, false, "dsk", "dss"));
        // Cleared per session so that a 1002 left from the first run cannot satisfy the second
        // wait.
        statuses.clear();
        qx = new QxRtcmDiffTransmission(RuntimeEnvironment.getApplication());
        qx.setWzRtcmListener(new WzRtcmListener() {
            @Override
            public void onRtcmDatachanged(RtcmSnippet rtcmSnippet) {
            }

            @Override
            public void onStatusChanaged(int status, String message) {
                statuses.add(status);
            }
        });
        assertTrue(qx.connect(appKey, "secret1", deviceId, "rover"));
        qx.start();
    }

    private boolean waitFor(int status) throws InterruptedException {
        // Runs up to 200 rounds of 50 ms each, about 10 s of both looper time and real time:
        // idleFor runs the main looper's delayed tasks, and the sleep gives the SDK's own threads
        // time.
        for (int i = 0; i < 200 && !statuses.contains(status); i++) {
            // RtcmClient starts up on its handler thread a second after the request (Android clock)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return statuses.contains(status);
    }
}
