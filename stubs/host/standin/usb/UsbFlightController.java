// Stand-in: the flight controller on the app's USB cable (a device), on Robolectric's USB host.
package standin.usb;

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
import android.hardware.usb.UsbRequest;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.Parser;
import com.MAVLink.Messages.ardupilotmega.mavlink_drone_information_t;
import com.MAVLink.Messages.ardupilotmega.msg_app_main;
import com.MAVLink.Messages.ardupilotmega.mavlink_msg_set_square_noflyzone;
import com.MAVLink.Messages.ardupilotmega.msg_attitude;
import com.MAVLink.Messages.ardupilotmega.msg_avoid_radar_status_t;
import com.MAVLink.Messages.ardupilotmega.msg_avoid_vision_status_t;
import com.MAVLink.Messages.ardupilotmega.msg_command_ack;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_fc_status;
import com.MAVLink.Messages.ardupilotmega.msg_global_position_int;
import com.MAVLink.Messages.ardupilotmega.msg_gps_raw_int;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.MAVLink.Messages.ardupilotmega.msg_jrtk_status;
import com.MAVLink.Messages.ardupilotmega.msg_kbox_status;
import com.MAVLink.Messages.ardupilotmega.msg_mission_ack;
import com.MAVLink.Messages.ardupilotmega.msg_mission_clear_all;
import com.MAVLink.Messages.ardupilotmega.msg_mission_count;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.MAVLink.Messages.ardupilotmega.msg_mission_request;
import com.MAVLink.Messages.ardupilotmega.msg_mission_request_list;
import com.MAVLink.Messages.ardupilotmega.msg_param_request_read;
import com.MAVLink.Messages.ardupilotmega.msg_param_set;
import com.MAVLink.Messages.ardupilotmega.msg_param_value;
import com.MAVLink.Messages.ardupilotmega.msg_request_rtl_location;
import com.MAVLink.Messages.ardupilotmega.msg_rtl_location;
import com.MAVLink.Messages.ardupilotmega.msg_rangefinder;
import com.MAVLink.Messages.ardupilotmega.msg_rc_channels;
import com.MAVLink.Messages.ardupilotmega.msg_set_mode;
import com.MAVLink.Messages.ardupilotmega.msg_statustext;
import com.MAVLink.Messages.ardupilotmega.msg_sys_status;
import com.MAVLink.Messages.ardupilotmega.msg_vfr_hud;
import com.MAVLink.Messages.ardupilotmega.msg_vibration;
import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.communication.service.MAVLinkService;
import com.calmevel.android.swellpro.util.ShortCipher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedOutputStream;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the flight controller at the far end of the app's USB cable (a device), on
 * Robolectric's USB host stand-in: a CDC serial device (bulk IN 0x81, OUT 0x01) that MAVLinkService
 * opens. It sends MAVLink frames as system 1, ciphered with ShortCipher in full 64-byte packets,
 * decodes what the app sends, and keeps a parameter table that answers PARAM_REQUEST_READ and
 * PARAM_SET with PARAM_VALUE, and a mission that the MISSION_* transfer writes and reads, when asked. A cable whose writing thread has ended reads as unplugged.
 * It stands on the ground, disarmed, until a take-off: then it climbs and flies by its mode
 * (see {@link #telemetry()}), and it answers each COMMAND_LONG and SET_MODE with COMMAND_ACK and a
 * request for its home (msg_request_rtl_location type 1) with msg_rtl_location.
 * Each round it also sends the status reports the settings pages read ({@link #report}) and talks
 * the calibrations through ({@link #calibrate}).
 */
public class UsbFlightController {

    private static final int PACKET = 64;

    /** The flight controller's parameters. */
    public final Map<String, Float> params = new HashMap<>();
    /** Every message the app sent over the link, in order. */
    private final List<MAVLinkMessage> fromApp = new ArrayList<>();
    /** The mission it holds, written and read back with the MISSION_* transfer. */
    private final List<msg_mission_item> mission = new ArrayList<>();
    private int missionLength;
    private int answered;
    private int reported;
    private final Parser parser = new Parser();
    private final BriteVelApp app = (BriteVelApp) RuntimeEnvironment.getApplication();
    private ServiceController<MAVLinkService> service;
    private volatile UsbDeviceConnection cable;
    private volatile Object driver;
    private final BlockingQueue<byte[]> toCable = new LinkedBlockingQueue<>();
    private final Thread deviceThread = new Thread(() -> {
        try {
            for (byte[] packet = toCable.take(); packet.length > 0; packet = toCable.take()) {
                shadowOf(cable).writeIncomingData(packet);
                wakeReader();
            }
        } catch (InterruptedException | IOException e) {
            // unplugged
        }
    });

    /** ArduCopter's custom modes (ApmModes) that it flies by. */
    private static final int AUTO = 3, GUIDED = 4, LOITER = 5, RTL = 6, LAND = 9;
    /** Ground speed and climb or sink rate, m/s. */
    private static final double SPEED = 5, CLIMB = 1;
    private static final double METRES_PER_DEGREE = 111320;
    private double homeLatitude, homeLongitude, latitude, longitude;
    private double height, targetHeight, heading = Math.PI / 2;
    private boolean armed;
    private int mode;
    private long lastTelemetry = -1;

    /** Plugs the device into the phone; the app's link (CommunicationService) can then connect to it. */
    public UsbFlightController attach() {
        UsbManager usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(device(), true);
        service = Robolectric.buildService(MAVLinkService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MAVLinkService.class), service.get().onBind(null));
        deviceThread.start();
        return this;
    }

    /** Plugs the device in and connects the app's link to it, as the connect button does. */
    public UsbFlightController plugIn() throws Exception {
        attach();
        app.droneCommunicator.connect();
        cable();
        return this;
    }

    public void unplug() throws InterruptedException {
        app.droneCommunicator.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        pullOut();
        service.destroy();
    }

    /** The cable is pulled out: the device leaves the phone and its end of the cable goes dead. */
    public void pullOut() throws InterruptedException {
        UsbManager usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            shadowOf(usbManager).removeUsbDevice(device);
        }
        toCable.put(new byte[0]);
        deviceThread.join();
    }

    /** The cable once the app has opened the device (5 s at most). */
    private synchronized UsbDeviceConnection cable() throws Exception {
        if (cable == null) {
            driver = waitFor(() -> ReflectionHelpers.getField(service.get().connection, "connection"));
            cable = ReflectionHelpers.getField(driver, "usbConnection");
        }
        return cable;
    }

    /** Sends the messages as the vehicle (system 1, component 1). */
    public void send(MAVLinkMessage... messages) throws Exception {
        cable();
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
            toCable.put(packet);
        }
    }

    /** Runs the app's pending main-thread work and returns all it has sent so far. */
    public List<MAVLinkMessage> received() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        drain();
        return fromApp;
    }

    /**
     * Lets the app's clock run for the time, taking in what it sends as it goes (the cable's
     * outgoing pipe holds only 1 KB).
     */
    public void runFor(Duration time) throws Exception {
        for (long ms = 0; ms < time.toMillis(); ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drain();
        }
    }

    private void drain() throws Exception {
        InputStream in = shadowOf(cable()).getOutgoingDataStream();
        while (in.available() > 0) {
            MAVLinkPacket packet = parser.mavlink_parse_char(ShortCipher.encrypt(ShortCipher.toUnsigned((short) (byte) in.read())));
            if (packet != null) {
                fromApp.add(packet.unpack());
            }
        }
    }

    /** The parameter reads ("read NAME") and writes ("NAME=value") the app has sent since the last call. */
    public List<String> parameterTraffic() throws Exception {
        List<String> traffic = new ArrayList<>();
        List<MAVLinkMessage> all = received();
        for (; reported < all.size(); reported++) {
            MAVLinkMessage m = all.get(reported);
            if (m instanceof msg_param_request_read) {
                traffic.add("read " + id(((msg_param_request_read) m).param_id));
            } else if (m instanceof msg_param_set) {
                traffic.add(id(((msg_param_set) m).param_id) + "=" + ((msg_param_set) m).param_value);
            }
        }
        return traffic;
    }

    /** The names in the app's parameter requests of the given kind since the start, in order. */
    public List<String> names(Class<? extends MAVLinkMessage> kind) throws Exception {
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
    public Float written(String name) throws Exception {
        Float value = null;
        for (MAVLinkMessage m : received()) {
            if (m instanceof msg_param_set && id(((msg_param_set) m).param_id).equals(name)) {
                value = ((msg_param_set) m).param_value;
            }
        }
        return value;
    }

    /**
     * Answers the parameter reads and writes, the mission transfers and the commands not answered
     * yet, as a flight controller does; returns the answers.
     */
    public List<MAVLinkMessage> answer() throws Exception {
        List<MAVLinkMessage> replies = new ArrayList<>();
        List<MAVLinkMessage> all = received();
        for (; answered < all.size(); answered++) {
            MAVLinkMessage m = all.get(answered);
            if (m instanceof msg_param_set) {
                params.put(id(((msg_param_set) m).param_id), ((msg_param_set) m).param_value);
                replies.add(value(id(((msg_param_set) m).param_id)));
            } else if (m instanceof msg_param_request_read && params.containsKey(id(((msg_param_request_read) m).param_id))) {
                replies.add(value(id(((msg_param_request_read) m).param_id)));
            } else if (m instanceof msg_mission_request_list) {
                msg_mission_count count = new msg_mission_count();
                count.count = (short) mission.size();
                replies.add(count);
            } else if (m instanceof msg_mission_request && ((msg_mission_request) m).seq < mission.size()) {
                replies.add(mission.get(((msg_mission_request) m).seq));
            } else if (m instanceof msg_mission_count) {
                mission.clear();
                missionLength = ((msg_mission_count) m).count;
                replies.add(missionLength > 0 ? missionRequest(0) : new msg_mission_ack());
            } else if (m instanceof msg_mission_item && ((msg_mission_item) m).seq == mission.size()) {
                mission.add((msg_mission_item) m);
                replies.add(mission.size() < missionLength ? missionRequest(mission.size()) : new msg_mission_ack());
            } else if (m instanceof msg_mission_clear_all) {
                mission.clear();
                replies.add(new msg_mission_ack());
            } else if (m instanceof mavlink_msg_set_square_noflyzone) {
                replies.add(ack(mavlink_msg_set_square_noflyzone.MAVLINK_MSG_ID_SET_SQUARE_NOFLYZONE, 0));
            } else if (m instanceof msg_command_long) {
                replies.add(ack(((msg_command_long) m).command, command((msg_command_long) m)));
            } else if (m instanceof msg_request_rtl_location && ((msg_request_rtl_location) m).type == 1) {
                msg_rtl_location home = new msg_rtl_location();
                home.type = 1;
                home.latitude = (int) Math.round(homeLatitude * 1e7);
                home.longitude = (int) Math.round(homeLongitude * 1e7);
                replies.add(home);
            } else if (m instanceof msg_set_mode) {
                mode = (int) ((msg_set_mode) m).custom_mode;
                replies.add(ack(msg_set_mode.MAVLINK_MSG_ID_SET_MODE, 0));
            }
        }
        send(replies.toArray(new MAVLinkMessage[0]));
        return replies;
    }

    /**
     * Carries out the command: take-off (22) arms it, makes where it stands its home and climbs
     * to param7 metres in GUIDED, land (21) brings it down in LAND, mission start (300) flies on
     * in AUTO, a calibration (241, 42429) goes on as {@link #calibrate} tells; any other command is
     * taken as it is. Returns the MAV_RESULT: 0 accepted, 4 failed (take-off while armed, land
     * while on the ground).
     */
    private int command(msg_command_long command) throws Exception {
        if (command.command == 22) {
            if (armed) {
                return 4;
            }
            armed = true;
            homeLatitude = latitude;
            homeLongitude = longitude;
            mode = GUIDED;
            targetHeight = command.param7;
        } else if (command.command == 21) {
            if (!armed) {
                return 4;
            }
            mode = LAND;
        } else if (command.command == 300) {
            mode = AUTO;
        } else if (command.command == 241 || command.command == (short) 42429) {
            calibrate(command);
        }
        return 0;
    }

    private static msg_command_ack ack(int command, int result) {
        msg_command_ack ack = new msg_command_ack();
        ack.command = (short) command;
        ack.result = (byte) result;
        return ack;
    }

    /** Stands the drone on the ground at that place (the phone's location), its home until a take-off. */
    public UsbFlightController standAt(double latitude, double longitude) {
        homeLatitude = this.latitude = latitude;
        homeLongitude = this.longitude = longitude;
        return this;
    }

    /**
     * Flies on by the app's clock since the last call and sends one round of telemetry: heartbeat
     * (armed flag, mode, standby 3 on the ground, active 4 while armed), battery, GPS, speed and
     * height, heading and position. Armed, it climbs to the take-off height, then flies east at
     * 5 m/s; LOITER holds, RTL flies back home and holds there, LAND sinks and disarms on the ground.
     */
    public void telemetry() throws Exception {
        long now = SystemClock.uptimeMillis();
        double seconds = lastTelemetry < 0 ? 0 : (now - lastTelemetry) / 1000.0;
        lastTelemetry = now;
        double climb = 0, speed = 0;
        if (armed && mode == LAND) {
            height = Math.max(0, height - CLIMB * seconds);
            climb = -CLIMB;
            armed = height > 0;
        } else if (armed && height < targetHeight) {
            height = Math.min(targetHeight, height + CLIMB * seconds);
            climb = CLIMB;
        } else if (armed && mode != LOITER) {
            double metresPerLongitude = METRES_PER_DEGREE * Math.cos(Math.toRadians(latitude));
            double north = 0, east = SPEED * seconds;
            speed = SPEED;
            if (mode == RTL) {
                north = (homeLatitude - latitude) * METRES_PER_DEGREE;
                east = (homeLongitude - longitude) * metresPerLongitude;
                double distance = Math.hypot(north, east);
                double part = distance > SPEED * seconds ? SPEED * seconds / distance : 1;
                speed = distance > 0.01 ? SPEED : 0;
                north *= part;
                east *= part;
            }
            if (north != 0 || east != 0) {
                heading = Math.atan2(east, north);
            }
            latitude += north / METRES_PER_DEGREE;
            longitude += east / metresPerLongitude;
        }
        msg_heartbeat heartbeat = new msg_heartbeat();
        heartbeat.type = 2;
        heartbeat.autopilot = 3;
        heartbeat.base_mode = (byte) (armed ? 0x81 : 0x01);
        heartbeat.custom_mode = mode;
        heartbeat.system_status = (byte) (armed ? 4 : 3);
        msg_sys_status battery = new msg_sys_status();
        battery.voltage_battery = 25200;
        battery.current_battery = (short) (round - flowFrom < 3 ? 1 : flowFrom == NEVER ? 0 : 2);
        msg_gps_raw_int gps = new msg_gps_raw_int();
        gps.fix_type = 3;
        gps.satellites_visible = 14;
        msg_vfr_hud hud = new msg_vfr_hud();
        hud.groundspeed = (float) speed;
        hud.alt = (float) height;
        hud.climb = (float) climb;
        msg_attitude attitude = new msg_attitude();
        attitude.yaw = (float) heading;
        msg_global_position_int position = new msg_global_position_int();
        position.lat = (int) Math.round(latitude * 1e7);
        position.lon = (int) Math.round(longitude * 1e7);
        position.relative_alt = (int) Math.round(height * 1000);
        send(heartbeat, battery, gps, hud, attitude, position);
        reports();
    }

    /** Not under way: the start of a calibration that has not been asked for. */
    private static final int NEVER = -1000;
    /** The accelerometer calibration's poses, as MAV_CMD_ACCELCAL_VEHICLE_POS numbers them less one. */
    private static final String[] POSES = {"level", "on its LEFT side", "on its RIGHT side", "nose DOWN", "nose UP", "on its BACK"};
    private static final String[] COMPASS = {"compass-doing-xy", "compass-doing-z", "compass-done-good"};
    /** The sticks (channels 1-4) a round at a time during an RC calibration: both ends, then the centre. */
    private static final short[] SWEEP = {1000, 2000, 1500};
    /** The status reports sent each round, by the message's class name less msg_ / mavlink_. */
    private final Map<String, MAVLinkMessage> reports = new LinkedHashMap<>();
    /** Rounds of telemetry sent, and the round each calibration started in. */
    private int round, flowFrom = NEVER, compassFrom = NEVER, sticksFrom = NEVER;

    {
        for (MAVLinkMessage m : new MAVLinkMessage[]{new msg_fc_status(), new mavlink_drone_information_t(), new msg_vibration(),
                new msg_rangefinder(), new msg_avoid_radar_status_t(), new msg_avoid_vision_status_t(),
                new msg_kbox_status(zeros(msg_kbox_status.MAVLINK_MSG_LENGTH)),
                new msg_jrtk_status(zeros(msg_jrtk_status.MAVLINK_MSG_LENGTH)), new msg_app_main(), new msg_rc_channels()}) {
            reports.put(m.getClass().getSimpleName().replaceFirst("^(msg|mavlink)_", ""), m);
        }
        report("fc_status.imu_state:2,fc_status.compass_state:2,drone_information_t.manufacturer:Acme,"
                + "drone_information_t.model:S10,drone_information_t.number:SN000042,vibration.vibration_x:0.3,"
                + "vibration.vibration_y:0.4,vibration.vibration_z:0.7,vibration.clipping_0:5,vibration.clipping_1:400,"
                + "vibration.clipping_2:42,rangefinder.voltage:3.3,avoid_radar_status_t.connected:1,"
                + "avoid_radar_status_t.distance:4.5,avoid_vision_status_t.connected:1,avoid_vision_status_t.distance:6,"
                + "kbox_status.connected:1,kbox_status.version:27,kbox_status.signal:20,kbox_status.internet:1,"
                + "kbox_status.sim_atived:1,jrtk_status.connected:1,jrtk_status.account_set:1,"
                + "jrtk_status.account_id:QX0001,jrtk_status.account_status:2010,rc_channels.chancount:12");
    }

    /** Sets fields of the status reports: MESSAGE.FIELD:VALUE,... (fc_status.rc_state:3; a byte array takes the text). */
    public UsbFlightController report(String values) {
        for (String value : values.split(",")) {
            String[] name = value.split("[.:]", 3);
            if (name.length == 3) {
                try {
                    Field field = reports.get(name[0]).getClass().getField(name[1]);
                    field.set(reports.get(name[0]), field.getType() == byte[].class
                            ? Arrays.copyOf(name[2].getBytes(), ((byte[]) field.get(reports.get(name[0]))).length)
                            : MethodType.methodType(field.getType()).wrap().returnType().getMethod("valueOf", String.class).invoke(null, name[2]));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException(value, e);
                }
            }
        }
        return this;
    }

    /**
     * One round of the status reports: FC_STATUS, drone information, VIBRATION, the rangefinder
     * (reading the height), avoidance radar and vision, K-box, J-RTK, APP_MAIN (the height, the spray
     * flag on while it flies a mission) and RC_CHANNELS (at the centre, swept during an RC
     * calibration); a compass calibration's texts go 3 s apart.
     */
    private void reports() throws Exception {
        round++;
        int compass = round - compassFrom;
        if (compass % 3 == 0 && compass <= 3 * COMPASS.length) {
            send(text(3, COMPASS[compass / 3 - 1]));
            ((msg_fc_status) reports.get("fc_status")).compass_state = (byte) (compass < 3 * COMPASS.length ? 2 : 1);
        }
        msg_app_main main = (msg_app_main) reports.get("app_main");
        main.relative_alt = (float) height;
        main.spraying_flag = (byte) (armed && mode == AUTO ? 1 : 0);
        ((msg_rangefinder) reports.get("rangefinder")).distance = (float) height;
        msg_rc_channels rc = (msg_rc_channels) reports.get("rc_channels");
        rc.chan5_raw = rc.chan6_raw = rc.chan7_raw = rc.chan8_raw = rc.chan9_raw = rc.chan10_raw = rc.chan11_raw = rc.chan12_raw = 1500;
        rc.chan1_raw = rc.chan2_raw = rc.chan3_raw = rc.chan4_raw = (short) (round - sticksFrom <= SWEEP.length ? SWEEP[round - sticksFrom - 1] : 1500);
        send(reports.values().toArray(new MAVLinkMessage[0]));
    }

    /**
     * Follows a calibration command (README "Drone core: chosen meanings"). A pose (42429) brings
     * the next pose's text, the sixth "Calibration successful"; 241 with param1 8 (flow) reports
     * started for 3 s, then success; param6 10 (compass) starts the compass texts; param4 1 (RC)
     * sweeps the sticks; all 0 ends an RC calibration; param1 4 opens the accelerometer's at "level".
     */
    private void calibrate(msg_command_long command) throws Exception {
        if (command.command != 241) {
            send(text(5, command.param1 < POSES.length ? "Place vehicle " + POSES[(int) command.param1] + " and press any key." : "Calibration successful"));
            ((msg_fc_status) reports.get("fc_status")).imu_state = (byte) (command.param1 < POSES.length ? 2 : 1);
        } else if (command.param1 == 8) {
            flowFrom = round;
        } else if (command.param6 == 10) {
            compassFrom = round;
        } else if (command.param4 == 1) {
            sticksFrom = round;
        } else if (command.param1 == 0 && command.param6 == 0 && sticksFrom != NEVER) {
            sticksFrom = NEVER;
        } else if (command.param1 == 4) {
            send(text(5, "Place vehicle " + POSES[0] + " and press any key."));
        }
    }

    private static msg_statustext text(int severity, String text) {
        msg_statustext status = new msg_statustext();
        status.severity = (byte) severity;
        System.arraycopy(text.getBytes(), 0, status.text, 0, text.length());
        return status;
    }

    /**
     * Robolectric's USB request takes each packet into a pipe whose waiting reader wakes on a
     * flush, else once a second: the packet is flushed, as a device's packet arrives at once.
     */
    private void wakeReader() throws IOException {
        UsbRequest request = ReflectionHelpers.getField(driver, "readRequest");
        if (request != null) {
            ((PipedOutputStream) ReflectionHelpers.getField(Shadow.extract(request), "incomingDataPipedOutputStream")).flush();
        }
    }

    private static msg_mission_request missionRequest(int seq) {
        msg_mission_request request = new msg_mission_request();
        request.seq = (short) seq;
        return request;
    }

    /** Leaves what the app sent so far unanswered. */
    public void skip() throws Exception {
        answered = received().size();
    }

    private msg_param_value value(String name) {
        msg_param_value value = paramValue(name, params.get(name));
        value.param_count = (short) params.size();
        value.param_index = (short) new ArrayList<>(params.keySet()).indexOf(name);
        return value;
    }

    public static msg_param_value paramValue(String name, float value) {
        msg_param_value reply = new msg_param_value();
        System.arraycopy(name.getBytes(), 0, reply.param_id, 0, name.length());
        reply.param_value = value;
        reply.param_type = 9;
        return reply;
    }

    /** A packet of zeros, for the messages that are only built from a packet. */
    public static MAVLinkPacket zeros(int length) {
        MAVLinkPacket packet = new MAVLinkPacket();
        for (int i = 0; i < length; i++) {
            packet.payload.putByte((byte) 0);
        }
        return packet;
    }

    /** A parameter name as the packets carry it (NUL-padded). */
    private static String id(byte[] bytes) {
        int n = 0;
        while (n < bytes.length && bytes[n] != 0) {
            n++;
        }
        return new String(bytes, 0, n);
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
        throw new AssertionError("timed out");
    }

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
