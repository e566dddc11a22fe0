package com.calmevel.android.swellpro.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.IxbeNex.Messages.MAVLinkPacket;
import com.IxbeNex.Messages.Parser;
import com.IxbeNex.Messages.ardupilotmega.msg_command_ack;
import com.IxbeNex.Messages.ardupilotmega.msg_command_long;
import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.communication.service.MAVLinkService;
import com.calmevel.android.swellpro.state.ActionFlags;
import com.calmevel.android.swellpro.util.ShortCipher;
import com.calmevel.android.swellpro.view.SlideButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The flight screen's take-off and land buttons open their slide screens; a slide to the end sends
 * the command through the flight screen's receiver down the USB link (Robolectric's USB host
 * stand-in is the flight controller), and the answer or its absence shows in the status text.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideCommandTest {

    private BriteVelApp app;
    private ServiceController<MAVLinkService> service;
    private UsbDeviceConnection cable;
    private HomeActivity home;
    private TextView status;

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
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        status = home.findViewById(R.id.tvCali);
    }

    @After
    public void disconnect() {
        app.droneCommunicator.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
    }

    @Test
    public void takeOffSlideSendsTakeoffAndTheAckReportsSuccess() throws Exception {
        slide(R.id.tv_launch, LaunchActivity.class);

        msg_command_long takeoff = waitFor(this::commandAtDevice);
        assertEquals(22, takeoff.command);
        assertTrue(ActionFlags.takeoffPending);

        msg_command_ack ack = new msg_command_ack();
        ack.command = 22;
        ack.result = 0;
        deviceSends(ack.pack());
        String accepted = app.getString(R.string.cmd_up) + ": " + app.getString(R.string.cmd_success);
        waitFor(() -> accepted.contentEquals(status.getText()) ? true : null);
        assertFalse(ActionFlags.takeoffPending);
    }

    @Test
    public void landSlideWithoutAnAnswerTimesOutAfterThreeSeconds() throws Exception {
        slide(R.id.tv_land, LandActivity.class);

        assertEquals(21, waitFor(this::commandAtDevice).command);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(ActionFlags.landPending);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(app.getString(R.string.cmd_land) + ": " + app.getString(R.string.cmd_timeout),
                status.getText().toString());
        assertFalse(ActionFlags.landPending);
    }

    /** Taps the flight screen's button, opens the slide screen it starts and drags its bar to the end. */
    private void slide(int button, Class<? extends BaseActivity> screen) {
        home.findViewById(button).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        BaseActivity slideScreen = Robolectric.buildActivity(screen, started).setup().get();
        SlideButton bar = slideScreen.findViewById(R.id.sb);
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 400, 60);
        touch(bar, MotionEvent.ACTION_DOWN, bar.getPaddingLeft());
        touch(bar, MotionEvent.ACTION_MOVE, 200);
        touch(bar, MotionEvent.ACTION_MOVE, 399);
        touch(bar, MotionEvent.ACTION_UP, 399);
        assertTrue(slideScreen.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The next COMMAND_LONG the app wrote to the device (ciphered on the wire), or null. */
    private msg_command_long commandAtDevice() throws Exception {
        InputStream received = shadowOf(cable).getOutgoingDataStream();
        Parser parser = new Parser();
        while (received.available() > 0) {
            MAVLinkPacket packet = parser.mavlink_parse_char(
                    ShortCipher.encrypt(ShortCipher.toUnsigned((short) (byte) received.read())));
            if (packet != null && packet.msgid == msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG) {
                return (msg_command_long) packet.unpack();
            }
        }
        return null;
    }

    /** The vehicle (system 1) sends the packet, ciphered, in one 64-byte USB packet. */
    private void deviceSends(MAVLinkPacket packet) throws InterruptedException {
        packet.sysid = 1;
        packet.compid = 1;
        byte[] frame = packet.encodePacket();
        byte[] usb = new byte[64];
        Arrays.fill(usb, (byte) ShortCipher.decrypt((short) 0));
        for (int i = 0; i < frame.length; i++) {
            usb[i] = (byte) ShortCipher.decrypt(ShortCipher.toUnsigned((short) frame[i]));
        }
        Thread device = new Thread(() -> shadowOf(cable).writeIncomingData(usb));
        device.start();
        device.join();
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
