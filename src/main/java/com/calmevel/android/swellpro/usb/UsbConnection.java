/*
 * Moves bytes between the telemetry layer and a USB serial driver. openConnection reuses the
 * current driver if it reopens. Otherwise it tries an FTDI driver when a device with vendor id
 * 0x0403 is attached, and falls back to an open-source driver. Outgoing bytes pass one by one
 * through ShortCipher while writing is enabled, and writeRaw sends them unchanged. Incoming bytes,
 * unless reading is paused, go through ShortCipher into decodedData, or into a BoxParser when
 * cipher mode is off.
 */
package com.calmevel.android.swellpro.usb;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.calmevel.android.swellpro.AppSession;
import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.account.util.RtkStatusHelper;
import com.calmevel.android.swellpro.box.BoxMessage;
import com.calmevel.android.swellpro.box.BoxPacket;
import com.calmevel.android.swellpro.box.BoxParser;
import com.calmevel.android.swellpro.state.ActionFlags;
import com.calmevel.android.swellpro.util.ShortCipher;

import org.britevel.core.drone.Drone;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UsbConnection extends TelemetryListener {
    /**
     * connection is the driver in use; candidate is the last driver created in openConnection,
     * kept so startConnection can close it.
     */
    private UsbDriver connection;
    private UsbDriver candidate;
    private AppSession settings = AppSession.getInstance();
    private BoxParser boxParser;

    public UsbConnection(Context context) {
        super(context);
        Drone drone = BriteVelApp.getInstance().drone;
        // A single parser serves the object's lifetime, so partial packet state carries across
        // reads and reconnects.
        boxParser = new BoxParser();
    }

    @Override
    protected void applyPreferences(SharedPreferences prefs) {
    }

    @Override
    public void write(byte[] data) throws IOException {
        // write and readData throw when no driver has been opened; while writeEnabled is false,
        // write returns without sending anything.
        if (this.connection == null) {
            throw new IOException("Uninitialized usb connection.");
        }
        if (writeEnabled) {
            // Each byte is passed through the cipher and sent on its own.
            for (byte singleByte : data) {
                // The byte is widened to an unsigned short for the cipher, and the result is
                // truncated back to its low 8 bits.
                byte c = (byte) ShortCipher.decrypt(ShortCipher.toUnsigned((short) singleByte));
                byte[] cipher = new byte[]{c};
                this.connection.write(cipher);
            }
        }
    }

    @Override
    protected void startConnection() {
        // Clears the link flag and switches to cipher mode before the candidate of an earlier
        // openConnection, if any, is closed.
        ActionFlags.linkActive = false;
        ActionFlags.cipherMode = true;
        if (this.candidate != null) {
            this.candidate.close();
        }
    }

    @Override
    public void writeRaw(byte[] data) {
        // Sends the bytes unchanged, without the cipher, the writeEnabled check or a null check on
        // connection.
        connection.write(data);
    }

    @Override
    protected void openConnection() throws IOException {
        // If an existing connection is present, try reusing this one.
        if (this.connection != null) {
            try {
                this.connection.open();
                Log.d("eee", "Reusing previous usb connection.=" + ActionFlags.usbDeviceId);
                return;
            } catch (IOException e) {
                // A failed reopen drops the old driver so a new one is chosen below.
                Log.e("eee", "Previous usb connection is not usable.", e);
                this.connection = null;
            }
        }

        // The FTDI driver is tried only when such a device is attached; if its open fails, the
        // failure is logged and connection stays null for the fallback.
        if (isFtdiPresent(appContext)) {
            this.candidate = new FtdiUsbDriver(appContext, this, ActionFlags.usbDeviceId);
            try {
                this.candidate.open();
                this.connection = this.candidate;
                // Only this path sets the link flag during openConnection; the reuse and fallback
                // paths leave it as startConnection set it.
                ActionFlags.linkActive = true;
                Log.d("eee", "Using FTDI usb connection.");
            } catch (IOException e) {
                Log.d("eee", "Unable to open a ftdi usb connection. Falling back to the open usb-library.", e);
            }
        }

        if (this.connection == null) {
            // The fallback's open failure is not caught, so the IOException reaches the caller,
            // connection stays null and candidate still holds the driver for startConnection to
            // close.
            this.candidate = new OpenSourceUsbDriver(appContext, this, ActionFlags.usbDeviceId);
            this.candidate.open();
            this.connection = this.candidate;
            Log.d("eee", "Using open-source usb connection.");
        }
    }

    /**
     * Returns true at the first attached device with vendor id 0x0403; a null or empty device list
     * gives false.
     */
    private static boolean isFtdiPresent(Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();

        boolean isPresent = false;

        if (deviceList != null && !deviceList.isEmpty()) {
            for (Map.Entry<String, UsbDevice> entry : deviceList.entrySet()) {
                UsbDevice device = entry.getValue();
                if (device.getVendorId() == 0x0403) {
                    isPresent = true;
                    break;
                }
            }
        }

        return isPresent;
    }

    @Override
    public void readData() throws IOException {
        if (this.connection == null) {
            throw new IOException("Uninitialized usb connection.");
        }
        // The read happens even while readPaused is set, so those bytes are consumed and dropped.
        bytesAvailable = this.connection.read(readBuffer);
        if (!ActionFlags.readPaused) {
            if (!ActionFlags.cipherMode) {
                if (boxParser != null) {
                    for (int i = 0; i < bytesAvailable; i++) {
                        // Masking gives the parser values from 0 to 255, e.g. byte -1 becomes 255.
                        BoxPacket boxPacket = boxParser.parse(readBuffer[i] & 0xFF);
                        if (null != boxPacket) {
                            BoxMessage message = boxPacket.createMessage();
                            if (null != message) {
                                // Only a packet that yields a message counts as link activity.
                                ActionFlags.linkActive = true;
                                RtkStatusHelper.INSTANCE.updateRtkStatus(message, settings);
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < bytesAvailable; i++) {
                    short unsigned = ShortCipher.toUnsigned((short) readBuffer[i]);
                    short cipher = ShortCipher.encrypt(unsigned);
                    // Each result is stored at the same index as its source byte, so decodedData
                    // holds bytesAvailable valid entries.
                    decodedData[i] = cipher;
                }
            }
        }
    }

    /**
     * Contract for the two drivers. open may throw, which lets openConnection fall back, and
     * read's return value is used as the count of valid bytes in dataBuffer.
     */
    abstract static class UsbDriver {

        protected final Context context;
        protected final int deviceId;

        protected UsbDriver(Context context, UsbConnection usbConnection, int deviceId) {
            this.context = context;
            this.deviceId = deviceId;
        }

        protected abstract void open() throws IOException;

        protected abstract void close();

        protected abstract int read(byte[] dataBuffer) throws IOException;

        protected abstract void write(byte[] data);
    }
}
