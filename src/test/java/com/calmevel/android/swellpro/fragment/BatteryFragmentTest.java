/*
 * Drives the battery settings page, hosted in a bare FragmentActivity, against a flight controller
 * that is plugged in over USB before each test and unplugged after it. Each test sets the
 * controller's parameters or the page's fields and clicks a page button. It then checks the
 * MAVLink messages the controller received and, once answer() has sent the replies, waits on the
 * main looper until the views or toasts show the result. The tests cover a full read, write and
 * voltage calibration, refused out-of-range input with a read timeout, and a page removed while
 * its calibration still waits.
 */
package com.calmevel.android.swellpro.fragment;

import static standin.usb.UsbFlightController.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.support.v4.app.FragmentActivity;
import android.widget.RadioButton;
import android.widget.TextView;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_param_request_read;
import com.MAVLink.Messages.ardupilotmega.msg_param_set;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.state.ActionFlags;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.usb.UsbFlightController;

import java.time.Duration;

/** The battery page in a plain activity, reading and writing over the USB link. */
@RunWith(RobolectricTestRunner.class)
public class BatteryFragmentTest {
    private UsbFlightController fc;
    private BatteryFragment page;

    @Before
    public void open() throws Exception {
        // plugIn attaches the device, connects the app's link and waits up to 5 s for the app to
        // open the cable, so the page can send from its first click.
        fc = new UsbFlightController().plugIn();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page = new BatteryFragment();
        // commitNow attaches the page synchronously, so getView() can be used as soon as setup
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
    }

    @After
    public void close() throws Exception {
        // unplug disconnects the app, ends the device's writing thread and destroys the service;
        // without it that thread would stay blocked on its queue.
        fc.unplug();
    }

    @Test
    public void readsWritesAndCalibratesTheVoltage() throws Exception {
        // These are the values answer() sends back in PARAM_VALUE replies; FS_BATT_ENABLE 3 is
        // expected to check the return radio button.
        fc.params.put("FS_BATT_ENABLE", 3f);
        fc.params.put("FS_BATT_VOLTAGE", 21.5f);
        fc.params.put("FS_BATT_WARNING", 22.2f);
        fc.params.put("BATT_VOLT_MULT", 10f);
        click(R.id.btn_battery_read);
        // The read sends one PARAM_REQUEST_READ per parameter, in this order, before any reply has
        // come.
        assertEquals(asList("FS_BATT_ENABLE", "FS_BATT_VOLTAGE", "FS_BATT_WARNING", "BATT_VOLT_MULT"),
                fc.names(msg_param_request_read.class));
        // answer() replies only to reads whose names are in params, here all four.
        fc.answer();
        // waitFor returns once the callable gives a non-null value, so the condition yields null
        // rather than false while the reply is still on its way; 22.2 is expected to show with two
        // decimals.
        waitFor(() -> text(R.id.etAlarm1).equals("22.20") ? true : null);
        assertEquals("21.50", text(R.id.etAlarm2));
        assertTrue(((RadioButton) page.getView().findViewById(R.id.rb_return)).isChecked());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Land, a 23 V warning and a measured 25.2 V should write FS_BATT_ENABLE 1, keep 21.5 as
        // read and send a calibration command.
        page.getView().findViewById(R.id.rb_land).performClick();
        ((TextView) page.getView().findViewById(R.id.etAlarm1)).setText("23");
        ((TextView) page.getView().findViewById(R.id.etMeasure)).setText("25.2");
        click(R.id.btnSaveBattery);
        // written() gives the value of the last PARAM_SET of that name among everything the app
        // has sent so far.
        assertEquals(1f, fc.written("FS_BATT_ENABLE"), 0f);
        assertEquals(21.5f, fc.written("FS_BATT_VOLTAGE"), 0f);
        assertEquals(23f, fc.written("FS_BATT_WARNING"), 0f);
        // The calibration command is the last message sent, and it carries the measured voltage in
        // param7.
        MAVLinkMessage calibration = fc.received().get(fc.received().size() - 1);
        assertEquals(25.2f, ((msg_command_long) calibration).param7, 1e-6f);
        // This answer() replies to the PARAM_SETs with PARAM_VALUE and to the command with
        // COMMAND_ACK result 0; the write toast must have appeared on the way to volt10.
        fc.answer();
        waitFor(() -> page.getString(R.string.volt10).equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertTrue(ShadowToast.showedToast(page.getString(R.string.write)));
    }

    @Test
    public void refusesVoltagesOutOfRangeAndTimesOutUnanswered() throws Exception {
        click(R.id.btn_battery_read);
        // No parameters were set, so nothing is answered; runFor idles the looper in 100 ms steps
        // and drains the cable each time.
        fc.runFor(Duration.ofSeconds(6));
        // the first read and four retries, then the timeout
        assertEquals(20, fc.names(msg_param_request_read.class).size());
        assertEquals(page.getString(R.string.timeout), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ((TextView) page.getView().findViewById(R.id.etAlarm1)).setText("65");
        ((TextView) page.getView().findViewById(R.id.etAlarm2)).setText("21");
        // A 65 V warning is expected to be refused: the field is emptied, content4 is toasted and
        // no PARAM_SET goes out.
        click(R.id.btnSaveBattery);
        assertEquals("", text(R.id.etAlarm1));
        assertEquals(page.getString(R.string.content4), ShadowToast.getTextOfLatestToast());
        assertTrue(fc.names(msg_param_set.class).isEmpty());
    }

    @Test
    public void aPageLeftWhileTheCalibrationIsUnansweredEndsItsWaitQuietly() throws Exception {
        ((TextView) page.getView().findViewById(R.id.etAlarm1)).setText("23");
        ((TextView) page.getView().findViewById(R.id.etAlarm2)).setText("21.5");
        ((TextView) page.getView().findViewById(R.id.etMeasure)).setText("25.2");
        click(R.id.btnSaveBattery);
        // The calibration sent by the save is never answered; after the page is removed and 3 s
        // pass, the static flag must have been cleared.
        page.getFragmentManager().beginTransaction().remove(page).commitNow();
        fc.runFor(Duration.ofSeconds(3));
        assertFalse(ActionFlags.calibratePending);
    }

    private void click(int id) {
        page.getView().findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }
}
