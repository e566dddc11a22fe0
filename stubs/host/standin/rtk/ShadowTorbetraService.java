// Stand-in: the RTK receiver maker's native library znetsocket (TorbetraService's native methods), a Robolectric shadow.
package standin.rtk;

import com.torbetra.network.TorbetraService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the receiver maker's native library (znetsocket), whose frame is not in the project: the
 * native methods that the Java side calls, registered for every test and the start command in
 * robolectric.properties. Each format call keeps its fields in the delegate under the command that
 * sends them, and packetCommand builds that command's frame: one ASCII line "#NAME,FIELD,...". The
 * receiver's bytes go to unpackCommand: NMEA GGA, GST and GSA sentences (checksum checked) to
 * onRawGGA and the parsed onGGA / onGST / onGSA callbacks; the replies to the reads ("#GetDeviceParam,..."
 * and so on) to onMainframe, onCaster, onLocation and onStationNumber; a set command's result
 * ("#SetBaseStation,0") to onResults under the name of the group it writes (GetBaseStation), the names
 * TorbetraService.onResults reads.
 */
@Implements(TorbetraService.class)
public class ShadowTorbetraService {

    /** The receiver's commands whose fields come from a format call, by that call. */
    private static final String MAINFRAME = "SetDeviceParam", LOCATION = "SetBaseStation",
            CASTER = "SetDataLink", STATION_NUMBER = "SetCustomMade", DIFF_DATA = "SetDiffData";
    private static final Map<Long, Delegate> delegates = new ConcurrentHashMap<>();

    /** One native delegate: the object its callbacks go to, the fields formatted last and the bytes of a line not yet complete. */
    private static final class Delegate {
        final TorbetraService callback;
        final Map<String, String> fields = new ConcurrentHashMap<>();
        final ByteArrayOutputStream line = new ByteArrayOutputStream();

        Delegate(TorbetraService callback) {
            this.callback = callback;
        }
    }

    /** Starts a delegate whose callbacks go to the given TorbetraService; returns its handle. */
    @Implementation
    protected static long startup(Object callback) {
        long handle = delegates.size() + 1;
        delegates.put(handle, new Delegate((TorbetraService) callback));
        return handle;
    }

    /** The frame of the command: its name and the fields formatted for it last (none for a read). */
    @Implementation
    protected static byte[] packetCommand(long delegate, String command) {
        String fields = delegates.get(delegate).fields.get(command);
        return ("#" + command + (fields == null ? "" : "," + fields) + "\r\n").getBytes(StandardCharsets.US_ASCII);
    }

    @Implementation
    protected static int formatMainframe(long delegate, int workMode, int dataLinkMode) {
        return format(delegate, MAINFRAME, workMode, dataLinkMode);
    }

    @Implementation
    protected static int formatLocation(long delegate, double baseB, double baseL, double baseH, double baseUH,
            double baseAntH, int ecutOff, int ggaHz) {
        return format(delegate, LOCATION, baseB, baseL, baseH, baseUH, baseAntH, ecutOff, ggaHz);
    }

    @Implementation
    protected static int formatCaster(long delegate, String gprsIP, int gprsPort, String gprsUser, String gprsPwd,
            String gprsNode, int gprsServerType) {
        return format(delegate, CASTER, gprsIP, gprsPort, gprsUser, gprsPwd, gprsNode, gprsServerType);
    }

    @Implementation
    protected static int formatStationNumber(long delegate, String stationNumber) {
        return format(delegate, STATION_NUMBER, stationNumber);
    }

    /** The corrections go in hexadecimal. */
    @Implementation
    protected static int formatDiffData(long delegate, int ntripCmdID, byte[] data, int size) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < size; i++) {
            hex.append(String.format("%02X", data[i]));
        }
        return format(delegate, DIFF_DATA, ntripCmdID, hex);
    }

    private static int format(long delegate, String command, Object... fields) {
        StringBuilder line = new StringBuilder();
        for (Object field : fields) {
            line.append(line.length() > 0 ? "," : "").append(field);
        }
        delegates.get(delegate).fields.put(command, line.toString());
        return 0;
    }

    /** Takes the receiver's bytes; each complete line goes to its callback. Returns the number of lines handled. */
    @Implementation
    protected static int unpackCommand(long delegate, byte[] data, int size) {
        Delegate d = delegates.get(delegate);
        int lines = 0;
        for (int i = 0; i < size; i++) {
            if (data[i] != '\n') {
                d.line.write(data[i]);
                continue;
            }
            String line = new String(d.line.toByteArray(), StandardCharsets.US_ASCII).trim();
            d.line.reset();
            try {
                if (line.startsWith("$") && checksumHolds(line)) {
                    sentence(d.callback, line);
                    lines++;
                } else if (line.startsWith("#")) {
                    reply(d.callback, line.substring(1).split(",", -1));
                    lines++;
                }
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                // a garbled line is dropped
            }
        }
        return lines;
    }

    private static boolean checksumHolds(String sentence) {
        int star = sentence.lastIndexOf('*');
        if (star < 0 || star + 3 != sentence.length()) {
            return false;
        }
        int sum = 0;
        for (int i = 1; i < star; i++) {
            sum ^= sentence.charAt(i);
        }
        return sentence.substring(star + 1).equalsIgnoreCase(String.format("%02X", sum));
    }

    /** An NMEA GGA, GST or GSA sentence (any talker); others are skipped. */
    private static void sentence(TorbetraService callback, String sentence) {
        String[] f = sentence.substring(0, sentence.lastIndexOf('*')).split(",", -1);
        String type = f[0].length() == 6 ? f[0].substring(3) : "";
        if (type.equals("GGA") && f.length >= 15) {
            callback.onRawGGA(sentence.getBytes(StandardCharsets.US_ASCII));
            callback.onGGA(f[1], number(f[2]), f[3], number(f[4]), f[5], (int) number(f[6]), (int) number(f[7]),
                    (float) number(f[8]), number(f[9]), number(f[11]), (int) number(f[13]), (int) number(f[14]));
        } else if (type.equals("GST") && f.length >= 9) {
            callback.onGST(number(f[2]), number(f[6]), number(f[7]));
        } else if (type.equals("GSA") && f.length >= 18) {
            int[] s = new int[12];
            for (int i = 0; i < 12; i++) {
                s[i] = (int) number(f[3 + i]);
            }
            callback.onGSA(f[1], f[2], s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10], s[11],
                    number(f[15]), number(f[16]), number(f[17]));
        }
    }

    /** A reply of the receiver: a read's values, or a command's result. */
    private static void reply(TorbetraService callback, String[] f) {
        switch (f[0]) {
            case "GetDeviceParam":
                callback.onMainframe((int) number(f[1]), (int) number(f[2]), f[3], Boolean.parseBoolean(f[4]),
                        (int) number(f[5]), (int) number(f[6]), (int) number(f[7]), f[8], number(f[9]), number(f[10]));
                break;
            case "GetDataLink":
                callback.onCaster(f[1], (int) number(f[2]), f[3], f[4], f[5], (int) number(f[6]));
                break;
            case "GetBaseStation":
                callback.onLocation(number(f[1]), number(f[2]), number(f[3]), number(f[4]), number(f[5]),
                        (int) number(f[6]), (int) number(f[7]));
                break;
            case "GetCustomMade":
                callback.onStationNumber(f[1]);
                break;
            default:
                callback.onResults(0, f[0].replaceFirst("^Set", "Get"), (int) number(f[1]));
                break;
        }
    }

    /** A numeric field; empty is 0. */
    private static double number(String field) {
        return field.isEmpty() ? 0 : Double.parseDouble(field);
    }
}
