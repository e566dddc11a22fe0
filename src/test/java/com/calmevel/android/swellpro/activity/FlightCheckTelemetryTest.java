/*
 * Opens the flight-check screen over a plugged-in UsbFlightController, has the drone send four
 * MAVLink telemetry messages, and checks that the battery, satellite, speed, height and
 * flight-state views show what they carry. Setup plugs the device in before the activity starts,
 * and teardown winds the activity down before unplugging it.
 */
package com.calmevel.android.swellpro.activity;

import static org.junit.Assert.*;
import static standin.usb.UsbFlightController.waitFor;

import android.view.View;
import android.widget.TextView;

import com.MAVLink.Messages.ardupilotmega.msg_gps_raw_int;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.MAVLink.Messages.ardupilotmega.msg_sys_status;
import com.MAVLink.Messages.ardupilotmega.msg_vfr_hud;
import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.usb.UsbFlightController;

/**
 * The Google flight screen (map choice "en") on a connected USB link: the flight controller's
 * telemetry (the USB flight controller stand-in is the device) shows in the screen's panels. Google
 * Play services is not on this host, so the map area holds Google's notice and no map.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightCheckTelemetryTest {

    private final BriteVelApp app = (BriteVelApp) RuntimeEnvironment.getApplication();
    /**
     * Each test gets its own device, and the setup and teardown methods bracket its link.
     */
    private final UsbFlightController drone = new UsbFlightController();
    private FlightCheckActivity screen;
    /**
     * Kept so teardown can walk the screen through pause, stop and destroy.
     */
    private org.robolectric.android.controller.ActivityController<FlightCheckActivity> opened;

    @Before
    public void flightScreenOnAConnectedLink() throws Exception {
        // Plugged in first, so the screen starts with the link already up.
        drone.plugIn();
        // Robolectric's setup() drives the activity through create, start and resume before the
        // test body runs.
        opened = Robolectric.buildActivity(FlightCheckActivity.class).setup();
        screen = opened.get();
    }

    @After
    public void disconnect() throws Exception {
        // The screen is torn down while the link is still up, and only then is the device removed.
        opened.pause().stop().destroy();
        drone.unplug();
    }

    @Test
    public void telemetryShowsInThePanels() throws Exception {
        msg_sys_status sysStatus = new msg_sys_status();
        // MAVLink carries battery voltage in millivolts, so 25200 mV is expected to read "25.2".
        sysStatus.voltage_battery = 25200;
        msg_gps_raw_int gps = new msg_gps_raw_int();
        gps.fix_type = 3;
        gps.satellites_visible = 14;
        msg_vfr_hud hud = new msg_vfr_hud();
        hud.groundspeed = 4.5f;
        hud.alt = 12.5f;
        msg_heartbeat heartbeat = new msg_heartbeat();
        heartbeat.custom_mode = 5;
        heartbeat.system_status = 4;
        drone.send(sysStatus, gps, hud, heartbeat);

        TextView battery = screen.findViewById(R.id.tv_battery);
        // The battery text is the only value waited for, and the other panels are read straight
        // after it appears.
        waitFor(() -> "25.2".contentEquals(battery.getText()) ? true : null);
        assertEquals("14", text(R.id.satCounText));
        // The ground speed 4.5 shows with two decimals and its unit after the label ("4.50m/s"),
        // while the height 12.5 shows as "12.5m".
        assertEquals(app.getString(R.string.speed_main) + "4.50m/s", text(R.id.groundSpeedValue));
        assertEquals(app.getString(R.string.height) + "12.5m", text(R.id.altitudeValue));
        // flight state 4 (in the air): the mode label, and land in place of take-off
        assertEquals(app.getString(R.string.Take), text(R.id.bt_fly_data));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_land).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_launch).getVisibility());
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
