package com.torbetra.bluetooth;

import static com.torbetra.util.CommonConstant.REQUEST_GGA;
import static com.torbetra.util.CommonConstant.REQUEST_GST;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.torbetra.command.CommandStructure;
import com.torbetra.command.TorbetraCommand;
import com.torbetra.model.Dop;
import com.torbetra.model.GGAData;
import com.torbetra.model.GST;
import com.torbetra.network.TorbetraService;
import com.torbetra.util.TaskManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import standin.rtk.RtkReceiver;

/** The paired receiver (standin.rtk.RtkReceiver) through the receiver library's stand-in, as the flight screens connect it. */
@RunWith(RobolectricTestRunner.class)
public class GeneralBluetoothTest {

    private RtkReceiver receiver;

    /**
     * Polls up to 600 times, 50 ms apart (about 30 s), running the main looper's pending messages
     * each round so that callbacks posted there take place; fails if done is still false at the
     * end.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A new link, receiver library and task queue, as in a new process (Robolectric drops the main looper's
     * messages between tests, so an earlier test's queue may never hear that its task ended; an earlier flight
     * screen's disconnect may still hold the AsyncTask thread, 4.6 s a close, and then clear the library's
     * listeners), and the receiver paired.
     */
    public static RtkReceiver pairTheReceiver() {
        // A new single-thread executor for AsyncTask keeps a previous test's pending close from
        // holding up this test's tasks.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        // With these static singleton fields set to null, the next getter call builds fresh
        // instances.
        ReflectionHelpers.setStaticField(TaskManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(GeneralBluetooth.class, "mGeneralBluetooth", null);
        ReflectionHelpers.setStaticField(ConnectPerformer.class, "mConnectPerformer", null);
        ReflectionHelpers.setStaticField(TorbetraCommand.class, "mTorbetraCommand", null);
        ReflectionHelpers.setStaticField(TorbetraService.class, "mTorbetraService", null);
        // Going by the GGA asserts below, the receiver sits at 22.54 N, 113.94 E with fix quality
        // 4 and 18 satellites.
        return new RtkReceiver(22.54, 113.94, 4, 18).pair();
    }

    /** Connects to the paired receiver as the flight screens do; returns once the read chain has run. */
    public static GeneralBluetooth connect() throws InterruptedException {
        GeneralBluetooth bt = GeneralBluetooth.getGeneralBluetooth(RuntimeEnvironment.getApplication());
        List<Boolean> ready = new CopyOnWriteArrayList<>();
        bt.setTimeOut(5000);
        bt.connectBT(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(RtkReceiver.ADDRESS));
        bt.setOnGpsConnectedListener(ready::add);
        // Only a true in ready ends the wait; false values added earlier are ignored.
        await(() -> ready.contains(true));
        return bt;
    }

    @Before
    public void setUp() {
        receiver = pairTheReceiver();
    }

    @After
    public void switchOff() {
        receiver.switchOff();
        ConnectPerformer.getConnectPerformer().close();
    }

    @Test
    public void connectReadsTheReceiverThenHearsItsFix() throws Exception {
        receiver.stationNumber = "000123";
        // The base values come back through the read: 22.5 as getBaseB and 15 as getEcutOff.
        receiver.base = new double[] {22.5, 113.9, 10, 0, 1.8, 15, 1};
        GeneralBluetooth bt = connect();
        List<Object> heard = new CopyOnWriteArrayList<>();
        bt.setOnGetGGAListener(heard::add);
        bt.setOnGetGSTListener(heard::add);
        bt.setOnGetGSAListener(heard::add);
        CommandStructure s = bt.getCommandStructure();
        assertEquals(1, s.getWorkMode());
        assertEquals(0, s.getDataLinkMode());
        assertEquals(22.5, s.getBaseB(), 0);
        assertEquals(15, s.getEcutOff());
        assertEquals("000123", s.getUhfBaseID());
        assertTrue(receiver.exchanges().contains("got " + REQUEST_GGA));
        assertTrue(receiver.exchanges().contains("got " + REQUEST_GST));

        // Waits until a GGAData, a GST and a Dop have all been heard; repeated sentences only add
        // more objects of the same classes.
        await(() -> heard.stream().map(Object::getClass).distinct().count() == 3);
        GGAData gga = (GGAData) heard.stream().filter(h -> h instanceof GGAData).findFirst().get();
        // GGA uses ddmm.mmmm: 22.54 degrees is 22 degrees and 0.54 × 60 = 32.4 minutes, giving
        // 2232.4; 113.94 gives 113 and 56.4, that is 11356.4.
        assertEquals(2232.4, gga.getCoordB(), 1e-9);
        assertEquals("N", gga.getLatitudeStr());
        assertEquals(11356.4, gga.getCoordL(), 1e-9);
        assertEquals(4, gga.getQualityFactor());
        assertEquals(18, gga.getSatelliteNumber());
        // Only the sum of the two heights is checked, 6.5.
        assertEquals(6.5, gga.getCoordH() + gga.getEllipsoidalHeight(), 1e-9);
        assertEquals(0.01, ((GST) heard.stream().filter(h -> h instanceof GST).findFirst().get()).getXrms(), 1e-9);
        assertEquals(0.9, ((Dop) heard.stream().filter(h -> h instanceof Dop).findFirst().get()).getHDop(), 1e-9);
    }
}
