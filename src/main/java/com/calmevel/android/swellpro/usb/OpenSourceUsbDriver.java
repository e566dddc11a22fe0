/*
 * Opens and drives one USB serial device. open picks the device, finds an interface with a bulk IN
 * and a bulk OUT endpoint, claims it, configures the line and prepares a reusable read request.
 * read and write then move bytes over those endpoints until close releases everything. Subclasses
 * change the device choice through accepts and the line setup through configure, and they reuse
 * control for their own requests. read throws on failure, whereas write only logs.
 */
package com.calmevel.android.swellpro.usb;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A USB serial device on Android's USB host API (a flight controller's own CDC-ACM port): the
 * attached device with the given id (else the first one), its interface with a bulk IN and a
 * bulk OUT endpoint, 57600 baud 8N1 with DTR and RTS set. Each read waits for one USB packet.
 */
class OpenSourceUsbDriver extends UsbConnection.UsbDriver {

    static final int BAUD_RATE = 57600;
    /**
     * Applies to control transfers and bulk writes. Reads have no timeout and wait until a packet
     * arrives.
     */
    static final int TIMEOUT_MS = 1000;

    protected UsbDeviceConnection usbConnection;
    private UsbInterface dataInterface;
    private UsbEndpoint readEndpoint;
    private UsbEndpoint writeEndpoint;
    private UsbRequest readRequest;
    private ByteBuffer packetBuffer;

    OpenSourceUsbDriver(Context context, UsbConnection usbConnection, int deviceId) {
        super(context, usbConnection, deviceId);
    }

    /** Whether this driver serves the device. */
    protected boolean accepts(UsbDevice device) {
        return true;
    }

    /** Sets the line up once the interface is claimed. */
    protected void configure() throws IOException {
        // The CDC line coding holds the baud rate as four little-endian bytes (57600 = 0x0000E100
        // gives 0x00, 0xE1, 0x00, 0x00), then stop bits 0 (one), parity 0 (none) and data bits 8.
        byte[] lineCoding = {(byte) BAUD_RATE, (byte) (BAUD_RATE >> 8), (byte) (BAUD_RATE >> 16),
                (byte) (BAUD_RATE >> 24), 0, 0, 8};
        // CDC SET_LINE_CODING, then SET_CONTROL_LINE_STATE with DTR and RTS
        control(0x21, 0x20, 0, lineCoding);
        // Value 0x03 sets bit 0 (DTR) and bit 1 (RTS). Request type 0x21 is a class request from
        // host to interface, here interface 0, since control always passes index 0.
        control(0x21, 0x22, 0x03, null);
    }

    protected void control(int requestType, int request, int value, byte[] data) throws IOException {
        int length = data == null ? 0 : data.length;
        // A negative result means the transfer failed. It becomes an IOException that names the
        // request code.
        if (usbConnection.controlTransfer(requestType, request, value, 0, data, length, TIMEOUT_MS) < 0) {
            throw new IOException("Usb control transfer " + request + " failed.");
        }
    }

    @Override
    protected void open() throws IOException {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbDevice device = null;
        for (UsbDevice attached : usbManager.getDeviceList().values()) {
            // Takes the first accepted device, then switches to one whose id equals deviceId. With
            // accepted devices of ids 3 and 7 and deviceId 7, the result is 7. With deviceId 9,
            // the result stays the first device seen in the map's order.
            if (accepts(attached) && (device == null || attached.getDeviceId() == deviceId)) {
                device = attached;
            }
        }
        if (device == null) {
            throw new IOException("No usb device attached.");
        }
        if (!usbManager.hasPermission(device)) {
            throw new IOException("No permission for usb device " + device.getDeviceName());
        }
        // The loop runs only while dataInterface is null, so close must have run before open is
        // called again.
        for (int i = 0; i < device.getInterfaceCount() && dataInterface == null; i++) {
            UsbInterface usbInterface = device.getInterface(i);
            // Cleared for each interface, so endpoints of an earlier interface never pair with
            // this one's. If an interface has several bulk endpoints in one direction, the last
            // one wins.
            readEndpoint = writeEndpoint = null;
            for (int e = 0; e < usbInterface.getEndpointCount(); e++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(e);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                        readEndpoint = endpoint;
                    } else {
                        writeEndpoint = endpoint;
                    }
                }
            }
            if (readEndpoint != null && writeEndpoint != null) {
                dataInterface = usbInterface;
            }
        }
        if (dataInterface == null) {
            throw new IOException("Usb device " + device.getDeviceName() + " has no serial interface.");
        }
        usbConnection = usbManager.openDevice(device);
        // Passing true to claimInterface detaches a kernel driver that holds the interface. A null
        // connection or a failed claim makes close undo what was opened before the exception is
        // thrown.
        if (usbConnection == null || !usbConnection.claimInterface(dataInterface, true)) {
            close();
            throw new IOException("Could not open usb device " + device.getDeviceName());
        }
        // configure needs the claimed connection. The read request and the buffer come after it,
        // and the buffer holds exactly one packet of the endpoint's maximum size.
        configure();
        readRequest = new UsbRequest();
        readRequest.initialize(usbConnection, readEndpoint);
        packetBuffer = ByteBuffer.allocate(readEndpoint.getMaxPacketSize());
    }

    @Override
    protected void close() {
        // Each part is released only if it exists, so close also works after a partial open or
        // twice in a row.
        if (readRequest != null) {
            readRequest.close();
            readRequest = null;
        }
        if (usbConnection != null) {
            usbConnection.releaseInterface(dataInterface);
            usbConnection.close();
            usbConnection = null;
        }
        dataInterface = null;
    }

    @Override
    protected int read(byte[] dataBuffer) throws IOException {
        if (readRequest == null) {
            throw new IOException("Usb device is closed.");
        }
        packetBuffer.clear();
        // One request is queued, and requestWait blocks until a queued request completes. Getting
        // back any other request counts as a failure.
        if (!readRequest.queue(packetBuffer) || usbConnection.requestWait() != readRequest) {
            throw new IOException("Usb read failed.");
        }
        // The received byte count is the buffer's position after the wait. A 64-byte packet read
        // into a 32-byte dataBuffer copies 32 bytes, and the rest is lost because the next read
        // clears the buffer.
        int length = Math.min(packetBuffer.position(), dataBuffer.length);
        packetBuffer.flip();
        packetBuffer.get(dataBuffer, 0, length);
        return length;
    }

    @Override
    protected void write(byte[] data) {
        // A write while closed, or a failed bulk transfer, is only logged; the caller gets no
        // error.
        if (usbConnection == null
                || usbConnection.bulkTransfer(writeEndpoint, data, data.length, TIMEOUT_MS) < 0) {
            Log.e("usb", "Usb write of " + data.length + " bytes failed.");
        }
    }
}
