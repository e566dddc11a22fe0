/*
 * Adapts the generic USB serial driver to FTDI chips. It accepts only their vendor id, replaces
 * the CDC line setup with FTDI control requests, and strips the status bytes from each packet it
 * reads through the parent's read.
 */
package com.calmevel.android.swellpro.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import java.io.IOException;

/**
 * An FTDI USB serial adapter (vendor id 0x0403, e.g. a telemetry radio): reset, 57600 baud 8N1
 * through FTDI's vendor requests; each packet it sends starts with two modem status bytes,
 * which read() drops.
 */
class FtdiUsbDriver extends OpenSourceUsbDriver {

    static final int FTDI_VENDOR_ID = 0x0403;
    private static final int STATUS_LENGTH = 2;

    private final byte[] packet = new byte[512];

    FtdiUsbDriver(Context context, UsbConnection usbConnection, int deviceId) {
        super(context, usbConnection, deviceId);
    }

    @Override
    protected boolean accepts(UsbDevice device) {
        return device.getVendorId() == FTDI_VENDOR_ID;
    }

    @Override
    protected void configure() throws IOException {
        control(0x40, 0, 0, null);                    // SIO_RESET
        // 3000000 / 57600 gives 52 by integer division; the fraction (.08) is dropped.
        control(0x40, 3, 3000000 / BAUD_RATE, null);  // SIO_SET_BAUD_RATE (divisor of 3 MHz)
        control(0x40, 4, 8, null);                    // SIO_SET_DATA: 8 bits, no parity, 1 stop bit
    }

    @Override
    protected int read(byte[] dataBuffer) throws IOException {
        // Reads into the 512-byte packet array. A 64-byte packet yields 62 data bytes, copied from
        // offset 2. A status-only packet of 2 bytes or fewer yields 0. Data beyond dataBuffer's
        // length is dropped.
        int length = super.read(packet);
        int data = Math.min(Math.max(length - STATUS_LENGTH, 0), dataBuffer.length);
        System.arraycopy(packet, STATUS_LENGTH, dataBuffer, 0, data);
        return data;
    }
}
