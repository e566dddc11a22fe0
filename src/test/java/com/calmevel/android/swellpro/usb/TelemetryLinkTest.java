package com.calmevel.android.swellpro.usb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static standin.usb.UsbFlightController.waitFor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDeviceConnection;

import com.MAVLink.Messages.ardupilotmega.msg_command_ack;
import com.MAVLink.Messages.ardupilotmega.msg_gps_raw_int;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.MAVLink.Messages.ardupilotmega.msg_request_data_stream;
import com.MAVLink.Messages.ardupilotmega.msg_statustext;
import com.MAVLink.Messages.ardupilotmega.msg_sys_status;
import com.MAVLink.Messages.ardupilotmega.msg_vfr_hud;
import com.calmevel.android.swellpro.AppSession;
import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.state.ActionFlags;

import org.britevel.core.MAVLink.MavlinkSender;
import org.britevel.core.drone.DroneInterfaces.DroneEventsType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.usb.UsbFlightController;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The flight controller on the USB side is the USB flight controller stand-in (a CDC device on
 * Robolectric's USB host, 64-byte packets, ciphered MAVLink); everything from UsbManager up is the app's.
 */
@RunWith(RobolectricTestRunner.class)
public class TelemetryLinkTest {

    private final BriteVelApp app = (BriteVelApp) RuntimeEnvironment.getApplication();
    private final UsbFlightController drone = new UsbFlightController();
    private final List<DroneEventsType> events = new ArrayList<>();

    @Before
    public void plugInAndConnect() throws Exception {
        // The listener is added before plugIn so that the CONNECTED event raised while plugging in
        // is recorded.
        app.drone.events.addDroneListener((event, drone) -> events.add(event));
        drone.plugIn();
        assertTrue(events.contains(DroneEventsType.CONNECTED));
    }

    @After
    public void disconnect() throws Exception {
        // Runs after every test, including the first test, which has already pulled the device
        // out.
        drone.unplug();
    }

    @Test
    public void telemetryReachesSessionBroadcastsAndListeners() throws Exception {
        List<String> data = new ArrayList<>();
        // Collects the "data" extra of every broadcast with action "data"; the checks below look
        // there for "up success" and for the status text.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                data.add(intent.getStringExtra("data"));
            }
        }, new IntentFilter("data"));
        List<Short> battery = new ArrayList<>();
        app.setBatteryListener(battery::add);
        // Set before sending, so that the ack below has a pending flag to clear.
        ActionFlags.takeoffPending = true;

        msg_heartbeat heartbeat = new msg_heartbeat();
        // custom_mode and system_status are expected back unchanged as the session's mode and
        // flight state.
        heartbeat.custom_mode = 5;
        heartbeat.system_status = 4;
        msg_sys_status sysStatus = new msg_sys_status();
        // 25200 is expected to come back as 25.2 volts, that is, divided by 1000; current_battery
        // 2 is the only value the battery listener should get.
        sysStatus.voltage_battery = 25200;
        sysStatus.current_battery = 2;
        msg_gps_raw_int gps = new msg_gps_raw_int();
        gps.fix_type = 3;
        gps.satellites_visible = 14;
        msg_vfr_hud hud = new msg_vfr_hud();
        hud.groundspeed = 4.5f;
        hud.alt = 12.5f;
        msg_statustext text = new msg_statustext();
        byte[] reached = "Reached Command #5".getBytes();
        System.arraycopy(reached, 0, text.text, 0, reached.length);
        // An ack for command 22 with result 0, arriving while takeoffPending is set, is what
        // should produce the "up success" broadcast and clear the flag.
        msg_command_ack ack = new msg_command_ack();
        ack.command = 22;
        ack.result = 0;
        // All six messages go out in one call; the test waits only for the broadcast that follows
        // the ack, the last message, and then asserts everything else.
        drone.send(heartbeat, sysStatus, gps, hud, text, ack);

        waitFor(() -> data.contains("up success") ? true : null);
        AppSession session = AppSession.getInstance();
        assertEquals(5, session.getMode());
        assertEquals(4, session.getFlightState());
        assertEquals(25.2, session.getBatteryVoltage(), 1e-9);
        assertEquals(14, session.getSatelliteCount());
        assertEquals(4.5f, session.getSpeed(), 0f);
        assertEquals(12.5f, session.getAltitude(), 0f);
        assertTrue(data.contains("Reached Command #5"));
        assertFalse(ActionFlags.takeoffPending);
        assertEquals(Arrays.asList((short) 2), battery);
        assertTrue("the drone model had the heartbeat", events.contains(DroneEventsType.HEART));

        // the device is pulled out: its end of the cable goes dead and the link reports it
        drone.pullOut();
        waitFor(() -> events.contains(DroneEventsType.DISCONNECTED) ? true : null);
        assertFalse(app.droneCommunicator.isConnected());
    }

    @Test
    public void aCommandReachesTheDeviceCiphered() throws Exception {
        MavlinkSender.requestStreamRate(app.droneCommunicator, 10, 5);

        // the stand-in decodes the wire with the link's cipher: a plain packet would not parse
        msg_request_data_stream request = (msg_request_data_stream) drone.received().get(0);
        assertEquals(255, request.sysid);
        assertEquals(10, request.req_stream_id);
        assertEquals(5, request.req_message_rate);
        assertEquals(1, request.start_stop);
        assertEquals(1, request.target_system);
    }

    @Test
    public void rtkBoxStatusInNonCipherModeReachesSession() throws Exception {
        // With cipherMode off, the link is expected to read the plain UBX bytes written below.
        ActionFlags.cipherMode = false;
        // UBX NAV-PVT: 12 satellites, 0.4 m horizontal accuracy, 22.6 N 113.3 E
        ByteBuffer pvt = ByteBuffer.allocate(92).order(ByteOrder.LITTLE_ENDIAN);
        // The offsets follow the UBX NAV-PVT payload: fix type 3 at 20, 12 satellites at 23,
        // longitude and latitude in 1e-7 degrees at 24 and 28 (1133000000 × 1e-7 = 113.3), and
        // horizontal accuracy of 400 mm at 40. All other bytes stay zero.
        pvt.put(20, (byte) 3).put(23, (byte) 12).putInt(24, 1133000000).putInt(28, 226000000).putInt(40, 400);
        boxSends(ubx(1, 7, pvt.array()));

        AppSession session = AppSession.getInstance();
        // the position is stored before the status text
        assertEquals(app.getString(R.string.v1), waitFor(session::getRtkStatusText));
        assertEquals(22.6, session.getLatitude(), 1e-9);
        assertEquals(113.3, session.getLongitude(), 1e-9);
        assertTrue(ActionFlags.linkActive);
    }

    /**
     * Frames a UBX message: the sync bytes 0xB5 0x62, then class, id, a little-endian 16-bit
     * length and the payload, then the two checksum bytes computed over class through payload.
     */
    private static byte[] ubx(int msgClass, int id, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] body = new byte[4 + payload.length];
        body[0] = (byte) msgClass;
        body[1] = (byte) id;
        body[2] = (byte) payload.length;
        body[3] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, body, 4, payload.length);
        int a = 0, b = 0;
        for (byte x : body) {
            // Both sums are kept mod 256. b adds up each running value of a, so b also depends on
            // byte order.
            a = (a + (x & 0xff)) & 0xff;
            b = (b + a) & 0xff;
        }
        out.write(0xB5);
        out.write(0x62);
        out.write(body, 0, body.length);
        out.write(a);
        out.write(b);
        return out.toByteArray();
    }

    /**
     * The bytes as they are (no cipher) in full 64-byte USB packets, filled with zeros (which the
     * box parser skips), from a thread of their own, which then ends.
     */
    private void boxSends(byte[] stream) throws InterruptedException {
        UsbDeviceConnection cable = ReflectionHelpers.getField(drone, "cable");
        Thread box = new Thread(() -> {
            // The 100-byte frame here (2 sync, 4 header, 92 payload, 2 checksum) goes out as two
            // packets, bytes 0..63 and 64..127. copyOfRange pads the second one past the end with
            // 28 zeros.
            for (int i = 0; i < stream.length; i += 64) {
                shadowOf(cable).writeIncomingData(Arrays.copyOfRange(stream, i, i + 64));
            }
        });
        box.start();
        // join makes boxSends return only after every packet is written, so the wait that follows
        // starts with all the data queued.
        box.join();
    }
}
