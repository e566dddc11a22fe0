package com.calmevel.android.swellpro.fragment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The flight controller on the far end of the app's USB link (Robolectric's USB host stand-in, a
 * CDC device, plugged in and connected as TelemetryLinkTest does). It keeps a parameter table and,
 * when asked, answers each PARAM_REQUEST_READ and PARAM_SET the app sent with a PARAM_VALUE.
 */
class FlightController {
    private static final int PACKET = 64;

    final Map<String, Float> params = new HashMap<>();
    /** Every message the app sent over the link, in order. */
    final List<MAVLinkMessage> fromApp = new ArrayList<>();
    private int answered;
    private final Parser parser = new Parser();
    private final BriteVelApp app = (BriteVelApp) RuntimeEnvironment.getApplication();
    private UsbManager usbManager;
    private UsbDevice device;
    private ServiceController<MAVLinkService> service;
    private android.hardware.usb.UsbDeviceConnection cable;
    private final BlockingQueue<byte[]> toApp = new LinkedBlockingQueue<>();
    private Thread deviceThread;

    FlightController plugIn() throws Exception {
        usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        UsbInterface serial = new UsbInterface(0, 0, "serial", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        serial.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, PACKET, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, PACKET, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "fc", 0, 50);
        configuration.setInterfaces(new Parcelable[]{serial});
        device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0483, 0x5740, 2, 0, 0, "fc", "fc", "1.0",
                new UsbConfiguration[]{configuration}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        service = Robolectric.buildService(MAVLinkService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MAVLinkService.class), service.get().onBind(null));
        app.droneCommunicator.connect();
        Object driver = waitFor(() -> ReflectionHelpers.getField(service.get().connection, "connection"));
        cable = ReflectionHelpers.getField(driver, "usbConnection");
        // the device's own thread feeds the cable while it is plugged in (a cable whose feeding
        // thread has ended reads as unplugged)
        deviceThread = new Thread(() -> {
            try {
                for (byte[] packet = toApp.take(); packet.length > 0; packet = toApp.take()) {
                    shadowOf(cable).writeIncomingData(packet);
                }
            } catch (InterruptedException e) {
                // unplugged
            }
        });
        deviceThread.start();
        return this;
    }

    void unplug() throws InterruptedException {
        toApp.put(new byte[0]);
        deviceThread.join();
        app.droneCommunicator.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
    }

    /** Runs the app's pending main-thread work and collects what it sent since the last call. */
    List<MAVLinkMessage> received() throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        drain();
        return fromApp;
    }

    /**
     * Lets the app's clock run for the time, taking in what it sends as it goes (the cable's
     * outgoing pipe holds only 1 KB).
     */
    void runFor(Duration time) throws IOException {
        for (long ms = 0; ms < time.toMillis(); ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drain();
        }
    }

    private void drain() throws IOException {
        InputStream in = shadowOf(cable).getOutgoingDataStream();
        while (in.available() > 0) {
            MAVLinkPacket packet = parser.mavlink_parse_char(ShortCipher.encrypt(ShortCipher.toUnsigned((short) (byte) in.read())));
            if (packet != null) {
                fromApp.add(packet.unpack());
            }
        }
    }

    /** The names in the app's requests of the given kind since the start, in order. */
    List<String> names(Class<? extends MAVLinkMessage> kind) throws IOException {
        List<String> names = new ArrayList<>();
        for (MAVLinkMessage m : received()) {
            if (kind.isInstance(m)) {
                names.add(m instanceof msg_param_set ? id(((msg_param_set) m).param_id)
                        : id(((msg_param_request_read) m).param_id));
            }
        }
        return names;
    }

    /** The value of the app's last PARAM_SET of that name. */
    Float written(String name) throws IOException {
        Float value = null;
        for (MAVLinkMessage m : received()) {
            if (m instanceof msg_param_set && id(((msg_param_set) m).param_id).equals(name)) {
                value = ((msg_param_set) m).param_value;
            }
        }
        return value;
    }

    /** Answers the requests and writes not answered yet, as a flight controller does. */
    void answer() throws Exception {
        List<MAVLinkMessage> replies = new ArrayList<>();
        List<MAVLinkMessage> all = received();
        for (; answered < all.size(); answered++) {
            MAVLinkMessage m = all.get(answered);
            if (m instanceof msg_param_set) {
                params.put(id(((msg_param_set) m).param_id), ((msg_param_set) m).param_value);
                replies.add(value(id(((msg_param_set) m).param_id)));
            } else if (m instanceof msg_param_request_read && params.containsKey(id(((msg_param_request_read) m).param_id))) {
                replies.add(value(id(((msg_param_request_read) m).param_id)));
            }
        }
        send(replies.toArray(new MAVLinkMessage[0]));
    }

    /** Ignores what the app sent so far. */
    void skip() throws IOException {
        answered = received().size();
    }

    private static String id(byte[] bytes) {
        int n = 0;
        while (n < bytes.length && bytes[n] != 0) {
            n++;
        }
        return new String(bytes, 0, n);
    }

    private msg_param_value value(String name) {
        msg_param_value value = new msg_param_value();
        byte[] id = name.getBytes();
        System.arraycopy(id, 0, value.param_id, 0, id.length);
        value.param_value = params.get(name);
        value.param_count = (short) params.size();
        value.param_index = (short) new ArrayList<>(params.keySet()).indexOf(name);
        value.param_type = 9;
        return value;
    }

    /** Sends the messages (as system 1) ciphered in full 64-byte USB packets; the app takes them in on its reading thread. */
    void send(MAVLinkMessage... messages) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (MAVLinkMessage message : messages) {
            MAVLinkPacket packet = message.pack();
            packet.sysid = 1;
            packet.compid = 1;
            byte[] frame = packet.encodePacket();
            for (byte b : frame) {
                out.write(ShortCipher.decrypt(ShortCipher.toUnsigned((short) b)));
            }
        }
        byte[] stream = out.toByteArray();
        for (int i = 0; i < stream.length; i += PACKET) {
            byte[] packet = new byte[PACKET];
            Arrays.fill(packet, (byte) ShortCipher.decrypt((short) 0));
            System.arraycopy(stream, i, packet, 0, Math.min(PACKET, stream.length - i));
            toApp.put(packet);
        }
    }

    /** Runs the main looper until the value is there (5 s at most). */
    static <T> T waitFor(Callable<T> value) throws Exception {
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
