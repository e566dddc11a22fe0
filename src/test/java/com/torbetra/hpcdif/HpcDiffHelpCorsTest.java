/*
 * Runs HpcDiffHelp's CORS login against a local NtripCaster three times and checks the last status
 * code of each attempt: 200 with the right password, 107 with a wrong one, and 105 once the caster
 * is closed. The session is stopped between attempts so that each login starts from a stopped
 * session; tearDown stops it again and closes the caster.
 */
package com.torbetra.hpcdif;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbetra.bluetooth.GeneralBluetooth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import ntripcaster.NtripCaster;

/**
 * A CORS rover logs in to an NTRIP caster through HpcDiffHelp, as GeneralBluetooth.setRoverHpcCORS does, and
 * reports the server status codes to its OnServerConnectedStatusListener.
 */
@RunWith(RobolectricTestRunner.class)
public class HpcDiffHelpCorsTest {
    private final NtripCaster caster = new NtripCaster("MOUNT1", "rover", "secret",
            "rtcm".getBytes(StandardCharsets.US_ASCII), 0);
    private HpcDiffHelp help;

    @Before
    public void setUp() {
        // The screens create the receiver link on the main thread before any correction session.
        GeneralBluetooth.getGeneralBluetooth(RuntimeEnvironment.getApplication());
        help = HpcDiffHelp.getHpcDiffHelp(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        help.stop();
        caster.close();
    }

    @Test
    public void corsLoginReportsOkUnauthorisedAndServerGone() throws Exception {
        caster.start();
        assertEquals(200, login("secret"));
        assertEquals(HpcNetDifComm.ConnectServerState.LOG_IN, help.getHpcDiffTrans().getState());

        // Stop before every new login so that the attempt starts from a stopped session.
        help.stop();
        assertEquals(107, login("wrong"));

        help.stop();
        // With the caster closed nothing answers on its port, which must be reported as 105.
        caster.close();
        assertEquals(105, login("secret"));
    }

    /** Starts a CORS login and returns the last status code once it ends (200 ok, 105/107 failed). */
    private int login(String password) throws InterruptedException {
        final List<Integer> codes = new ArrayList<>();
        // Each call installs a fresh listener and list, so codes from an earlier attempt are not
        // counted.
        help.setOnServerConnectedStatusListener(new OnServerConnectedStatusListener() {
            @Override
            public void onStatusChanaged(int status, String message) {
                codes.add(status);
            }
        });
        help.startConnectHPC(HpcDiffHelp.ServerType.CORS, "127.0.0.1", caster.getPort(), "rover", password,
                "MOUNT1");
        // Up to 300 rounds of 50 ms (about 15 s), idling the main looper so status callbacks
        // posted there run. Returns at the first final code; otherwise returns the last code seen,
        // or 0 if there was none.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            int last = codes.isEmpty() ? 0 : codes.get(codes.size() - 1);
            if (last == 200 || last == 105 || last == 107) {
                return last;
            }
            Thread.sleep(50);
        }
        return codes.isEmpty() ? 0 : codes.get(codes.size() - 1);
    }
}
