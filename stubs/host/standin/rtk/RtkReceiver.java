// Stand-in: the RTK GNSS receiver paired with the phone over Bluetooth (a device), on Robolectric's Bluetooth shadows.
package standin.rtk;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.torbetra.bluetooth.BluetoothComm;
import com.torbetra.bluetooth.ConnectPerformer;
import com.torbetra.bluetooth.Receive;

import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the RTK GNSS receiver at the far end of the phone's Bluetooth link (a device), paired
 * as 00:11:22:33:44:55. It keeps its settings (work mode, data link, base position, station number,
 * caster), answers each framed command of the receiver library's stand-in (ShadowTorbetraService:
 * "#NAME,FIELD,..." lines) with its reply, applies the set commands, and while the app's socket to it
 * is open sends an NMEA GGA, GST and GSA sentence each second at its position, with the fix quality
 * and satellite count it is given. The app's plain ASCII lines ("fix none", "log gpgga ontime 1", ...)
 * are taken without an answer. Robolectric hands the far end of a socket only through the socket, so
 * the receiver finds the one the app opened through the app's link (ConnectPerformer's BluetoothComm).
 */
public class RtkReceiver {

    /** Its Bluetooth address. */
    public static final String ADDRESS = "00:11:22:33:44:55";
    private static final double HEIGHT = 10.0, UNDULATION = -3.5;
    /** The reads of its settings, each answering with one group of them. */
    private static final List<String> READS = Arrays.asList("GetDeviceParam", "GetDataLink", "GetBaseStation", "GetCustomMade");

    private final double latitude, longitude;
    /** The fix quality (GGA: 0 none, 1 single point, 2 differential, 4 RTK fixed, 5 RTK float) and satellites in use. */
    public volatile int quality, satellites;
    /** Work mode (0 base, 1 rover) and data link (0 radio, 1 network, 2 external). */
    public volatile int workMode = 1, dataLink = 0;
    /** Base position as the app gives it (latitude, longitude: the RTK page hands on its GGA's ddmm.mmmm), height, undulation, antenna height, elevation cutoff, GGA rate. */
    public volatile double[] base = {0, 0, 0, 0, 0, 12, 1};
    /** The caster of its network link: server, port, account, password, mount point, server type. */
    public volatile String[] caster = {"", "0", "", "", "", "0"};
    /** Its radio station number. */
    public volatile String stationNumber = "000000";
    private final List<String> exchanges = new CopyOnWriteArrayList<>();
    private volatile boolean on;

    public RtkReceiver(double latitude, double longitude, int quality, int satellites) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.quality = quality;
        this.satellites = satellites;
    }

    /** Turns on the phone's Bluetooth, pairs the receiver with it and switches the receiver on. */
    public RtkReceiver pair() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(ADDRESS)));
        on = true;
        Thread thread = new Thread(this::run, "rtk-receiver");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    /** Switches the receiver off: it reads and sends nothing more. */
    public void switchOff() {
        on = false;
    }

    /** What it got ("got LINE") and answered ("answered LINE"; after a setting it applied, "now" and the setting's group), in order. */
    public List<String> exchanges() {
        return exchanges;
    }

    private void run() {
        BluetoothSocket open = null, dead = null;
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        long nextFix = 0;
        while (on) {
            BluetoothSocket socket = socket();
            if (socket != open) {
                open = socket == dead ? null : socket;
                line.reset();
            }
            try {
                if (open != null) {
                    InputStream in = shadowOf(open).getOutputStreamSink();
                    for (int n = in.available(); n > 0; n--) {
                        int b = in.read();
                        if (b != '\n') {
                            line.write(b);
                        } else {
                            take(open, new String(line.toByteArray(), StandardCharsets.US_ASCII).trim());
                            line.reset();
                        }
                    }
                    if (System.currentTimeMillis() >= nextFix) {
                        nextFix = System.currentTimeMillis() + 1000;
                        send(open, fix());
                    }
                }
                Thread.sleep(50);
            } catch (IOException e) {
                dead = open; // the app closed its end
                open = null;
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The socket the app has open to the receiver, if any (the app's link is looked at, not made). */
    private static BluetoothSocket socket() {
        ConnectPerformer link = ReflectionHelpers.getStaticField(ConnectPerformer.class, "mConnectPerformer");
        Receive receive = link == null ? null : link.getReceive();
        if (receive == null || !(receive.getComm() instanceof BluetoothComm)) {
            return null;
        }
        BluetoothSocket socket = ReflectionHelpers.getField(receive.getComm(), "mSocket");
        return socket != null && socket.isConnected() ? socket : null;
    }

    private void take(BluetoothSocket socket, String line) throws IOException {
        if (line.isEmpty()) {
            return;
        }
        exchanges.add("got " + line);
        if (line.startsWith("#")) {
            String[] command = line.substring(1).split(",", -1);
            String answer = answer(command);
            exchanges.add("answered " + answer);
            send(socket, answer + "\r\n");
            String group = command[0].replaceFirst("^Set", "Get");
            if (answer.equals("#" + command[0] + ",0") && READS.contains(group)) {
                exchanges.add("now " + answer(new String[] {group}));
            }
        }
    }

    /** The reply to a framed command: a read's values, or a command's result (0 done, 1 refused). */
    private String answer(String[] f) {
        switch (f[0]) {
            case "GetDeviceParam": // work mode, data link, serial number, expired, firmware, board, radio, licence end, volts x10, battery %
                return "#GetDeviceParam," + workMode + "," + dataLink + ",RX0001,false,125,2,1,20301231,74,80";
            case "GetDataLink":
                return "#GetDataLink," + String.join(",", caster);
            case "GetBaseStation":
                double[] b = base;
                return String.format(Locale.US, "#GetBaseStation,%s,%s,%s,%s,%s,%d,%d", b[0], b[1], b[2], b[3], b[4], (int) b[5], (int) b[6]);
            case "GetCustomMade":
                return "#GetCustomMade," + stationNumber;
            default:
                return "#" + f[0] + "," + (apply(f) ? 0 : 1);
        }
    }

    /** Applies a set command; an unknown command or a garbled one is refused. */
    private boolean apply(String[] f) {
        try {
            switch (f[0]) {
                case "SetDeviceParam":
                    workMode = Integer.parseInt(f[1]);
                    dataLink = Integer.parseInt(f[2]);
                    return true;
                case "SetBaseStation":
                    double[] b = new double[7];
                    for (int i = 0; i < b.length; i++) {
                        b[i] = Double.parseDouble(f[i + 1]);
                    }
                    base = b;
                    return true;
                case "SetDataLink":
                    caster = Arrays.copyOfRange(f, 1, 7);
                    return true;
                case "SetCustomMade":
                    stationNumber = f[1];
                    return true;
                // The corrections are accepted and then dropped. The fix quality and satellite
                // count stay as the constructor or the public fields set them. A real RTK
                // receiver's solution depends on the corrections it is fed.
                case "SetDiffData": // corrections, in hexadecimal: nothing to keep
                    return true;
                default:
                    return false;
            }
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** One second's GGA, GST and GSA at its position. */
    private String fix() {
        // The sentence time comes from the host's UTC clock. The reported position never moves,
        // and the HDOP, height, undulation and GSA dilutions are fixed values, whatever the
        // quality. A real receiver's position and dilution change from one epoch to the next.
        String time = LocalTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("HHmmss.SS"));
        int q = quality, n = satellites;
        boolean differential = q == 2 || q == 4 || q == 5;
        double sigma = q == 4 ? 0.01 : q == 5 ? 0.3 : differential ? 0.6 : 1.5;
        StringBuilder used = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            used.append(i <= n ? String.format(Locale.US, "%02d,", i) : ",");
        }
        return nmea(String.format(Locale.US, "GPGGA,%s,%s,%s,%d,%02d,0.9,%.3f,M,%.3f,M,%s,%s", time,
                        angle(latitude, 2, "N", "S"), angle(longitude, 3, "E", "W"), q, n, HEIGHT, UNDULATION,
                        differential ? "1.0" : "", differential ? "0000" : ""))
                + nmea(String.format(Locale.US, "GPGST,%s,%.3f,%.3f,%.3f,0.0,%.3f,%.3f,%.3f", time, sigma, sigma, sigma,
                        sigma, sigma, 2 * sigma))
                + nmea("GPGSA,A," + (q == 0 ? 1 : 3) + "," + used + "1.6,0.9,1.3");
    }

    /** An angle as NMEA writes it: degrees and minutes (ddmm.mmmm), then its hemisphere. */
    private static String angle(double value, int degreeDigits, String positive, String negative) {
        double a = Math.abs(value);
        int degrees = (int) a;
        return String.format(Locale.US, "%0" + degreeDigits + "d%07.4f,%s", degrees, (a - degrees) * 60, value < 0 ? negative : positive);
    }

    private static String nmea(String body) {
        int sum = 0;
        for (char c : body.toCharArray()) {
            sum ^= c;
        }
        return String.format("$%s*%02X\r\n", body, sum);
    }

    private static void send(BluetoothSocket socket, String text) throws IOException {
        OutputStream out = shadowOf(socket).getInputStreamFeeder();
        out.write(text.getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }
}
