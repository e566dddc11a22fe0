/*
 * Runs one telemetry link on its own daemon thread: run() applies the saved preferences, then
 * calls startConnection and openConnection, then loops on readData until closeConnection clears
 * running or a read throws. Subclasses fill readBuffer, set bytesAvailable and, in cipher mode,
 * fill decodedData; handleData feeds those decoded values one by one to a single Parser.
 * writeEnabled lets writes through only between a successful open and the end of run. The Callback
 * hears the status, each message and finally the disconnect.
 */
package com.calmevel.android.swellpro.usb;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.Parser;
import com.calmevel.android.swellpro.state.ActionFlags;

import java.io.IOException;

/**
 * A telemetry link to the flight controller. start() runs it on its own thread: startConnection,
 * openConnection, then readData in a loop; in cipher mode each batch of decoded bytes goes
 * through the MAVLink parser and every message to the Callback (the Context the link was made
 * with). Packets and text go back down the link with sendPacket / sendText / sendCommand.
 */
public abstract class TelemetryListener extends Thread {

    /** What the link reports to its owner (MAVLinkService). */
    public interface Callback {
        void onReceiveMessage(MAVLinkMessage mavlinkMsg);

        void onDisconnect();

        void onStatusUpdate(String statusDetail);
    }

    protected final Context appContext;
    /**
     * Both buffers have the same length, so a batch of up to 4096 read bytes decodes index for
     * index into decodedData.
     */
    protected final byte[] readBuffer = new byte[4096];
    /**
     * Number of valid entries in decodedData for the latest batch; handleData reads exactly
     * indexes 0 to bytesAvailable - 1.
     */
    protected int bytesAvailable;
    protected final short[] decodedData = new short[readBuffer.length];
    /** True while the link is open; writes made before or after are dropped. */
    protected boolean writeEnabled;

    private final Callback callback;
    /**
     * One parser serves the whole link and keeps its partial-packet state between batches, so a
     * packet split across two reads is still assembled.
     */
    private final Parser parser = new Parser();
    /**
     * Volatile because closeConnection clears it from another thread while run() loops.
     */
    private volatile boolean running = true;

    protected TelemetryListener(Context context) {
        this.appContext = context;
        // The context must implement Callback, or this cast throws ClassCastException while the
        // link is built.
        this.callback = (Callback) context;
        // A daemon thread does not keep the process alive; setDaemon has to come before start(),
        // which is why it is called here.
        setDaemon(true);
    }

    protected abstract void applyPreferences(SharedPreferences prefs);

    public abstract void write(byte[] data) throws IOException;

    public abstract void writeRaw(byte[] data);

    protected abstract void openConnection() throws IOException;

    public abstract void readData() throws IOException;

    protected abstract void startConnection();

    @Override
    public void run() {
        try {
            applyPreferences(PreferenceManager.getDefaultSharedPreferences(appContext));
            startConnection();
            openConnection();
            // Set only after openConnection returns, so writes made before the device is open are
            // dropped.
            writeEnabled = true;
            callback.onStatusUpdate("connected");
            while (running) {
                readData();
                // readData decodes into decodedData only in cipher mode and while reads run
                if (ActionFlags.cipherMode && !ActionFlags.readPaused) {
                    handleData();
                }
            }
        } catch (IOException e) {
            // a read that fails because the link is being closed is no error
            if (running) {
                callback.onStatusUpdate(e.getMessage());
            }
        }
        // Reached after a normal stop or a read error; writes are turned off before the Callback
        // hears onDisconnect.
        writeEnabled = false;
        callback.onDisconnect();
    }

    private void handleData() {
        for (int i = 0; i < bytesAvailable; i++) {
            MAVLinkPacket packet = parser.mavlink_parse_char(decodedData[i]);
            if (packet != null) {
                MAVLinkMessage message = packet.unpack();
                if (message != null) {
                    callback.onReceiveMessage(message);
                }
            }
        }
    }

    /** The client went away: the link stops reading. */
    public void onClientDisconnect() {
        closeConnection();
    }

    /** Stops the reading loop; a read that waits for the device is interrupted. */
    public void closeConnection() {
        running = false;
        interrupt();
    }

    /**
     * Encodes the packet and sends it through write; an IOException becomes a status update and
     * does not reach the caller.
     */
    public void sendPacket(MAVLinkPacket packet) {
        try {
            write(packet.encodePacket());
        } catch (IOException e) {
            callback.onStatusUpdate(e.getMessage());
        }
    }

    /** Text for the link's radio or 4G module (AT commands): sent as it is, not ciphered. */
    public void sendText(String text) {
        // getBytes() uses the platform default charset.
        writeRaw(text.getBytes());
    }

    /** A text command for the flight controller, ciphered like the packets. */
    public void sendCommand(String command) {
        try {
            write(command.getBytes());
        } catch (IOException e) {
            callback.onStatusUpdate(e.getMessage());
        }
    }
}
