package com.calmevel.android.swellpro.fragment;

import static com.torbetra.util.CommonConstant.NEW_LINE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.dialog.RTKListFragment;
import com.calmevel.android.swellpro.dialog.RtkDialogFragment;
import com.torbetra.bluetooth.ConnectPerformer;
import com.torbetra.bluetooth.GeneralBluetooth;
import com.torbetra.command.CommandStructure;
import com.torbetra.model.BtConnectStatus;
import com.torbetra.network.TorbetraService;
import com.torbetra.util.TaskManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The receiver picked from the flight screens' list, then the settings panel's "rtk" page and its buttons.
 * The receiver is Robolectric's shadowed Bluetooth socket; its replies are parsed by the native library,
 * which is not in the project, so the test calls TorbetraService's callbacks in the library's place.
 */
@RunWith(RobolectricTestRunner.class)
public class RtkFragmentTest {

    /** A flight screen as HomeActivity picks the receiver: it connects to the device chosen and hears when it is ready. */
    public static class FlightScreen extends FragmentActivity implements RTKListFragment.RtkSelectListener {
        final List<Boolean> ready = new CopyOnWriteArrayList<>();

        @Override
        public void onDeviceSelected(BluetoothDevice device) {
            GeneralBluetooth bluetooth = GeneralBluetooth.getGeneralBluetooth(this);
            bluetooth.connectBT(device);
            bluetooth.setOnGpsConnectedListener(ready::add);
        }
    }

    private final TorbetraService parser = TorbetraService.getTorbetraService();
    private final List<BtConnectStatus> statuses = new CopyOnWriteArrayList<>();
    private FlightScreen activity;
    private BluetoothSocket socket;
    private CommandStructure receiver;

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

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The base-station dialog of the third button, and one of its two choices. */
    private void setBase(int choice) {
        click(R.id.btn_3);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GGA line as the receiver's parser reports it (position in NMEA ddmm.mmmm). */
    private void gga(int quality, int satellites) {
        parser.onGGA("080000.00", 2236.0, "N", 11348.0, "E", quality, satellites, 0.9f, 12.0, -3.5, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void pickTheReceiverAndOpenThePage() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:55")));
        activity = Robolectric.buildActivity(FlightScreen.class).setup().get();
        GeneralBluetooth bluetooth = GeneralBluetooth.getGeneralBluetooth(activity);
        if ((Boolean) ReflectionHelpers.getField(bluetooth, "gpsConnected")) {
            closeTheLink(); // left open by an earlier test
        }
        bluetooth.setTimeOut(0);
        bluetooth.setOnConnectStatusListener(statuses::add);

        RTKListFragment list = new RTKListFragment();
        list.show(activity.getSupportFragmentManager(), "rtk_list");
        shadowOf(Looper.getMainLooper()).idle();
        ListView devices = list.getView().findViewById(R.id.listview);
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        await(() -> statuses.contains(BtConnectStatus.Connected));
        socket = ReflectionHelpers.getField(ConnectPerformer.getConnectPerformer().getReceive().getComm(), "mSocket");
        // the receiver's answers to the read chain: main frame, caster, location, station number
        parser.onMainframe(1, 0, "SN0001", false, 125, 2, 1, "20300101", 7.4, 80);
        parser.onCaster("127.0.0.1", 2101, "user", "pwd", "MNT", 0);
        parser.onLocation(22.5, 113.9, 10, 0, 1.8, 12, 1);
        parser.onStationNumber("000123");
        assertEquals("[true]", activity.ready.toString());
        sentToReceiver();
        receiver = bluetooth.getCommandStructure();

        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RtkFragment()).commitNow();
    }

    /**
     * The flight screen closes the link when it goes (a posted task that waits about 5 s); Robolectric drops
     * the main looper's pending messages between tests: let the task queue end first.
     */
    @After
    public void closeTheLink() throws Exception {
        GeneralBluetooth bluetooth = GeneralBluetooth.getGeneralBluetooth(activity);
        bluetooth.disconnectBT();
        await(() -> !(Boolean) ReflectionHelpers.getField(bluetooth, "gpsConnected"));
        Object executor = ReflectionHelpers.getField(TaskManager.getInstance(), "taskExecutor");
        await(() -> !(Boolean) ReflectionHelpers.getField(executor, "running"));
    }

    @Test
    public void roverAndBaseThroughThePageButtons() throws Exception {
        click(R.id.btnNext);
        ((EditText) activity.findViewById(R.id.tv_device_name)).setText("000456");
        click(R.id.btn_1);
        parser.onResults(0, "GetDeviceParam", 0);
        parser.onResults(0, "GetCustomMade", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NEW_LINE + "fix none" + NEW_LINE, sentToReceiver());
        assertEquals(activity.getString(R.string.base_station_success), ShadowToast.getTextOfLatestToast());
        assertEquals("000456", receiver.getUhfBaseID());
        assertEquals(1, receiver.getWorkMode());

        gga(4, 18);
        assertEquals(activity.getString(R.string.rtk_fix), ((TextView) activity.findViewById(R.id.tv_base_high)).getText().toString());
        assertEquals("22.600000", ((TextView) activity.findViewById(R.id.tv_base_b)).getText().toString());
        assertEquals("18", ((TextView) activity.findViewById(R.id.tv_satelliteNumber)).getText().toString());
        setBase(R.id.tvQianXun);
        parser.onResults(0, "GetDeviceParam", 0);
        parser.onResults(0, "GetBaseStation", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.base_station_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, receiver.getWorkMode());
        assertEquals(2236.0, receiver.getBaseB(), 0);
        assertEquals(8.5, receiver.getBaseH(), 1e-9);
    }

    @Test
    public void baseFromGgaIsRefusedWithoutAFixedSolutionButASinglePointDoes() throws Exception {
        click(R.id.btnNext);
        gga(1, 18);
        setBase(R.id.tvQianXun);
        assertEquals(activity.getString(R.string.not_fixed_solution), ShadowToast.getTextOfLatestToast());
        assertEquals(1, receiver.getWorkMode());
        assertEquals("", sentToReceiver());

        // a single-point fix with enough satellites does for a base; the dialog acts on the page shown
        gga(1, 12);
        RtkDialogFragment dialog = new RtkDialogFragment();
        dialog.show(activity.getFragmentManager(), "rtk_dialog");
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getDialog().findViewById(R.id.tvSinglePoint).performClick();
        parser.onResults(0, "GetDeviceParam", 0);
        parser.onResults(0, "GetBaseStation", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, receiver.getWorkMode());
        assertEquals(11348.0, receiver.getBaseL(), 0);
    }
}
