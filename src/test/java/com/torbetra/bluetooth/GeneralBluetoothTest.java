package com.torbetra.bluetooth;

import static com.torbetra.util.CommonConstant.NEW_LINE;
import static com.torbetra.util.CommonConstant.REQUEST_GGA;
import static com.torbetra.util.CommonConstant.REQUEST_GST;
import static com.torbetra.util.CommonConstant.SAVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.torbetra.command.CommandStructure;
import com.torbetra.model.BtConnectStatus;
import com.torbetra.network.TorbetraService;
import com.torbetra.util.TaskManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The receiver is Robolectric's shadowed Bluetooth socket. Its replies are parsed by the native znetsocket
 * library, which is not in the project, so the tests call TorbetraService's callbacks in the library's place.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralBluetoothTest {

    private final List<BtConnectStatus> statuses = new CopyOnWriteArrayList<>();
    private final List<Boolean> gps = new CopyOnWriteArrayList<>();
    private final TorbetraService parser = TorbetraService.getTorbetraService();
    private GeneralBluetooth bt;
    private BluetoothSocket socket;

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private String sentToReceiver() throws Exception {
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] b = new byte[sink.available()];
        sink.read(b);
        return new String(b, "US-ASCII");
    }

    /** As HomeActivity picks a receiver from the list (no silence timeout: the test receiver sends once). */
    private void connect() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        bt = GeneralBluetooth.getGeneralBluetooth(RuntimeEnvironment.getApplication());
        bt.setTimeOut(0);
        bt.setOnConnectStatusListener(statuses::add);
        bt.connectBT(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        bt.setOnGpsConnectedListener(gps::add);
        await(() -> statuses.contains(BtConnectStatus.Connected));
        socket = ReflectionHelpers.getField(ConnectPerformer.getConnectPerformer().getReceive().getComm(), "mSocket");
    }

    /** What the parser reports for the receiver's replies to GetDeviceParam, GetDataLink, GetBaseStation, GetCustomMade. */
    private void answerReadChain() {
        parser.onMainframe(1, 0, "SN0001", false, 125, 2, 1, "20300101", 7.4, 80);
        parser.onCaster("127.0.0.1", 2101, "user", "pwd", "MNT", 0);
        parser.onLocation(22.5, 113.9, 10, 0, 1.8, 12, 1);
        parser.onStationNumber("000123");
    }

    /** Robolectric drops the main looper's pending messages between tests: let the task queue end first. */
    @After
    public void letQueuedTasksEnd() throws Exception {
        Object executor = ReflectionHelpers.getField(TaskManager.getInstance(), "taskExecutor");
        await(() -> !(Boolean) ReflectionHelpers.getField(executor, "running"));
    }

    @Test
    public void connectReadsTheReceiverThenAsksForGgaAndGst() throws Exception {
        connect();
        List<byte[]> read = new CopyOnWriteArrayList<>();
        bt.setByteReceiveListener(read::add);
        shadowOf(socket).getInputStreamFeeder().write(new byte[] {0x24, 0x01, 0x02});
        await(() -> !read.isEmpty());
        assertTrue(gps.isEmpty());
        answerReadChain();
        assertEquals("[true]", gps.toString());
        assertEquals(REQUEST_GGA + NEW_LINE + SAVE + NEW_LINE + REQUEST_GST + NEW_LINE + SAVE + NEW_LINE, sentToReceiver());
        assertEquals("SN0001", bt.getCommandStructure().getSn());
    }

    /** RtkFragment's rover button (radio channel) and its base-from-fix dialog. */
    @Test
    public void roverAndBaseOverRadio() throws Exception {
        connect();
        answerReadChain();
        sentToReceiver();
        List<Boolean> results = new CopyOnWriteArrayList<>();
        bt.setOnSetStationListener(results::add);
        CommandStructure s = bt.getCommandStructure();

        bt.setRoverUHF("000456");
        parser.onResults(0, "GetDeviceParam", 0);
        parser.onResults(0, "GetCustomMade", 0);
        assertEquals(NEW_LINE + "fix none" + NEW_LINE, sentToReceiver());
        assertEquals(true, results.get(results.size() - 1));
        assertEquals("000456", s.getUhfBaseID());
        assertEquals(1, s.getWorkMode());
        assertEquals(0, s.getDataLinkMode());

        bt.setBaseUHF(22.6, 113.8, 12.5, 0);
        parser.onResults(0, "GetDeviceParam", 0);
        parser.onResults(0, "GetBaseStation", 0);
        assertEquals("", sentToReceiver());
        assertEquals(true, results.get(results.size() - 1));
        assertEquals(0, s.getWorkMode());
        assertEquals(22.6, s.getBaseB(), 0);
        assertEquals(12.5, s.getBaseH(), 0);
    }
}
