/*
 * Pairs a simulated Bluetooth RTK receiver, picks it from RTKListFragment as a flight screen does,
 * then opens the RTK page and drives its buttons. Each test checks both what the page shows and
 * what settings the receiver got. The receiver keeps its state in public fields such as quality,
 * satellites, workMode and base, and logs each exchange. Tests therefore change the fix by writing
 * fields and check commands by reading them. Replies come over the link rather than from the main
 * looper, so every wait goes through await, which idles the main looper between checks.
 */
package com.calmevel.android.swellpro.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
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
import com.torbetra.bluetooth.GeneralBluetoothTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.rtk.RtkReceiver;

/**
 * The receiver picked from the flight screens' list, then the settings panel's "rtk" page and its buttons. The
 * receiver is the paired stand-in (standin.rtk.RtkReceiver), read through the receiver library's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RtkFragmentTest {

    /** A flight screen as HomeActivity picks the receiver: it connects to the device chosen and hears when it is ready. */
    public static class FlightScreen extends FragmentActivity implements RTKListFragment.RtkSelectListener {
        /**
         * Copy-on-write, so the await loop can read the list while the connection callback appends
         * to it, on whichever thread that callback runs.
         */
        final List<Boolean> ready = new CopyOnWriteArrayList<>();

        @Override
        public void onDeviceSelected(BluetoothDevice device) {
            GeneralBluetooth bluetooth = GeneralBluetooth.getGeneralBluetooth(this);
            // The listener is set right after connecting; setup then waits for a true in ready
            // before opening the page.
            bluetooth.connectBT(device);
            bluetooth.setOnGpsConnectedListener(ready::add);
        }
    }

    private FlightScreen activity;
    private RtkReceiver receiver;

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 600 rounds of 50 ms, about 30 seconds; each round idles the main looper so
        // posted UI updates run before the next check.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checks once more after the loop, so running out of rounds fails the test instead of
        // passing silently.
        assertTrue(done.getAsBoolean());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Clicks can post their follow-up work, so the looper is idled before the caller looks at
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The base-station dialog of the third button, and one of its two choices. */
    private void setBase(int choice) {
        click(R.id.btn_3);
        // Takes the latest dialog, so this works only right after btn_3 has opened it.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The receiver's fix changes; the page shows it with the next GGA. */
    private void fix(int quality, int satellites) throws InterruptedException {
        receiver.quality = quality;
        receiver.satellites = satellites;
        // The wait ends when the shown satellite count matches, a sign that a GGA with the new fix
        // has been handled.
        await(() -> text(R.id.tv_satelliteNumber).equals(String.valueOf(satellites)));
    }

    private boolean receiverGotASetting() {
        // Any exchange starting "got #Set" counts as a setting the receiver took.
        return receiver.exchanges().stream().anyMatch(e -> e.startsWith("got #Set"));
    }

    /** A new link and the receiver paired (GeneralBluetoothTest.pairTheReceiver), then picked and the page opened. */
    @Before
    public void pickTheReceiverAndOpenThePage() throws Exception {
        receiver = GeneralBluetoothTest.pairTheReceiver();
        activity = Robolectric.buildActivity(FlightScreen.class).setup().get();
        RTKListFragment list = new RTKListFragment();
        list.show(activity.getSupportFragmentManager(), "rtk_list");
        shadowOf(Looper.getMainLooper()).idle();
        ListView devices = list.getView().findViewById(R.id.listview);
        // Clicking the first row calls onDeviceSelected on the activity, which starts the
        // connection.
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        // The page is added only after the link reports ready, so its buttons have a receiver to
        // talk to.
        await(() -> activity.ready.contains(true));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RtkFragment()).commitNow();
        click(R.id.btnNext);
    }

    @After
    public void switchOff() {
        receiver.switchOff();
        // Closes the shared connection object, so the next test's setup starts a new link.
        ConnectPerformer.getConnectPerformer().close();
    }

    @Test
    public void roverAndBaseThroughThePageButtons() throws Exception {
        ((EditText) activity.findViewById(R.id.tv_device_name)).setText("000456");
        click(R.id.btn_1);
        // btn_1 with station number 000456 ends with the base_station_success toast.
        await(() -> activity.getString(R.string.base_station_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(receiver.exchanges().contains("got fix none"));
        assertEquals("000456", receiver.stationNumber);
        // The typed station number reaches the receiver together with work mode 1 and data link 0.
        assertEquals(1, receiver.workMode);
        assertEquals(0, receiver.dataLink);

        // The receiver's GGA then fills the base fields: latitude 22.54 and longitude 113.94 in
        // degrees, and 18 satellites.
        await(() -> text(R.id.tv_base_high).equals(activity.getString(R.string.rtk_fix)));
        assertEquals("22.540000", text(R.id.tv_base_b));
        assertEquals("113.940000", text(R.id.tv_base_l));
        assertEquals("18", text(R.id.tv_satelliteNumber));
        ShadowToast.reset();
        setBase(R.id.tvQianXun);
        await(() -> activity.getString(R.string.base_station_success).equals(ShadowToast.getTextOfLatestToast()));
        // Choosing tvQianXun switches the receiver to work mode 0.
        assertEquals(0, receiver.workMode);
        // the page hands on its GGA's position as the receiver sent it (ddmm.mmmm)
        assertEquals(2232.4, receiver.base[0], 1e-9);
        assertEquals(11356.4, receiver.base[1], 1e-9);
        assertEquals(6.5, receiver.base[2], 1e-9);
    }

    @Test
    public void baseFromGgaIsRefusedWithoutAFixedSolutionAndSinglePointUnderTenSatellites() throws Exception {
        fix(1, 8);
        setBase(R.id.tvQianXun);
        // Fix quality 1 is not a fixed solution, so tvQianXun is refused.
        assertEquals(activity.getString(R.string.not_fixed_solution), ShadowToast.getTextOfLatestToast());
        setBase(R.id.tvSinglePoint);
        // With 8 satellites the single-point choice is refused too.
        assertEquals(activity.getString(R.string.rtk_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(receiverGotASetting());
        // Neither refusal sent a setting, so the work mode stays at 1.
        assertEquals(1, receiver.workMode);

        // a single-point fix with enough satellites does for a base; the dialog acts on the page shown
        fix(1, 12);
        RtkDialogFragment dialog = new RtkDialogFragment();
        // Shown through the framework fragment manager, not the support one, yet its choice still
        // acts on the RTK page on screen.
        dialog.show(activity.getFragmentManager(), "rtk_dialog");
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getDialog().findViewById(R.id.tvSinglePoint).performClick();
        // Waits until the receiver is in work mode 0 and holds a non-zero longitude, which shows a
        // base position was sent.
        await(() -> receiver.workMode == 0 && receiver.base[1] != 0);
        assertEquals(2232.4, receiver.base[0], 1e-9);
    }
}
