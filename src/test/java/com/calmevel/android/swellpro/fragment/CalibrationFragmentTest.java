package com.calmevel.android.swellpro.fragment;

import static standin.usb.UsbFlightController.waitFor;
import static org.junit.Assert.*;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.IxbeNex.Messages.MAVLinkMessage;
import com.IxbeNex.Messages.ardupilotmega.msg_command_long;
import com.IxbeNex.Messages.ardupilotmega.msg_fc_status;
import com.IxbeNex.Messages.ardupilotmega.msg_heartbeat;
import com.IxbeNex.Messages.ardupilotmega.msg_statustext;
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
    public void stepsTheAccelerometerThroughThePosesTheControllerAsksFor() throws Exception {
        click(R.id.btn_acceler);
        assertEquals(1, fc.received().size());
        status(5, "Place vehicle level and press any key");
        waitFor(() -> text(R.id.btn_acceler).equals(page.getString(R.string.step_next)) ? true : null);

        // within 5 s of the last step nothing is sent
        click(R.id.btn_acceler);
        assertEquals(page.getString(R.string.wait_5ss), ShadowToast.getTextOfLatestToast());
        assertEquals(1, fc.received().size());

        ReflectionHelpers.setField(page, "acceleratorTime", System.currentTimeMillis() - 6000);
        click(R.id.btn_acceler);
        msg_command_long pose = (msg_command_long) last();
        assertEquals(42429, pose.command & 0xffff);
        assertEquals(1f, pose.param1, 0f);

        status(5, "Calibration successful");
        waitFor(() -> text(R.id.tv_acceler).equals(page.getString(R.string.Successful_accelerometer_calibration)) ? true : null);
        assertEquals(page.getString(R.string.imu_not_calibrated2), text(R.id.tv_acceler_status));
    }

    @Test
    public void calibratesTheCompassOncePerMinute() throws Exception {
        click(R.id.btn_magnetic);
        assertEquals(1f, fc.written("COMPASS_CAL_TYPE"), 0f);
        assertEquals(10f, ((msg_command_long) last()).param6, 0f);
        assertEquals(page.getString(R.string.cali2), text(R.id.tv_magnetic));
        status(3, "compass-doing-xy");
        waitFor(() -> text(R.id.tv_magnetic).equals(page.getString(R.string.x_ca)) ? true : null);
        status(3, "compass-done-good");
        waitFor(() -> text(R.id.tv_magnetic).equals(page.getString(R.string.do_good)) ? true : null);
        assertEquals(page.getString(R.string.imu_not_calibrated2), text(R.id.tv_magnetic_status));

        click(R.id.btn_magnetic);
        assertEquals(page.getString(R.string.wait_60), ShadowToast.getTextOfLatestToast());
        assertEquals(2, fc.received().size());
    }

    @Test
    public void showsTheSensorStatesTheControllerReports() throws Exception {
        msg_fc_status sensors = new msg_fc_status();
        sensors.imu_state = 2;
        sensors.compass_state = 2;
        fc.send(sensors, new msg_heartbeat());
        waitFor(() -> text(R.id.tv_magnetic_status).equals(page.getString(R.string.compass_not_calibrated)) ? true : null);
        assertEquals(page.getString(R.string.imu_not_calibrated), text(R.id.tv_acceler_status));
    }

    private void status(int severity, String text) throws Exception {
        msg_statustext status = new msg_statustext();
        status.severity = (byte) severity;
        System.arraycopy(text.getBytes(), 0, status.text, 0, text.length());
        fc.send(status);
    }

    private MAVLinkMessage last() throws Exception {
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
