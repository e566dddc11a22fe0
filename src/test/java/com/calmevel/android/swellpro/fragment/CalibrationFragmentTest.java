/*
 * Drives the calibration page against the USB flight controller, whose calibrate() answers
 * calibration commands with status texts and whose telemetry rounds move the compass calibration
 * and the FC_STATUS sensor states along. The tests click the accelerometer or compass button, let
 * answer() acknowledge the command, and wait for the page's text or fields to follow. They also
 * count the messages received to check the page's rate limits: five seconds between accelerometer
 * steps, and one compass calibration a minute.
 */
package com.calmevel.android.swellpro.fragment;

import static standin.usb.UsbFlightController.waitFor;
import static org.junit.Assert.*;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.calmevel.android.swellpro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.usb.UsbFlightController;

import java.util.List;

/** The calibration page in a plain activity, stepped by the flight controller's status texts over the USB link. */
@RunWith(RobolectricTestRunner.class)
public class CalibrationFragmentTest {
    private UsbFlightController fc;
    private CalibrationFragment page;

    @Before
    public void open() throws Exception {
        fc = new UsbFlightController().plugIn();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page = new CalibrationFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
    }

    @After
    public void close() throws Exception {
        fc.unplug();
    }

    @Test
    public void sendsNothingWithinFiveSecondsOfTheLastStep() throws Exception {
        // The first press sends command 241 with param1 4; the acknowledging reply also carries
        // the "level" text, after which the button should read step_next.
        click(R.id.btn_acceler);
        fc.answer();
        waitFor(() -> text(R.id.btn_acceler).equals(page.getString(R.string.step_next)) ? true : null);
        click(R.id.btn_acceler);
        assertEquals(page.getString(R.string.wait_5ss), ShadowToast.getTextOfLatestToast());
        // The second press falls inside the five seconds, so only the first command ever left the
        // app.
        assertEquals(1, fc.received().size());
    }

    @Test
    public void walksTheAccelerometerThroughTheSixPosesTheControllerAsksFor() throws Exception {
        // the first press opens the calibration, each next one confirms the pose the controller named
        for (int pose = 0; pose <= 6; pose++) {
            // Moving acceleratorTime 6 s into the past gets each press past the five-second guard
            // without waiting.
            ReflectionHelpers.setField(page, "acceleratorTime", System.currentTimeMillis() - 6000);
            click(R.id.btn_acceler);
            // The command field is a signed short, so 42429 is stored as 42429 - 65536 = -23107,
            // and & 0xffff reads it back as 42429; pose 0 is the opening 241.
            assertEquals(pose == 0 ? 241 : 42429, ((msg_command_long) last()).command & 0xffff);
            assertEquals(pose == 0 ? 4 : pose, ((msg_command_long) last()).param1, 0f);
            fc.answer();
            // After pose 6 the reply is "Calibration successful" (param1 6 is not below the 6
            // poses), and the step is expected to wrap from 6 back to 0.
            int next = (pose + 1) % 7;
            waitFor(() -> ReflectionHelpers.getField(page, "calibrationStep").equals(next) ? true : null);
        }
        assertEquals(page.getString(R.string.Successful_accelerometer_calibration), text(R.id.tv_acceler));
        assertEquals(page.getString(R.string.imu_not_calibrated2), text(R.id.tv_acceler_status));
    }

    @Test
    public void calibratesTheCompassOncePerMinute() throws Exception {
        // The compass button should write COMPASS_CAL_TYPE 1 and then send 241 with param6 10.
        click(R.id.btn_magnetic);
        assertEquals(1f, fc.written("COMPASS_CAL_TYPE"), 0f);
        assertEquals(10f, ((msg_command_long) last()).param6, 0f);
        assertEquals(page.getString(R.string.cali2), text(R.id.tv_magnetic));
        // The acknowledgement sets compassFrom to the current round, and a text follows every
        // third round after it: xy at 3, z at 6, done at 9, with compass_state set to 1 only at 9.
        fc.answer();
        rounds(3);
        waitFor(() -> text(R.id.tv_magnetic).equals(page.getString(R.string.x_ca)) ? true : null);
        rounds(6);
        waitFor(() -> text(R.id.tv_magnetic).equals(page.getString(R.string.do_good)) ? true : null);
        assertEquals(page.getString(R.string.imu_not_calibrated2), text(R.id.tv_magnetic_status));

        // A second press within the minute must toast wait_60 and add nothing to what was sent.
        int sent = fc.received().size();
        click(R.id.btn_magnetic);
        assertEquals(page.getString(R.string.wait_60), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, fc.received().size());
    }

    @Test
    public void showsTheSensorStatesTheControllerReports() throws Exception {
        // The default FC_STATUS carries imu_state and compass_state 2, which the page should show
        // as not calibrated.
        rounds(1);
        waitFor(() -> text(R.id.tv_magnetic_status).equals(page.getString(R.string.compass_not_calibrated)) ? true : null);
        assertEquals(page.getString(R.string.imu_not_calibrated), text(R.id.tv_acceler_status));
    }

    /** Seconds of the flight controller's telemetry and status reports. */
    private void rounds(int seconds) throws Exception {
        // Each call is one round; the clock is not advanced, so the compass texts, which are timed
        // by rounds, move on while the position stays put.
        for (int i = 0; i < seconds; i++) {
            fc.telemetry();
        }
    }

    private MAVLinkMessage last() throws Exception {
        // received() idles the looper and drains the cable first, so the last entry is the app's
        // most recent message.
        List<MAVLinkMessage> sent = fc.received();
        return sent.get(sent.size() - 1);
    }

    private void click(int id) {
        page.getView().findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }
}
