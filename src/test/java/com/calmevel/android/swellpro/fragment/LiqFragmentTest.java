/*
 * Checks the spraying page's read and write of pump limits, its flow calibration and its refusal
 * of bad input against the simulated controller. The controller's params map supplies the answers,
 * and its received list records what the page sent. A read or write sends requests, the controller
 * replies on answer(), and the page shows or confirms the result once the replies are in; with no
 * answer it retries and then times out. Speed fields are parameter values divided by 100:
 * SPRAY_SPEED_MAX 500 shows "5.00", and a typed 6 is written as 600.
 */
package com.calmevel.android.swellpro.fragment;

import static standin.usb.UsbFlightController.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.support.v4.app.FragmentActivity;
import android.widget.RadioButton;
import android.widget.TextView;

import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_param_request_read;
import com.MAVLink.Messages.ardupilotmega.msg_param_set;
import com.calmevel.android.swellpro.R;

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

/** The spraying page in a plain activity, reading and writing over the USB link. */
@RunWith(RobolectricTestRunner.class)
public class LiqFragmentTest {
    private UsbFlightController fc;
    private LiqFragment page;

    @Before
    public void open() throws Exception {
        // plugIn returns the controller, so it is created and plugged in in one step.
        fc = new UsbFlightController().plugIn();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page = new LiqFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
    }

    @After
    public void close() throws Exception {
        fc.unplug();
    }

    @Test
    public void readsAndWritesPumpLimitsAndCalibratesTheFlow() throws Exception {
        // These values are what the controller answers with when answer() runs.
        fc.params.put("FS_LIQ_ENABLE", 5f);
        fc.params.put("SPRAY_FLOWVEL_EN", 0f);
        fc.params.put("SPRAY_SPEED_MAX", 500f);
        fc.params.put("SPRAY_SPEED_MIN", 50f);
        click(R.id.btn_battery_read);
        // the mode is asked for as the page opens
        assertEquals(asList("SPRAY_FLOWVEL_EN", "FS_LIQ_ENABLE", "SPRAY_FLOWVEL_EN", "SPRAY_SPEED_MAX", "SPRAY_SPEED_MIN"),
                fc.names(msg_param_request_read.class));
        // Answers every pending read from params; the wait then ends once the progress dialog has
        // closed.
        fc.answer();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() ? null : true);
        assertEquals("5.00", text(R.id.etLinkageMax));
        assertEquals("0.50", text(R.id.etLinkageMin));
        // FS_LIQ_ENABLE 5 checks rb_hang, and SPRAY_FLOWVEL_EN 0 shows mu_control_close.
        assertTrue(((RadioButton) page.getView().findViewById(R.id.rb_hang)).isChecked());
        assertEquals(page.getString(R.string.mu_control_close), text(R.id.tvContentText));

        ((TextView) page.getView().findViewById(R.id.etLinkageMax)).setText("6");
        click(R.id.btnSaveBattery);
        // The write sends each of the four names once, unlike the read, which also carried the
        // mode request made on opening.
        assertEquals(asList("SPRAY_FLOWVEL_EN", "FS_LIQ_ENABLE", "SPRAY_SPEED_MAX", "SPRAY_SPEED_MIN"), fc.names(msg_param_set.class));
        assertEquals(600f, fc.written("SPRAY_SPEED_MAX"), 1e-3f);
        assertEquals(50f, fc.written("SPRAY_SPEED_MIN"), 1e-3f);
        // FS_LIQ_ENABLE is written back unchanged from what was read.
        assertEquals(5f, fc.written("FS_LIQ_ENABLE"), 0f);
        fc.answer();
        waitFor(() -> page.getString(R.string.write).equals(ShadowToast.getTextOfLatestToast()) ? true : null);

        ((TextView) page.getView().findViewById(R.id.etCal)).setText("20");
        click(R.id.btn_cal);
        // The calibration command is the last message sent.
        msg_command_long calibration = (msg_command_long) fc.received().get(fc.received().size() - 1);
        assertEquals(8f, calibration.param1, 0f);
        // param2 carries the volume typed into etCal, 20.
        assertEquals(20f, calibration.param2, 0f);
        fc.answer();
        fc.telemetry();
        // The first telemetry after the acknowledged command moves the status to started, and
        // three more seconds of telemetry move it to success.
        waitFor(() -> text(R.id.tv_satus).equals(page.getString(R.string.liq_status_start)) ? true : null);
        for (int second = 0; second < 3; second++) {
            fc.telemetry();
        }
        waitFor(() -> text(R.id.tv_satus).equals(page.getString(R.string.liq_status_success)) ? true : null);
    }

    @Test
    public void refusesValuesOutOfRangeAndTimesOutUnanswered() throws Exception {
        click(R.id.btn_battery_read);
        // Six seconds of simulated time cover all retries and the timeout.
        fc.runFor(Duration.ofSeconds(6));
        // the mode asked for on opening, then the read and its four retries
        assertEquals(1 + 5 * 4, fc.names(msg_param_request_read.class).size());
        assertEquals(page.getString(R.string.timeout), ShadowToast.getTextOfLatestToast());
        // The progress dialog must close on timeout as well as on success.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ((TextView) page.getView().findViewById(R.id.etLinkageMax)).setText("5");
        ((TextView) page.getView().findViewById(R.id.etLinkageMin)).setText("3");
        click(R.id.btnSaveBattery);
        // With max 5 and min 3, the page clears only the min field, keeps max and sends nothing.
        assertEquals("", text(R.id.etLinkageMin));
        assertEquals("5", text(R.id.etLinkageMax));
        assertEquals(page.getString(R.string.content4), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        ((TextView) page.getView().findViewById(R.id.etCal)).setText("150");
        click(R.id.btn_cal);
        // 150 in etCal is refused with the same toast.
        assertEquals(page.getString(R.string.content4), ShadowToast.getTextOfLatestToast());
        // Still 21 messages: neither the refused save nor the refused calibration sent anything
        // after the timed-out read.
        assertEquals(21, fc.received().size());
    }

    private void click(int id) {
        page.getView().findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }
}
