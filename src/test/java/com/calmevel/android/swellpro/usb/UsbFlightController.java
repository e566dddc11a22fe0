package com.calmevel.android.swellpro.usb;

import static org.junit.Assert.fail;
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

import com.IxbeNex.Messages.MAVLinkMessage;
import com.IxbeNex.Messages.MAVLinkPacket;
import com.IxbeNex.Messages.Parser;
import com.IxbeNex.Messages.ardupilotmega.msg_param_request_read;
import com.IxbeNex.Messages.ardupilotmega.msg_param_set;
import com.IxbeNex.Messages.ardupilotmega.msg_param_value;
import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.communication.service.MAVLinkService;
import com.calmevel.android.swellpro.util.ShortCipher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The flight controller at the far end of the USB cable for the settings pages' tests: Robolectric's USB host
 * stand-in plugged in and connected the way TelemetryLinkTest does it. It sends MAVLink frames to the app and
 * decodes the packets the app sends it.
 */
public class UsbFlightController {

    private static final int PACKET = 64;

    private final BriteVelApp app = (BriteVelApp) RuntimeEnvironment.getApplication();
    private final Parser parser = new Parser();
    private ServiceController<MAVLinkService> service;
    private UsbDeviceConnection cable;
    /**
     * The device's own thread writes the packets into the cable and lives until unplugged (a cable whose
     * writing thread has ended reads as unplugged).
     */
    private final BlockingQueue<byte[]> toCable = new LinkedBlockingQueue<>();
    private final Thread deviceThread = new Thread(() -> {
        try {
            for (byte[] packet = toCable.take(); packet.length > 0; packet = toCable.take()) {
                shadowOf(cable).writeIncomingData(packet);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    });

    public void plugIn() throws Exception {
        UsbManager usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(device(), true);
        service = Robolectric.buildService(MAVLinkService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MAVLinkService.class), service.get().onBind(null));
        app.droneCommunicator.connect();
        OpenSourceUsbDriver driver = waitFor(() -> ReflectionHelpers.getField(service.get().connection, "connection"));
        cable = driver.usbConnection;
        deviceThread.start();
    }

    public void unplug() throws InterruptedException {
        app.droneCommunicator.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        toCable.put(new byte[0]);
        deviceThread.join();
        service.destroy();
    }

    /** The frames as the vehicle (system 1) sends them, ciphered, in full 64-byte USB packets. */
    public void send(MAVLinkMessage... messages) throws InterruptedException {
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (MAVLinkMessage message : messages) {
            MAVLinkPacket packet = message.pack();
            packet.sysid = 1;
            packet.compid = 1;
            byte[] frame = packet.encodePacket();
            plain.write(frame, 0, frame.length);
        }
        byte[] stream = plain.toByteArray();
        for (int i = 0; i < stream.length; i++) {
            stream[i] = (byte) ShortCipher.decrypt(ShortCipher.toUnsigned((short) stream[i]));
        }
        byte fill = (byte) ShortCipher.decrypt((short) 0);
        for (int i = 0; i < stream.length; i += PACKET) {
            byte[] packet = new byte[PACKET];
            Arrays.fill(packet, fill);
            System.arraycopy(stream, i, packet, 0, Math.min(PACKET, stream.length - i));
            toCable.put(packet);
        }
    }

    /** The parameter reads ("read NAME") and writes ("NAME=value") the app has sent since the last call. */
    public List<String> parameterTraffic() throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> traffic = new ArrayList<>();
        InputStream sent = shadowOf(cable).getOutgoingDataStream();
        while (sent.available() > 0) {
            MAVLinkPacket packet = parser.mavlink_parse_char(ShortCipher.encrypt(ShortCipher.toUnsigned((short) (byte) sent.read())));
            MAVLinkMessage message = packet == null ? null : packet.unpack();
            if (message instanceof msg_param_request_read) {
                traffic.add("read " + name(((msg_param_request_read) message).param_id));
            } else if (message instanceof msg_param_set) {
                traffic.add(name(((msg_param_set) message).param_id) + "=" + ((msg_param_set) message).param_value);
            }
        }
        return traffic;
    }

    /** A packet of zeros, for the messages that are only built from a packet. */
    public static MAVLinkPacket zeros(int length) {
        MAVLinkPacket packet = new MAVLinkPacket();
        for (int i = 0; i < length; i++) {
            packet.payload.putByte((byte) 0);
        }
        return packet;
    }

    public static msg_param_value paramValue(String name, float value) {
        msg_param_value reply = new msg_param_value();
        System.arraycopy(name.getBytes(), 0, reply.param_id, 0, name.length());
        reply.param_value = value;
        reply.param_type = 9;
        return reply;
    }

    /** A parameter name as the packets carry it (NUL-padded). */
    private static String name(byte[] id) {
        int end = 0;
        while (end < id.length && id[end] != 0) {
            end++;
        }
        return new String(id, 0, end);
    }

    /** Runs the main looper until the value is there (5 s at most). */
    public static <T> T waitFor(Callable<T> value) throws Exception {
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

    /** A flight controller's CDC serial port: one interface, bulk IN 0x81 and bulk OUT 0x01. */
    private static UsbDevice device() {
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
}
