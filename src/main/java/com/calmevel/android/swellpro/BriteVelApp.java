/*
 * Serves as the Android Application object: it starts the app's libraries and drone stack, then
 * turns incoming MAVLink telemetry into shared state, broadcasts and listener calls. onCreate
 * publishes the singleton and initialises UI and utility libraries. It then builds the
 * communication service, the Drone with a clock and a main-thread task handler, the mission store
 * and the message handler, and finally speech, OpenCV and the WebView core. Each non-null message
 * reaching onMessageReceived is matched by msgid: its fields go into the AppSession singleton,
 * pending-command flags in ActionFlags become "data" broadcasts, and registered listeners are
 * called. The message is then passed on to the core MavlinkMessageHandler. Link connect and
 * disconnect callbacks become drone events, and activities register themselves so they can be
 * finished together.
 */
package com.calmevel.android.swellpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.mavlink_drone_information_t;
import com.MAVLink.Messages.ardupilotmega.msg_app_main;
import com.MAVLink.Messages.ardupilotmega.msg_attitude;
import com.MAVLink.Messages.ardupilotmega.msg_avoid_radar_status_t;
import com.MAVLink.Messages.ardupilotmega.msg_avoid_vision_status_t;
import com.MAVLink.Messages.ardupilotmega.msg_command_ack;
import com.MAVLink.Messages.ardupilotmega.msg_fc_status;
import com.MAVLink.Messages.ardupilotmega.msg_flowvelocity;
import com.MAVLink.Messages.ardupilotmega.msg_global_position_int;
import com.MAVLink.Messages.ardupilotmega.msg_gps2_raw;
import com.MAVLink.Messages.ardupilotmega.msg_gps_raw_int;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.MAVLink.Messages.ardupilotmega.msg_hwstatus;
import com.MAVLink.Messages.ardupilotmega.msg_jrtk_status;
import com.MAVLink.Messages.ardupilotmega.msg_kbox_status;
import com.MAVLink.Messages.ardupilotmega.msg_log_data;
import com.MAVLink.Messages.ardupilotmega.msg_log_entry;
import com.MAVLink.Messages.ardupilotmega.msg_mission_ack;
import com.MAVLink.Messages.ardupilotmega.msg_rangefinder;
import com.MAVLink.Messages.ardupilotmega.msg_statustext;
import com.MAVLink.Messages.ardupilotmega.msg_sys_status;
import com.MAVLink.Messages.ardupilotmega.msg_system_time;
import com.MAVLink.Messages.ardupilotmega.msg_vfr_hud;
import com.MAVLink.Messages.ardupilotmega.msg_vibration;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.calmevel.android.swellpro.callback.AttitudeListener;
import com.calmevel.android.swellpro.callback.CommandListener;
import com.calmevel.android.swellpro.callback.FrameListener;
import com.calmevel.android.swellpro.callback.PacketListener;
import com.calmevel.android.swellpro.callback.RateListener;
import com.calmevel.android.swellpro.callback.SensorListener;
import com.calmevel.android.swellpro.callback.ValueListener;
import com.calmevel.android.swellpro.communication.service.CommunicationService;
import com.calmevel.android.swellpro.firmware.FirmwareProvider;
import com.calmevel.android.swellpro.http.util.DynamicTimeFormat;
import com.calmevel.android.swellpro.mission.MissionStore;
import com.calmevel.android.swellpro.speech.BaseSynthesizer;
import com.calmevel.android.swellpro.speech.SynthConfig;
import com.calmevel.android.swellpro.speech.ThreadedSynthesizer;
import com.calmevel.android.swellpro.state.ActionFlags;
import com.calmevel.android.swellpro.usb.TelemetryListener;
import com.calmevel.android.swellpro.util.PrefsHelper;
import com.calmevel.android.swellpro.util.SoundPlayer;
import com.calmevel.android.swellpro.util.UnitUtils;
import com.calmevel.android.swellpro.util.storage.CrashHandler;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.britevel.core.drone.DroneInterfaces.DroneEventsType;

/**
 * Maintains the global application state.
 */
public class BriteVelApp extends ErrorReportApp implements org.britevel.core.MAVLink.LinkListener {

    static {
        // Runs once when the class loads, which is before onCreate, so these process-wide defaults
        // are in place before any screen inflates vector drawables or a SmartRefreshLayout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        //设置全局默认配置
        SmartRefreshLayout.setDefaultRefreshInitializer(new DefaultRefreshInitializer() {
            @Override
            public void initialize(@NonNull Context context, @NonNull RefreshLayout layout) {
                // Applied to every SmartRefreshLayout as it is created. Load-more is off by
                // default, so a screen that pages must enable it on its own layout.
                layout.setEnableLoadMore(false);
                layout.setEnableAutoLoadMore(true);
                layout.setEnableOverScrollDrag(false);
                layout.setEnableOverScrollBounce(true);
                layout.setEnableLoadMoreWhenContentNotFull(true);
                layout.setEnableScrollContentWhenRefreshed(true);
            }
        });
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator() {
            @Override
            @NonNull
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                // Each layout that gets the default header also gets its primary colours set here,
                // the app's primary colour paired with white.
                layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);//全局设置主题颜色
                return new ClassicsHeader(context).setTimeFormat(new DynamicTimeFormat("更新于 %s"));//指定为经典Header
            }
        });
    }

    /**
     * Seconds since the epoch at the last armed-to-disarmed edge seen in a heartbeat; armTime
     * below is set the same way on the disarmed-to-armed edge.
     */
    public long disarmTime;
    public long armTime;
    //飞机当前的经纬度
    private double latitude = 0;
    /**
     * Last position in degrees from GLOBAL_POSITION_INT, together with latitude above. Both start
     * at 0 until the first such message, and syncPosition copies them into the session.
     */
    private double longitude = 0;
    /**
     * Built in onCreate from the drone. It receives every non-null message after this class has
     * finished its own handling.
     */
    private org.britevel.core.MAVLink.MavlinkMessageHandler mavLinkReceiver;

    /**
     * Created in onCreate from the communication service, clock, task handler and firmware
     * provider. The link callbacks report connect and disconnect through its events object.
     */
    public org.britevel.core.drone.Drone drone;

    /**
     * Mission persistence bound to drone.mission, so it can only be built after drone exists.
     */
    public MissionStore droneTracker;

    /**
     * Link to the aircraft; heartbeat handling also passes it to requestAllStreams.
     */
    public CommunicationService droneCommunicator;

    /**
     * AppSession singleton holding the latest telemetry values written by onMessageReceived and
     * syncPosition.
     */
    private AppSession telemetry;
    /* Speech synthesizer */
    public BaseSynthesizer speechEngine;
    /**
     * Built once by initSpeech from the ActionFlags credentials, ttsMode, ttsVoiceType and the
     * parameter map, and kept so a later initSpeech call reuses it.
     */
    protected SynthConfig ttsConfig;
    protected TtsMode ttsMode;

    /**
     * Each listener field below holds at most one listener, replaced by its setter. While a field
     * is null, the matching message is only stored in the session or dropped, never forwarded.
     */
    private FrameListener simStatusListener;

    /**
     * Raw battery_remaining from the last SYS_STATUS, also copied into the session.
     */
    protected byte batteryRemaining;

    protected String ttsVoiceType;
    /**
     * AppStarter sound
     */
    private SoundPlayer appStarter;

    /**
     * Only read by setupCrashHandler, which does nothing while this is null; onCreate initialises
     * the CrashHandler singleton directly.
     */
    private CrashHandler crashHandler;
    /**
     * The registered activities
     */
    private List<Activity> activities;

    private PacketListener rtkListener;

    private AttitudeListener vibrationListener;

    private ValueListener batteryListener;

    /**
     * Receives both LOG_DATA chunks and LOG_ENTRY status, so one object sees a whole log transfer.
     */
    private CommandListener logDownloader;


    /**
     * Receives rangefinder readings and both radar and vision avoidance status, through three
     * different methods.
     */
    private RateListener avoidListener;

    // Battery voltage in volts, negative until the first SYS_STATUS arrives
    public double batteryVoltage = -1.0;

    /**
     * Fix type and visible satellites of each of the two GPS receivers, kept across messages so
     * either GPS message can compare both receivers; all start at 0.
     */
    private byte gps2FixType;
    private byte gps2Satellites;
    private byte gpsSatellites;
    private byte gpsFixType;

    /**
     * Aircraft clock in milliseconds, taken from the last SYSTEM_TIME message.
     */
    private long unixTimeMs;

    /**
     * Returns the instance stored by onCreate, or null before onCreate has run.
     */
    public static BriteVelApp getInstance() {
        return instance;
    }

    /**
     * Called with the manufacturer, model and number bytes from message 221.
     */
    private SensorListener droneInfoListener;

    // Static fields
    private static BriteVelApp instance = null;

    /**
     * Runs before onCreate. The speech mode, voice type and activity list must exist before
     * initSpeech and registerActivity use them.
     */
    public BriteVelApp() {
        ttsMode = TtsMode.MIX;
        ttsVoiceType = "F";
        activities = new ArrayList<>();
    }

    /**
     * Copies the current latitude and longitude into the session and also stores the pair returned
     * by CoordinateConverter2.wgsToGcj, with index 0 as latitude and index 1 as longitude.
     */
    private void syncPosition() {
        try {
            telemetry.setLatitude(latitude);
            telemetry.setLongitude(longitude);
            double[] temp = CoordinateConverter2.wgsToGcj(latitude, longitude);
            telemetry.setConvertedLatitude(temp[0]);
            telemetry.setConvertedLongitude(temp[1]);
        } catch (Exception e) {
            // If any step throws, the converted fields fall back to the raw degrees, so they are
            // still updated for this fix.
            Log.d("XXX", "异常:" + e.getMessage());
            telemetry.setConvertedLatitude(latitude);
            telemetry.setConvertedLongitude(longitude);
        }
    }
    /**
     * Load opencv.
     */
    private void loadOpenCv() {
        // opencv_java3 is loaded explicitly only when initDebug reports success; otherwise this
        // method does nothing.
        if (org.opencv.android.OpenCVLoader.initDebug()) {
            System.loadLibrary("opencv_java3");
        }
    }

    /**
     * Initialize the speech synthesis.
     */
    private void initSpeech() {
        // Both the config and the engine are created lazily and only once, so repeated calls keep
        // the existing synthesizer.
        if (ttsConfig == null) {
            // 设置初始化参数
            Map<String, String> params = new HashMap<String, String>();
            // 设置发音人
            params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
            // 设置合成的音量
            params.put(SpeechSynthesizer.PARAM_VOLUME, "5");
            // 设置合成的语速
            params.put(SpeechSynthesizer.PARAM_SPEED, "6");
            // 设置合成的语调
            params.put(SpeechSynthesizer.PARAM_PITCH, "5");

            // 设置合成模式
            params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI);

            // The parameter values are strings because the synthesizer takes a string map; the app
            // id and keys come from ActionFlags.
            ttsConfig = new SynthConfig(ActionFlags.APP_ID,
                    ActionFlags.API_KEY,
                    ActionFlags.SECRET_KEY,
                    ttsMode,
                    ttsVoiceType,
                    params);
        }
        if (speechEngine == null) {
            // Gets the application context and the shared config. The field is public, so screens
            // reach the engine through getInstance.
            speechEngine = new ThreadedSynthesizer(this, ttsConfig);
        }
    }

    /**
     * Initialize the WebView
     */
    private void initWebView() {
        // The callback only logs whether view initialisation succeeded, and startup does not wait
        // on either callback.
        com.tencent.smtt.sdk.QbSdk.PreInitCallback cb = new com.tencent.smtt.sdk.QbSdk.PreInitCallback() {

            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean b) {
                Log.d("app", " onViewInitFinished is " + b);
            }
        };
        //x5内核初始化接口
        com.tencent.smtt.sdk.QbSdk.initX5Environment(this, cb);
    }

    @Override
    public void onLinkConnected() {

        // Reported as a drone event so components listening on drone.events learn the link state;
        // onLinkDisconnected mirrors this with DISCONNECTED.
        drone.events.notifyDroneEvent(DroneEventsType.CONNECTED);
    }

    /**
     * Set battery voltage
     *
     * @param voltage battery voltage
     */
    public void setBatteryVoltage(double voltage) {
        // The next SYS_STATUS overwrites this value. A negative value makes each following
        // heartbeat request streams again.
        this.batteryVoltage = voltage;
    }

    /**
     * Registers new activity.
     */
    public void registerActivity(Activity activity) {
        // Ignores an activity that is already in the list, so finishAllActivities finishes each
        // one only once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Handle messages received from an ardupilot.
     */
    @Override
    public void onMessageReceived(MAVLinkMessage mavlinkMsg) {
        // Null messages stop here. The blocks below are independent msgid checks, not else-ifs,
        // and each casts to the message class for its id. Every non-null message reaches
        // mavLinkReceiver at the end.
        if (mavlinkMsg == null)
            return;
        if (mavlinkMsg.msgid == 221) {
            mavlink_drone_information_t droneInformation = (mavlink_drone_information_t) mavlinkMsg;
            // the drone's number (zero-padded) is its id in the work reports
            telemetry.setDroneId(new String(droneInformation.number, java.nio.charset.Charset.forName("GBK")).trim());
            if (droneInfoListener != null) {
                droneInfoListener.onSensorBlocks(droneInformation.manufacturer,
                        droneInformation.model,
                        droneInformation.number);
            }
        }

        if (mavlinkMsg.msgid == 165) {
            msg_hwstatus msg_hwstatus = (msg_hwstatus) mavlinkMsg;
            // Only the I2C error byte of message 165 is kept.
            byte i2cError = msg_hwstatus.I2Cerr;
            telemetry.setI2cError(i2cError);
        }

        if (mavlinkMsg.msgid == 202) {
            // 4G module status
            msg_kbox_status msg_kbox_status = (msg_kbox_status) mavlinkMsg;
            // The 4G module fields, including the raw sim_id bytes, go unchanged to the
            // FrameListener; nothing is stored in the session.
            byte connected = msg_kbox_status.connected;
            int version = msg_kbox_status.version;
            byte[] sim_id = msg_kbox_status.sim_id;
            byte signal = msg_kbox_status.signal;
            byte internet = msg_kbox_status.internet;
            byte sim_card = msg_kbox_status.sim_atived;
            if (simStatusListener != null) {
                simStatusListener.onFrame(connected, version, sim_id, signal, internet, sim_card);
            }
        }

        if (mavlinkMsg.msgid == 203) {
            // RTK Status
            msg_jrtk_status msg = (msg_jrtk_status) mavlinkMsg;

            // RTK connection state, account flag, account id bytes and account status are passed
            // unchanged to the PacketListener.
            byte rtk_connected = msg.connected;

            byte account_set = msg.account_set;

            byte[] account_id = msg.account_id;

            short account_status = msg.account_status;

            if (rtkListener != null) {
                rtkListener.onPacket(rtk_connected, account_set, account_id, account_status);
            }
        }

        if (mavlinkMsg.msgid == 240) {
            msg_vibration vibration = (msg_vibration) mavlinkMsg;
            // Vibration on three axes and the three clipping counters go straight to the
            // AttitudeListener; nothing is stored.
            float vibration_x = vibration.vibration_x;
            float vibration_y = vibration.vibration_y;
            float vibration_z = vibration.vibration_z;
            int clipping_0 = vibration.clipping_0;
            int clipping_1 = vibration.clipping_1;
            int clipping_2 = vibration.clipping_2;
            if (vibrationListener != null) {
                vibrationListener.onAttitude(vibration_x, vibration_y, vibration_z, clipping_0, clipping_1, clipping_2);
            }
        }

        if (mavlinkMsg.msgid == 120) {
            // download logdata
            msg_log_data mLogdata = (msg_log_data) mavlinkMsg;
            // LOG_DATA carries one chunk of a log: its byte offset, the data array, and how many
            // of those bytes are valid.
            int ofs = mLogdata.ofs;
            byte b[] = mLogdata.data;
            byte count = mLogdata.count;

            if (logDownloader != null) {
                logDownloader.onPacketData(ofs, b, count);
            }
        }

        if (mavlinkMsg.msgid == 118) {
            // log status
            msg_log_entry msg_log_entry = (msg_log_entry) mavlinkMsg;
            // LOG_ENTRY gives one log's id, UTC time and size plus the total log count; the size
            // is passed as lastLog.
            int timeUTC = msg_log_entry.time_utc;
            int lastLog = msg_log_entry.size;
            short id = msg_log_entry.id;
            short numLog = msg_log_entry.num_logs;

            if (logDownloader != null) {
                logDownloader.onStatusData(id, timeUTC, lastLog, numLog);
            }
        }

        if (mavlinkMsg.msgid == 30) { // ATTITUDE
            msg_attitude msg_attitude = (msg_attitude) mavlinkMsg;
            // Angles arrive in radians and are stored in degrees, so a yaw of 1.5708 becomes about
            // 90.0; roll and pitch are converted the same way.
            double yaw = msg_attitude.yaw * 180.0 / Math.PI;
            if (yaw >= 360.0) {
                telemetry.setYaw(360.0 - yaw);
            } else {
                telemetry.setYaw(yaw);
            }
            telemetry.setRoll(msg_attitude.roll * 180.0 / Math.PI);

            telemetry.setPitch(msg_attitude.pitch * 180.0 / Math.PI);
        }

        if (mavlinkMsg.msgid == 0) { //HEART_BEAT
            msg_heartbeat msg_heartbeat = (msg_heartbeat) mavlinkMsg;
            // Stores autopilot, custom mode and system status. It then compares the armed bit of
            // base_mode with the value saved from the previous heartbeat to find edges.
            byte baseMode = msg_heartbeat.base_mode;
            byte systemStatus = msg_heartbeat.system_status;
            int customMode = (int) msg_heartbeat.custom_mode;
            byte autoPilot = msg_heartbeat.autopilot;
            telemetry.setAutopilot(autoPilot);
            telemetry.setMode(customMode);
            telemetry.setFlightState(systemStatus);
            int lastBaseMode = ActionFlags.lastBaseMode;

            // arm the drone (0x80 is the armed flag)
            if ((baseMode & 0x80) == 128
                    && (lastBaseMode & 0x80) != 128) {
                // Runs only on the disarmed-to-armed edge. For example base_mode 0x81 is the byte
                // -127, and -127 & 0x80 is 128, so the sign of the byte does not matter.
                this.armTime = System.currentTimeMillis() / 1000;

                // Sets the armed flag and tells receivers of "data" to clear the drawn flight
                // path.
                ActionFlags.armed = true;
                Intent clearPath = new Intent("data");
                clearPath.putExtra("data", "clear polyline");
                sendBroadcast(clearPath);
            }

            // lock the drone
            if ((baseMode & 0x80) != 128
                    && (lastBaseMode & 0x80) == 128) {

                // Runs only on the armed-to-disarmed edge. It clears the flight timer flag and
                // broadcasts "flytime".
                this.disarmTime = System.currentTimeMillis() / 1000;

                ActionFlags.flyTimerRunning = false;
                Intent flyTime = new Intent("data");
                flyTime.putExtra("data", "flytime");
                sendBroadcast(flyTime);
            }
            // Saved after both edge checks so they compare against the previous heartbeat. The
            // stored int is sign-extended, but only bit 0x80 is read back.
            ActionFlags.lastBaseMode = (int) baseMode;

            // batteryVoltage keeps its initial -1.0 until a SYS_STATUS arrives, so every heartbeat
            // before then requests the telemetry streams again. Once the first SYS_STATUS sets it,
            // the requests stop.
            if (batteryVoltage < 0) {
                org.britevel.core.MAVLink.MavlinkSender.requestAllStreams(droneCommunicator, 2, 5, 2, 2, 5, 0, 1, 1);
            }
        }

        if (mavlinkMsg.msgid == 2) { // SYSTEM_TIME
            msg_system_time mMsg_Timestamp = (msg_system_time) mavlinkMsg;
            // time_unix_usec is in microseconds; dividing by 1000 gives milliseconds.
            unixTimeMs = (long) mMsg_Timestamp.time_unix_usec / 1000;
        }

        if (mavlinkMsg.msgid == 253) { // Text Message
            msg_statustext msg_statustext = (msg_statustext) mavlinkMsg;
            // Every status text is broadcast unchanged under "data", whether or not it parses
            // below.
            String message = msg_statustext.getText();
            Intent text = new Intent("data");
            text.putExtra("data", message);
            sendBroadcast(text);
            // In a text such as "Reached Command #12" the number starts at index 17, so
            // substring(17) gives "12" and waypoint 12 is stored. If the number is elsewhere or
            // not numeric, parseInt throws and the error is only logged.
            if (message.contains("Reached Command") && message.length() > 17) {
                try {
                    int waypoint = Integer.parseInt(message.substring(17, message.length()));
                    telemetry.setReachedCommand(waypoint);
                } catch (NumberFormatException e) {
                    Log.d("XXX", "异常:" + e.getMessage());
                }
            }
        }

        if (mavlinkMsg.msgid == 1) { // SYS_STATUS
            msg_sys_status msg_sys_status = (msg_sys_status) mavlinkMsg;
            // Counters are copied to the session. The three sensor bit masks are each printed as
            // eight hex digits and joined in the order present, enabled, health, giving a
            // 24-character string.
            short errorsComm = msg_sys_status.errors_comm;
            short dropRateComm = msg_sys_status.drop_rate_comm;
            short errorsCount1 = msg_sys_status.errors_count1;
            short errorsCount2 = msg_sys_status.errors_count2;
            short errorsCount3 = msg_sys_status.errors_count3;
            short errorsCount4 = msg_sys_status.errors_count4;
            batteryRemaining = msg_sys_status.battery_remaining;
            short load = msg_sys_status.load;

            short currentBattery = msg_sys_status.current_battery;
            String sensorsPresent = String.format("%08X", msg_sys_status.onboard_control_sensors_present);
            String sensorsEnabled = String.format("%08X", msg_sys_status.onboard_control_sensors_enabled);
            String sensorsHealth = String.format("%08X", msg_sys_status.onboard_control_sensors_health);
            String sensorsStatus = sensorsPresent
                    + sensorsEnabled
                    + sensorsHealth;
            telemetry.setSensorsStatus(sensorsStatus);
            // Masked to 16 bits and read as unsigned millivolts, so 25200 gives 25.2 V; the mask
            // keeps raw values above 32767 positive when they are held as a signed 16-bit number.
            batteryVoltage = (msg_sys_status.voltage_battery & 0xffff) / 1000.0;

            telemetry.setBatteryVoltage(batteryVoltage);
            telemetry.setErrorsComm(errorsComm);
            telemetry.setDropRateComm(dropRateComm);
            telemetry.setErrorsCount1(errorsCount1);
            telemetry.setErrorsCount3(errorsCount3);
            telemetry.setErrorsCount4(errorsCount4);
            telemetry.setErrorsCount2(errorsCount2);
            telemetry.setBatteryRemaining(batteryRemaining);
            // Divided by 666.66, so a load of 500 becomes about 0.75.
            telemetry.setLoad(load / 666.66);

            // While a liquid action is pending, current_battery is read as its result. A value of
            // 2 broadcasts "liq success" and 3 broadcasts "liq fail", and both clear the flag; any
            // other value leaves it pending for the next SYS_STATUS.
            if (ActionFlags.liquidPending) {
                Intent liqIntent = new Intent("data");
                if (currentBattery == 2) {
                    liqIntent.putExtra("data", "liq success");
                    sendBroadcast(liqIntent);
                    ActionFlags.liquidPending = false;
                } else if (currentBattery == 3) {
                    liqIntent.putExtra("data", "liq fail");
                    sendBroadcast(liqIntent);
                    ActionFlags.liquidPending = false;
                }
            }

            // The listener gets current_battery raw on every SYS_STATUS, whether or not a liquid
            // action is pending.
            if (batteryListener != null) {
                batteryListener.onValue(currentBattery);
            }
        }

        if (mavlinkMsg.msgid == 47) { // MISSION_ACK
            msg_mission_ack msg_mission_ack = (msg_mission_ack) mavlinkMsg;
            // Stores the MISSION_ACK type. The same id is checked again near the end of this
            // method to send the mission-ack broadcast.
            byte mavResult = msg_mission_ack.type;
            telemetry.setMissionAckType(mavResult);
        }

        if (mavlinkMsg.msgid == 77) { // COMMAND_ACK
            msg_command_ack msg_command_ack = (msg_command_ack) mavlinkMsg;
            // The ack's command field is read but never compared, so one ack settles every flag
            // that is pending at that moment.
            short command = msg_command_ack.command;
            byte result = msg_command_ack.result;

            // In MAVLink, result 4 is FAILED and 0 is ACCEPTED. Other results, such as denied or
            // in progress, leave every pending flag set.
            if (result == 4) {

                if (ActionFlags.takeoffPending) {
                    ActionFlags.takeoffPending = false;
                    Intent takeoffIntent = new Intent("data");
                    takeoffIntent.putExtra("data", "up fail");
                    sendBroadcast(takeoffIntent);
                }
                if (ActionFlags.rcOffPending) {
                    ActionFlags.rcOffPending = false;
                    Intent rcOffIntent = new Intent("data");
                    rcOffIntent.putExtra("data", "rc_off failure");
                    sendBroadcast(rcOffIntent);
                }
                if (ActionFlags.rcPending) {
                    ActionFlags.rcPending = false;
                    Intent rcIntent = new Intent("data");
                    rcIntent.putExtra("data", "rc failure");
                    sendBroadcast(rcIntent);
                }
                // backPending and backHomePending both broadcast "back fail", so if both are
                // pending, receivers get that text twice; the success branch behaves the same way.
                if (ActionFlags.backPending) {
                    Intent backIntent = new Intent("data");
                    backIntent.putExtra("data", "back fail");
                    sendBroadcast(backIntent);
                    ActionFlags.backPending = false;
                }
                if (ActionFlags.backHomePending) {
                    Intent backhomeIntent = new Intent("data");
                    backhomeIntent.putExtra("data", "back fail");
                    sendBroadcast(backhomeIntent);
                    ActionFlags.backHomePending = false;
                }
                if (ActionFlags.landPending) {
                    Intent landIntent = new Intent("data");
                    landIntent.putExtra("data", "land fail");
                    sendBroadcast(landIntent);
                    ActionFlags.landPending = false;
                }
                if (ActionFlags.executePending) {
                    Intent executeIntent = new Intent("data");
                    executeIntent.putExtra("data", "excute fail");
                    sendBroadcast(executeIntent);
                    ActionFlags.executePending = false;
                }
                if (ActionFlags.calibratePending) {
                    Intent calIntent = new Intent("data");
                    calIntent.putExtra("data", "cal fail");
                    sendBroadcast(calIntent);
                    ActionFlags.calibratePending = false;
                }
                if (ActionFlags.deletingNoFly) {
                    Intent flyIntent = new Intent("data");
                    flyIntent.putExtra("data", "fly fail");
                    sendBroadcast(flyIntent);
                    ActionFlags.deletingNoFly = false;
                }

            } else if (result == 0) {

                // Handles the same flags as the failure branch: each pending one broadcasts its
                // success text and is cleared.
                if (ActionFlags.takeoffPending) {
                    Intent takeoffIntent = new Intent("data");
                    takeoffIntent.putExtra("data", "up success");
                    sendBroadcast(takeoffIntent);
                    ActionFlags.takeoffPending = false;
                }
                if (ActionFlags.backPending) {
                    Intent backIntent = new Intent("data");
                    backIntent.putExtra("data", "back success");
                    sendBroadcast(backIntent);
                    ActionFlags.backPending = false;
                }
                if (ActionFlags.backHomePending) {
                    Intent backhomeIntent = new Intent("data");
                    backhomeIntent.putExtra("data", "back success");
                    sendBroadcast(backhomeIntent);
                    ActionFlags.backHomePending = false;
                }
                if (ActionFlags.landPending) {
                    Intent landIntent = new Intent("data");
                    landIntent.putExtra("data", "land success");
                    sendBroadcast(landIntent);
                    ActionFlags.landPending = false;
                }
                if (ActionFlags.executePending) {
                    Intent executeIntent = new Intent("data");
                    executeIntent.putExtra("data", "excute success");
                    sendBroadcast(executeIntent);
                    ActionFlags.executePending = false;
                }
                if (ActionFlags.calibratePending) {
                    Intent calIntent = new Intent("data");
                    calIntent.putExtra("data", "cal success");
                    sendBroadcast(calIntent);
                    ActionFlags.calibratePending = false;
                }
                if (ActionFlags.deletingNoFly) {
                    Intent flyIntent = new Intent("data");
                    flyIntent.putExtra("data", "fly success");
                    sendBroadcast(flyIntent);
                    ActionFlags.deletingNoFly = false;
                }
                if (ActionFlags.rcPending) {
                    ActionFlags.rcPending = false;
                    Intent rcIntent = new Intent("data");
                    rcIntent.putExtra("data", "rc success");
                    sendBroadcast(rcIntent);
                }
                if (ActionFlags.rcOffPending) {
                    ActionFlags.rcOffPending = false;
                    Intent rcOffIntent = new Intent("data");
                    rcOffIntent.putExtra("data", "rc_off success");
                    sendBroadcast(rcOffIntent);
                }
            }
        }

        if (mavlinkMsg.msgid == 74) { // VFR_HUD
            msg_vfr_hud msg_vfr_hud = (msg_vfr_hud) mavlinkMsg;
            // VFR_HUD values are stored as received, with no unit conversion.
            float groundSpeed = msg_vfr_hud.groundspeed;
            float climbSpeed = msg_vfr_hud.climb;
            float altitude = msg_vfr_hud.alt;
            float airSpeed = msg_vfr_hud.airspeed;
            telemetry.setSpeed(groundSpeed);
            telemetry.setClimb(climbSpeed);
            telemetry.setAltitude(altitude);
            telemetry.setAirSpeed(airSpeed);
        }

        if (mavlinkMsg.msgid == 159) {

            msg_flowvelocity flowvelocity = (msg_flowvelocity) mavlinkMsg;
            // time_boot_ms is read but not passed on. The third flow value is a short, while the
            // first two are floats.
            int time_boot_ms = flowvelocity.time_boot_ms;
            float flowvelocity_x = flowvelocity.flowvelocity1;
            float flowvelocity_y = flowvelocity.flowvelocity2;
            short flowvelocity_z = flowvelocity.flowvelocity3;
            telemetry.setFlowVelocityX(flowvelocity_x);
            telemetry.setFlowVelocityY(flowvelocity_y);
            telemetry.setFlowVelocityZ(flowvelocity_z);
        }

        if (mavlinkMsg.msgid == 124) { // GPS2_RAW
            msg_gps2_raw msg_gps2_raw = (msg_gps2_raw) mavlinkMsg;
            this.gps2FixType = msg_gps2_raw.fix_type;
            this.gps2Satellites = msg_gps2_raw.satellites_visible;

            // Ties in fix type go to the first receiver. For example, fix 3 with 10 satellites
            // against GPS2 fix 5 with 14 reports 14.
            telemetry.setSatelliteCount((gpsFixType >= gps2FixType) ? gpsSatellites : gps2Satellites);
        }

        if (mavlinkMsg.msgid == 24) { // GPS_RAW_INT
            msg_gps_raw_int msg_gps_raw_int = (msg_gps_raw_int) mavlinkMsg;

            // Updates the first receiver's values. Until a GPS2_RAW arrives, GPS2's fix type is 0,
            // so this receiver's count is used.
            this.gpsFixType = msg_gps_raw_int.fix_type;
            this.gpsSatellites = msg_gps_raw_int.satellites_visible;
            // take the satellite count of the receiver with the better fix type
            telemetry.setSatelliteCount((gpsFixType >= gps2FixType) ? gpsSatellites : gps2Satellites);
        }

        if (mavlinkMsg.msgid == 33) { // GLOBAL_POSITION_INT
            msg_global_position_int msg_global_position_int = (msg_global_position_int) mavlinkMsg;
            // Coordinates arrive as degrees times 10^7, so 225431234 gives 22.5431234.
            // syncPosition then writes them and the converted pair to the session.
            this.latitude =  msg_global_position_int.lat / 1E7;
            this.longitude = msg_global_position_int.lon / 1E7;
            syncPosition();
        }


        if (mavlinkMsg.msgid == 206) { // FC_STATUS
            msg_fc_status msg_fc_status = (msg_fc_status) mavlinkMsg;
            // Remote control, IMU and compass states are stored raw.
            telemetry.setRemoteState(msg_fc_status.rc_state);
            telemetry.setImuStatus(msg_fc_status.imu_state);
            telemetry.setCompassStatus(msg_fc_status.compass_state);
        }

        if (mavlinkMsg.msgid == 207) { // APP_MAIN
            msg_app_main msg_app_main = (msg_app_main) mavlinkMsg;
            // Relative altitude and the spraying flag from message 207 are stored raw.
            telemetry.setRelativeAlt(msg_app_main.relative_alt);
            telemetry.setSprayState(msg_app_main.spraying_flag);
        }

        if (mavlinkMsg.msgid == 173) { // msg_rangefinder
            msg_rangefinder msg_rangefinder = (msg_rangefinder) mavlinkMsg;
            // Distance and voltage are stored in the session and also passed to the avoidance
            // listener's onScale.
            float distance = msg_rangefinder.distance;
            float voltage = msg_rangefinder.voltage;
            telemetry.setLidarAlt(distance);
            telemetry.setRangefinderVoltage(voltage);

            if (avoidListener != null) {
                avoidListener.onScale(distance, voltage);
            }
        }

        if (mavlinkMsg.msgid == 217) { // avoidance radar status
            msg_avoid_radar_status_t status_t = (msg_avoid_radar_status_t) mavlinkMsg;
            // Radar status goes to onRate and vision status to onLevel, each with distance first
            // and the connected flag second; neither is stored.
            byte connected = status_t.connected;
            float mDistance = status_t.distance;
            if (avoidListener != null) {
                avoidListener.onRate(mDistance, connected);
            }
        }

        if (mavlinkMsg.msgid == 218) { // avoidance vision status
            msg_avoid_vision_status_t vision_status_t = (msg_avoid_vision_status_t) mavlinkMsg;
            byte ev_connected = vision_status_t.connected;
            float ev_distance = vision_status_t.distance;
            if (avoidListener != null) {
                avoidListener.onLevel(ev_distance, ev_connected);
            }
        }

        if (mavlinkMsg.msgid == 47) {
            msg_mission_ack msg_mission_ack = (msg_mission_ack) mavlinkMsg;
            // Only type 0, MAV_MISSION_ACCEPTED, sends the mission-ack action broadcast; the type
            // itself was already stored earlier in this method.
            if (msg_mission_ack.type == 0) {
                Intent process = new Intent("com.calmevel.android.ACTION_MISSION_ACK");
                sendBroadcast(process);
            }
       }

        if (mavlinkMsg != null) {
            // Runs last, so the core handler sees the session already updated by the blocks above.
            mavLinkReceiver.processMessage(mavlinkMsg);
        }
    }

    /**
     * Does nothing.
     *
     * @param listener TelemetryListener
     */
    public void setTelemetryListener(TelemetryListener listener) {
    }

    /**
     * Each of these setters replaces the previous listener; passing null stops forwarding of that
     * message kind.
     */
    public void setVibrationListener(AttitudeListener listener) {
        vibrationListener = listener;
    }

    public void setRtkListener(PacketListener listener) {
        rtkListener = listener;
    }

    public void setSimStatusListener(FrameListener listener) {
        simStatusListener = listener;
    }

    public void setBatteryListener(ValueListener listener) {
        batteryListener = listener;
    }

    public void setDroneInfoListener(SensorListener droneInfoListener) {
        this.droneInfoListener = droneInfoListener;
    }

    public void setAvoidListener(RateListener alListener) {
        this.avoidListener = alListener;
    }

    @Override
    public void onLinkDisconnected() {
        drone.events.notifyDroneEvent(DroneEventsType.DISCONNECTED);
    }

    public void unregisterActivity(Activity activity) {
        // Removing an activity that was never registered has no effect.
        activities.remove(activity);
    }

    public void clearActivities() {
        // Empties the list without finishing any activity.
        activities.clear();
    }

    /**
     * Setup the application crash handler.
     */
    public void setupCrashHandler() {
        if (crashHandler != null) {
            crashHandler.init(this);
        }
    }

    /**
     * Terminate all the existing activities
     */
    public void finishAllActivities() {
        // Calls finish on each registered activity but leaves them in the list; entries go only
        // through unregisterActivity or clearActivities.
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    /**
     * Returns the country code of the current locale.
     *
     * @return country code
     */
    public String getCountryCode() {
        Locale current;
        // Before Android N the single configuration locale is used; from N on, the first entry of
        // the locale list is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            current = getResources().getConfiguration().locale;
        } else {
            current = getResources().getConfiguration().getLocales().get(0);
        }
        return current.getCountry();
    }

    public SoundPlayer getAppStarter() {
        return this.appStarter;
    }

    public boolean isJapaneseLocale() {
        // Both language checks read the single configuration locale on every Android version and
        // test only the end of the language code.
        String language = this.getResources().getConfiguration().locale.getLanguage();
        return language.endsWith("ja");
    }

    public boolean isChineseLocale() {
        String language = this.getResources().getConfiguration().locale.getLanguage();
        return language.endsWith("zh");
    }

    public boolean isOnline() {
        // Reports the stored login flag, not network state.
        return PrefsHelper.getLoginFlag(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Published first so code running during the rest of startup can already reach
        // getInstance.
        instance = this;

        // The server API and the local database keep the application context
        com.calmevel.android.swellpro.http.util.ApiClient.init(this);

        //user GIF
        Fresco.initialize(this);
        // Initialize the unit system
        UnitUtils.initUnits(this);

        //bug analyse
        CrashHandler.getInstance().init(this);

        // Only acts when crashHandler was set; the singleton initialised above is the crash
        // handler in use.
        this.setupCrashHandler();

        this.appStarter = new SoundPlayer(this);
        // Sounds are loaded during startup, before any screen gets the player through
        // getAppStarter.
        this.appStarter.loadAllSounds();

        // The session must be assigned before the communication service exists, since
        // onMessageReceived writes into it.
        telemetry = AppSession.getInstance();

        // Initialize the communication service.
        droneCommunicator = new CommunicationService(this, this);

        // Initialize the drone api instance.
        org.britevel.core.drone.Clock clock = new org.britevel.core.drone.Clock() {
            @Override
            public long elapsedRealtime() {
                // Gives the core a monotonic clock that keeps counting during deep sleep.
                return SystemClock.elapsedRealtime();
            }
        };

        org.britevel.core.drone.TaskHandler handler = new org.britevel.core.drone.TaskHandler() {
            // Created on the thread running onCreate, which is the main thread, so every task the
            // core posts runs on the main looper.
            Handler handler = new Handler();

            @Override
            public void removeCallbacks(Runnable r) {
                handler.removeCallbacks(r);
            }

            @Override
            public void postDelayed(Runnable task, long timeInMillis) {
                handler.postDelayed(task, timeInMillis);
            }
        };

        FirmwareProvider firmwareProvider = new FirmwareProvider(getApplicationContext());

        // Order matters here: the Drone needs the communication service, and the mission store and
        // message handler below both need the Drone.
        drone = new org.britevel.core.drone.Drone(droneCommunicator, clock, handler, firmwareProvider);

        // Initialize the mission persistence
        droneTracker = new MissionStore(drone.mission);

        mavLinkReceiver = new org.britevel.core.MAVLink.MavlinkMessageHandler(drone);

        // Initialize speech synthesis
        initSpeech();

        // Initialize opencv
        loadOpenCv();

        // Initialize optimized WebView
        initWebView();
    }
}
