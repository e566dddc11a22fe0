package com.calmevel.android.swellpro.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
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
import android.view.View;
import android.widget.TextView;

import com.IxbeNex.Messages.MAVLinkMessage;
import com.IxbeNex.Messages.ardupilotmega.msg_gps_raw_int;
import com.IxbeNex.Messages.ardupilotmega.msg_heartbeat;
import com.IxbeNex.Messages.ardupilotmega.msg_sys_status;
import com.IxbeNex.Messages.ardupilotmega.msg_vfr_hud;
import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.communication.service.MAVLinkService;
import com.calmevel.android.swellpro.util.ShortCipher;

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
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The Google flight screen (map choice "en") on a connected USB link: the flight controller's
 * telemetry (Robolectric's USB host stand-in is the device) shows in the screen's panels. Google
 * Play services is not on this host, so the map area holds Google's notice and no map.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightCheckTelemetryTest {

    private BriteVelApp app;
    private ServiceController<MAVLinkService> service;
    private UsbDeviceConnection cable;
    private FlightCheckActivity screen;
    private org.robolectric.android.controller.ActivityController<FlightCheckActivity> opened;

    @Before
    public void flightScreenOnAConnectedLink() throws Exception {
        app = (BriteVelApp) RuntimeEnvironment.getApplication();
        UsbManager usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(flightController(), true);
        service = Robolectric.buildService(MAVLinkService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MAVLinkService.class), service.get().onBind(null));
        app.droneCommunicator.connect();
        Object driver = waitFor(() -> ReflectionHelpers.getField(service.get().connection, "connection"));
        cable = ReflectionHelpers.getField(driver, "usbConnection");
        opened = Robolectric.buildActivity(FlightCheckActivity.class).setup();
        screen = opened.get();
    }

    @After
    public void disconnect() {
        opened.pause().stop().destroy();
        app.droneCommunicator.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
    }

    @Test
    public void telemetryShowsInThePanels() throws Exception {
        msg_sys_status sysStatus = new msg_sys_status();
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
        deviceSends(sysStatus, gps, hud, heartbeat);

        TextView battery = screen.findViewById(R.id.tv_battery);
        waitFor(() -> "25.2".contentEquals(battery.getText()) ? true : null);
        assertEquals("14", text(R.id.satCounText));
        assertEquals(app.getString(R.string.speed_main) + "4.50m/s", text(R.id.groundSpeedValue));
        assertEquals(app.getString(R.string.height) + "12.5m", text(R.id.altitudeValue));
        // flight state 4 (in the air): the mode label, and land in place of take-off
        assertEquals(app.getString(R.string.Take), text(R.id.bt_fly_data));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_land).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_launch).getVisibility());
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The vehicle (system 1) sends the messages, ciphered, in 64-byte USB packets. */
    private void deviceSends(MAVLinkMessage... messages) throws Exception {
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        for (MAVLinkMessage message : messages) {
            com.IxbeNex.Messages.MAVLinkPacket packet = message.pack();
            packet.sysid = 1;
            packet.compid = 1;
            frames.write(packet.encodePacket());
        }
        byte[] plain = frames.toByteArray();
        for (int start = 0; start < plain.length; start += 64) {
            byte[] usb = new byte[64];
            Arrays.fill(usb, (byte) ShortCipher.decrypt((short) 0));
            for (int i = start; i < Math.min(start + 64, plain.length); i++) {
                usb[i - start] = (byte) ShortCipher.decrypt(ShortCipher.toUnsigned((short) plain[i]));
            }
            Thread device = new Thread(() -> shadowOf(cable).writeIncomingData(usb));
            device.start();
            device.join();
        }
    }

    /** A flight controller's CDC serial port: bulk IN 0x81 and bulk OUT 0x01 of 64 bytes. */
    private static UsbDevice flightController() {
        UsbInterface serial = new UsbInterface(0, 0, "serial", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        serial.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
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
