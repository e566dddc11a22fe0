package com.calmevel.android.swellpro.usb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;

import com.IxbeNex.Messages.MAVLinkMessage;
import com.IxbeNex.Messages.MAVLinkPacket;
import com.IxbeNex.Messages.Parser;
import com.IxbeNex.Messages.ardupilotmega.msg_command_ack;
import com.IxbeNex.Messages.ardupilotmega.msg_gps_raw_int;
import com.IxbeNex.Messages.ardupilotmega.msg_heartbeat;
import com.IxbeNex.Messages.ardupilotmega.msg_request_data_stream;
import com.IxbeNex.Messages.ardupilotmega.msg_statustext;
import com.IxbeNex.Messages.ardupilotmega.msg_sys_status;
import com.IxbeNex.Messages.ardupilotmega.msg_vfr_hud;
import com.calmevel.android.swellpro.AppSession;
import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.communication.service.MAVLinkService;
import com.calmevel.android.swellpro.state.ActionFlags;
import com.calmevel.android.swellpro.util.ShortCipher;

import org.britevel.core.MAVLink.MavlinkSender;
import org.britevel.core.drone.DroneInterfaces.DroneEventsType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The flight controller on the USB side is Robolectric's USB host stand-in (a CDC device with one
 * bulk IN and one bulk OUT endpoint of 64-byte packets); everything from UsbManager up is the app's.
 */
@RunWith(RobolectricTestRunner.class)
public class TelemetryLinkTest {

    private static final int PACKET = 64;

    private BriteVelApp app;
    private UsbManager usbManager;
    private UsbDevice device;
    private ServiceController<MAVLinkService> service;
    /** The app's open connection to the device; its shadow is the device's end of the cable. */
    private UsbDeviceConnection cable;
    private final List<DroneEventsType> events = new ArrayList<>();

    @Before
    public void plugInAndConnect() throws Exception {
        app = (BriteVelApp) RuntimeEnvironment.getApplication();
        app.drone.events.addDroneListener((event, drone) -> events.add(event));
        usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        device = flightController();
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        // Android creates the service on the first bind and hands its binder to the client
        service = Robolectric.buildService(MAVLinkService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MAVLinkService.class), service.get().onBind(null));
        app.droneCommunicator.connect();
        OpenSourceUsbDriver driver = waitFor(() -> ReflectionHelpers.getField(service.get().connection, "connection"));
        cable = driver.usbConnection;
        assertTrue(events.contains(DroneEventsType.CONNECTED));
    }

    @After
    public void disconnect() {
        app.droneCommunicator.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
    }

    @Test
    public void telemetryReachesSessionBroadcastsAndListeners() throws Exception {
        List<String> data = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                data.add(intent.getStringExtra("data"));
            }
        }, new IntentFilter("data"));
        List<Short> battery = new ArrayList<>();
        app.setBatteryListener(battery::add);
        ActionFlags.takeoffPending = true;

        msg_heartbeat heartbeat = new msg_heartbeat();
        heartbeat.custom_mode = 5;
        heartbeat.system_status = 4;
        msg_sys_status sysStatus = new msg_sys_status();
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
        msg_command_ack ack = new msg_command_ack();
        ack.command = 22;
        ack.result = 0;
        deviceSends(ciphered(frames(heartbeat, sysStatus, gps, hud, text, ack)));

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
        shadowOf(usbManager).removeUsbDevice(device);
        waitFor(() -> events.contains(DroneEventsType.DISCONNECTED) ? true : null);
        assertFalse(app.droneCommunicator.isConnected());
    }

    @Test
    public void aCommandReachesTheDeviceCiphered() throws Exception {
        MavlinkSender.requestStreamRate(app.droneCommunicator, 10, 5);
        shadowOf(Looper.getMainLooper()).idle();

        InputStream received = shadowOf(cable).getOutgoingDataStream();
        Parser parser = new Parser();
        MAVLinkPacket packet = null;
        while (packet == null && received.available() > 0) {
            int b = received.read();
            packet = parser.mavlink_parse_char(ShortCipher.encrypt(ShortCipher.toUnsigned((short) (byte) b)));
        }
        assertNotNull("a whole packet arrived", packet);
        msg_request_data_stream request = (msg_request_data_stream) packet.unpack();
        assertEquals(255, packet.sysid);
        assertEquals(10, request.req_stream_id);
        assertEquals(5, request.req_message_rate);
        assertEquals(1, request.start_stop);
        assertEquals(1, request.target_system);
    }

    @Test
    public void rtkBoxStatusInNonCipherModeReachesSession() throws Exception {
        ActionFlags.cipherMode = false;
        // UBX NAV-PVT: 12 satellites, 0.4 m horizontal accuracy, 22.6 N 113.3 E
        ByteBuffer pvt = ByteBuffer.allocate(92).order(ByteOrder.LITTLE_ENDIAN);
        pvt.put(20, (byte) 3).put(23, (byte) 12).putInt(24, 1133000000).putInt(28, 226000000).putInt(40, 400);
        deviceSends(ubx(1, 7, pvt.array()));

        AppSession session = AppSession.getInstance();
        // the position is stored before the status text
        assertEquals(app.getString(R.string.v1), waitFor(session::getRtkStatusText));
        assertEquals(22.6, session.getLatitude(), 1e-9);
        assertEquals(113.3, session.getLongitude(), 1e-9);
        assertTrue(ActionFlags.linkActive);
    }

    /** A flight controller's CDC serial port: one interface, bulk IN 0x81 and bulk OUT 0x01. */
    private static UsbDevice flightController() {
        UsbInterface serial = new UsbInterface(0, 0, "serial", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        serial.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, PACKET, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, PACKET, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "fc", 0, 50);
        configuration.setInterfaces(new Parcelable[]{serial});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0483, 0x5740, 2, 0, 0, "fc", "fc", "1.0",
                new UsbConfiguration[]{configuration}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
    }

    /** The frames as a vehicle (system 1) sends them. */
    private static byte[] frames(MAVLinkMessage... messages) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (MAVLinkMessage message : messages) {
            MAVLinkPacket packet = message.pack();
            packet.sysid = 1;
            packet.compid = 1;
            byte[] frame = packet.encodePacket();
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }

    /** The link's encoding on the device side: what the app decodes with ShortCipher.encrypt. */
    private static byte[] ciphered(byte[] plain) {
        byte[] out = new byte[plain.length];
        for (int i = 0; i < plain.length; i++) {
            out[i] = (byte) ShortCipher.decrypt(ShortCipher.toUnsigned((short) plain[i]));
        }
        return out;
    }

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
     * The device sends the stream in full 64-byte USB packets (the last one filled with bytes
     * that decode to 0, which both parsers skip), from its own thread, which then ends.
     */
    private void deviceSends(byte[] stream) throws InterruptedException {
        byte fill = (byte) (ActionFlags.cipherMode ? ShortCipher.decrypt((short) 0) : 0);
        Thread deviceThread = new Thread(() -> {
            for (int i = 0; i < stream.length; i += PACKET) {
                byte[] packet = new byte[PACKET];
                Arrays.fill(packet, fill);
                System.arraycopy(stream, i, packet, 0, Math.min(PACKET, stream.length - i));
                shadowOf(cable).writeIncomingData(packet);
            }
        });
        deviceThread.start();
        deviceThread.join();
    }

    /** Runs the main looper until the value is there (5 s at most). */
    private static <T> T waitFor(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            if (result != null) {
                return result;
            }
            Thread.sleep(10);
        }
        fail("timed out");
        return null;
    }
}
