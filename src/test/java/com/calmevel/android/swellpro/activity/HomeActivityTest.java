package com.calmevel.android.swellpro.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.IxbeNex.Messages.MAVLinkMessage;
import com.IxbeNex.Messages.MAVLinkPacket;
import com.IxbeNex.Messages.Parser;
import com.IxbeNex.Messages.ardupilotmega.msg_app_main;
import com.IxbeNex.Messages.ardupilotmega.msg_global_position_int;
import com.IxbeNex.Messages.ardupilotmega.msg_gps_raw_int;
import com.IxbeNex.Messages.ardupilotmega.msg_heartbeat;
import com.IxbeNex.Messages.ardupilotmega.msg_mission_ack;
import com.IxbeNex.Messages.ardupilotmega.msg_mission_count;
import com.IxbeNex.Messages.ardupilotmega.msg_mission_item;
import com.IxbeNex.Messages.ardupilotmega.msg_mission_request;
import com.IxbeNex.Messages.ardupilotmega.msg_mission_request_list;
import com.IxbeNex.Messages.ardupilotmega.msg_param_request_read;
import com.IxbeNex.Messages.ardupilotmega.msg_param_value;
import com.IxbeNex.Messages.ardupilotmega.msg_rangefinder;
import com.IxbeNex.Messages.ardupilotmega.msg_sys_status;
import com.IxbeNex.Messages.ardupilotmega.msg_vfr_hud;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.calmevel.android.swellpro.AppSession;
import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.CoordinateConverter2;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.bean.PointLine;
import com.calmevel.android.swellpro.communication.service.MAVLinkService;
import com.calmevel.android.swellpro.state.ActionFlags;
import com.calmevel.android.swellpro.util.ShortCipher;
import com.calmevel.android.swellpro.util.UnitUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The AMap flight screen on a connected link: Robolectric's USB host stand-in is the flight
 * controller (it is fed ciphered telemetry and answers the mission transfer); the field is drawn
 * with the screen's own buttons and map taps.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static final double LAT0 = 22.54, LON0 = 113.94;
    /** An L-shaped field (metres east, north of LAT0/LON0) and a 10 m obstacle in its lower arm. */
    private static final double[][] FIELD = {{0, 0}, {100, 0}, {100, 40}, {40, 40}, {40, 80}, {0, 80}};
    private static final double[][] OBSTACLE = {{15, 15}, {25, 15}, {25, 25}, {15, 25}};

    private BriteVelApp app;
    private ServiceController<MAVLinkService> service;
    private UsbDeviceConnection cable;
    private final LinkedBlockingQueue<MAVLinkPacket> fromApp = new LinkedBlockingQueue<>();
    private HomeActivity home;
    private final List<ActivityController<HomeActivity>> opened = new ArrayList<>();
    private final LinkedBlockingQueue<byte[]> toApp = new LinkedBlockingQueue<>();
    private Thread device;

    @Before
    public void flightScreenOnAConnectedLink() throws Exception {
        freshProcessFlags();
        app = (BriteVelApp) RuntimeEnvironment.getApplication();
        UsbManager usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(flightController(), true);
        service = Robolectric.buildService(MAVLinkService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MAVLinkService.class), service.get().onBind(null));
        app.droneCommunicator.connect();
        Object driver = waitFor(() -> ReflectionHelpers.getField(service.get().connection, "connection"));
        cable = ReflectionHelpers.getField(driver, "usbConnection");
        startReading();
        open();
    }

    @After
    public void disconnect() throws IllegalAccessException {
        for (ActivityController<HomeActivity> screen : opened) {
            screen.pause().stop().destroy();
        }
        freshProcessFlags();
        // the next test's app makes a new session
        ReflectionHelpers.setStaticField(AppSession.class, "instance", null);
        if (device != null) {
            device.interrupt();
        }
        app.droneCommunicator.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
    }

    @Test
    public void telemetryReachesThePanelsAndTheDroneMarker() throws Exception {
        msg_heartbeat heartbeat = new msg_heartbeat();
        heartbeat.system_status = 4;
        msg_sys_status sysStatus = new msg_sys_status();
        sysStatus.voltage_battery = 25200;
        msg_gps_raw_int gps = new msg_gps_raw_int();
        gps.fix_type = 3;
        gps.satellites_visible = 14;
        msg_vfr_hud hud = new msg_vfr_hud();
        hud.groundspeed = 4.5f;
        hud.alt = 12.5f;
        msg_global_position_int position = new msg_global_position_int();
        position.lat = 225431234;
        position.lon = 1139412345;
        deviceSends(heartbeat, sysStatus, gps, hud, position);

        Marker plane = waitFor(() -> {
            for (Marker marker : ((MapView) home.findViewById(R.id.map)).getMap().getMapScreenMarkers()) {
                if (Math.abs(marker.getPosition().latitude - 22.5431234) < 1e-9
                        && Math.abs(marker.getPosition().longitude - 113.9412345) < 1e-9) {
                    return marker;
                }
            }
            return null;
        });
        assertTrue(plane.isVisible());
        assertEquals("14", text(R.id.satCounText));
        assertEquals("25.2", text(R.id.tv_battery));
        assertEquals(app.getString(R.string.speed_main) + UnitUtils.formatSpeed(4.5f), text(R.id.groundSpeedValue));
        assertEquals(app.getString(R.string.height) + UnitUtils.formatAltitude(12.5f), text(R.id.altitudeValue));
        // flight state 4 is the take-off mode text
        assertEquals(app.getString(R.string.Take), text(R.id.bt_fly_data));
    }

    @Test
    public void theAppMainMessageColoursTheTrackAndGivesTheHeight() throws Exception {
        msg_heartbeat heartbeat = new msg_heartbeat();
        heartbeat.system_status = 4;
        msg_rangefinder lidar = new msg_rangefinder();
        lidar.distance = 3.2f;
        msg_app_main appMain = new msg_app_main();
        appMain.relative_alt = 3.5f;
        appMain.spraying_flag = 1;
        deviceSends(heartbeat, lidar, appMain);
        for (int i = 0; i < 3; i++) {
            msg_global_position_int position = new msg_global_position_int();
            position.lat = 225431234 + i * 100;
            position.lon = 1139412345;
            deviceSends(position);
        }

        List<Polyline> track = ReflectionHelpers.getField(home, "trackLines");
        waitFor(() -> track.isEmpty() ? null : true);
        assertEquals(Color.GREEN, track.get(0).getColor());
        assertEquals(app.getString(R.string.height) + UnitUtils.formatAltitude(3.5f), text(R.id.altitudeValue));
    }

    @Test
    public void getPointFromTheDroneTakesItsPositionAsACorner() throws Exception {
        msg_global_position_int position = new msg_global_position_int();
        position.lat = 225431234;
        position.lon = 1139412345;
        deviceSends(position);
        waitFor(() -> AppSession.getInstance().getLatitude() != 0 ? true : null);
        click(R.id.tv_guide);
        click(R.id.tvCreateBlock);
        click(R.id.tvNormalPoints);
        click(R.id.tvSourceDrone);
        click(R.id.tvGetPoint);

        double[] corner = CoordinateConverter2.wgsToGcj(22.5431234, 113.9412345);
        List<LatLng> boundary = ReflectionHelpers.getField(home, "boundaryPoints");
        assertEquals(1, boundary.size());
        assertEquals(corner[0], boundary.get(0).latitude, 1e-9);
        assertEquals(corner[1], boundary.get(0).longitude, 1e-9);
    }

    @Test
    public void planningAConcaveFieldKeepsTheRouteInsideAndOutOfTheObstacle() {
        List<LatLng> route = planField(LAT0, LON0, null);

        assertTrue("a back-and-forth route: " + route.size(), route.size() > 10);
        List<LatLng> field = toLatLng(LAT0, LON0, FIELD), obstacle = toLatLng(LAT0, LON0, OBSTACLE);
        for (LatLng point : route) {
            assertTrue("in the field: " + point, inside(point, field));
        }
        // each leg stays in the (concave) field and goes round the obstacle
        for (int i = 1; i < route.size(); i++) {
            LatLng a = route.get(i - 1), b = route.get(i);
            LatLng middle = new LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2);
            assertTrue("leg " + i + " in the field", inside(middle, field) && !crosses(a, b, field));
            assertFalse("leg " + i + " through the obstacle", inside(middle, obstacle) || crosses(a, b, obstacle));
        }
    }

    @Test
    public void savedRoutesAreListedNearestFirst() throws Exception {
        planField(LAT0 + 0.01, LON0, "far");
        click(R.id.tvSaveRoute);
        reopen();
        planField(LAT0, LON0, "near");
        click(R.id.tvSaveRoute);

        reopen();
        AMapLocation phone = new AMapLocation("gps");
        phone.setLatitude(LAT0 - 0.001);
        phone.setLongitude(LON0);
        home.onLocationChanged(phone);
        click(R.id.tv_guide);
        ListAdapter routes = ((ListView) home.findViewById(R.id.myListview)).getAdapter();
        assertEquals(2, routes.getCount());
        assertEquals("near", ((PointLine) routes.getItem(0)).getTime());
        assertEquals("far", ((PointLine) routes.getItem(1)).getTime());
    }

    @Test
    public void aPlannedRouteLeavesAsTheMissionAndTheAckIsShown() throws Exception {
        List<LatLng> route = planField(LAT0, LON0, null);
        fromApp.clear();

        click(R.id.tvSendRouteTask);
        msg_param_request_read read = waitFor(() -> first(msg_param_request_read.class));
        assertEquals("ABPOINT_DIS", new String(read.param_id).trim());
        msg_param_value abDistance = new msg_param_value();
        System.arraycopy("ABPOINT_DIS".getBytes(), 0, abDistance.param_id, 0, 11);
        abDistance.param_value = 500;
        deviceSends(abDistance);

        // the vehicle holds no mission yet, so the route is written
        waitFor(() -> first(msg_mission_request_list.class));
        msg_mission_count none = new msg_mission_count();
        deviceSends(none);
        msg_mission_count count = waitFor(() -> first(msg_mission_count.class));
        assertEquals(route.size() + 1, count.count);
        List<msg_mission_item> items = new ArrayList<>();
        for (int seq = 0; seq < count.count; seq++) {
            msg_mission_request request = new msg_mission_request();
            request.seq = (short) seq;
            deviceSends(request);
        }
        while (items.size() < count.count) {
            items.add(waitFor(() -> first(msg_mission_item.class)));
        }
        assertEquals(16, items.get(1).command);
        assertEquals(count.count - 1, items.get(count.count - 1).seq);
        deviceSends(new msg_mission_ack());

        float length = 0;
        for (int i = 1; i < route.size(); i++) {
            length += AMapUtils.calculateLineDistance(route.get(i - 1), route.get(i));
        }
        String sent = "L:" + UnitUtils.formatLength(length);
        waitFor(() -> sent.equals(text(R.id.tv_road_length)) ? true : null);
        assertTrue(ActionFlags.missionSent);
    }

    @Test
    public void aVehicleHoldingAnotherRouteHasItReplacedOnYes() throws Exception {
        List<LatLng> route = planField(LAT0, LON0, null);
        fromApp.clear();
        click(R.id.tvSendRouteTask);
        waitFor(() -> first(msg_param_request_read.class));
        msg_param_value abDistance = new msg_param_value();
        System.arraycopy("ABPOINT_DIS".getBytes(), 0, abDistance.param_id, 0, 11);
        deviceSends(abDistance);

        // the vehicle reads back a two-item mission elsewhere
        waitFor(() -> first(msg_mission_request_list.class));
        msg_mission_count two = new msg_mission_count();
        two.count = 2;
        deviceSends(two);
        for (int seq = 0; seq < 2; seq++) {
            assertEquals(seq, waitFor(() -> first(msg_mission_request.class)).seq);
            msg_mission_item item = new msg_mission_item();
            item.seq = (short) seq;
            item.x = 30;
            item.y = 120;
            deviceSends(item);
        }
        Dialog ask = waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvYes) != null ? ShadowDialog.getLatestDialog() : null);
        assertNull("nothing is written before the answer", first(msg_mission_count.class));

        ask.findViewById(R.id.tvYes).performClick();
        assertEquals(route.size() + 1, waitFor(() -> first(msg_mission_count.class)).count);
        assertFalse(ask.isShowing());
    }

    /**
     * Draws the L-shaped field (under this name, when given) and its obstacle with the drawing
     * tools, and plans; the planned route.
     */
    private List<LatLng> planField(double lat0, double lon0, String name) {
        click(R.id.tv_guide);
        click(R.id.tvCreateBlock);
        if (name != null) {
            ((EditText) home.findViewById(R.id.et_route_name)).setText(name);
        }
        click(R.id.tvNormalPoints);
        for (LatLng corner : toLatLng(lat0, lon0, FIELD)) {
            home.onMapClick(corner);
        }
        click(R.id.tvObstaclePoints);
        for (LatLng corner : toLatLng(lat0, lon0, OBSTACLE)) {
            home.onMapClick(corner);
        }
        click(R.id.tvMakePoint);
        return ReflectionHelpers.getField(home, "segmentPoints");
    }

    /** The app-wide flags as a new process has them (static, they outlive each test's app). */
    private static void freshProcessFlags() throws IllegalAccessException {
        for (Field flag : ActionFlags.class.getDeclaredFields()) {
            if (!Modifier.isFinal(flag.getModifiers())) {
                flag.set(null, flag.getType() == boolean.class ? (Object) false
                        : flag.getType() == float.class ? (Object) 0f : (Object) 0);
            }
        }
    }

    private void open() {
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        opened.add(screen);
        home = screen.get();
    }

    /** The app is started again: a new process's flags and a new flight screen (the database stays). */
    private void reopen() throws IllegalAccessException {
        freshProcessFlags();
        open();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static List<LatLng> toLatLng(double lat0, double lon0, double[][] metres) {
        List<LatLng> points = new ArrayList<>();
        for (double[] p : metres) {
            points.add(new LatLng(lat0 + p[1] / 111320.0, lon0 + p[0] / (111320.0 * Math.cos(Math.toRadians(lat0)))));
        }
        return points;
    }

    /** Whether segment ab properly crosses an edge of the polygon. */
    private static boolean crosses(LatLng a, LatLng b, List<LatLng> polygon) {
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            LatLng c = polygon.get(j), d = polygon.get(i);
            if (side(a, b, c) * side(a, b, d) < 0 && side(c, d, a) * side(c, d, b) < 0) {
                return true;
            }
        }
        return false;
    }

    private static double side(LatLng a, LatLng b, LatLng p) {
        return Math.signum((b.longitude - a.longitude) * (p.latitude - a.latitude)
                - (b.latitude - a.latitude) * (p.longitude - a.longitude));
    }

    /** Ray casting. */
    private static boolean inside(LatLng p, List<LatLng> polygon) {
        boolean in = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            LatLng a = polygon.get(i), b = polygon.get(j);
            if ((a.latitude > p.latitude) != (b.latitude > p.latitude) && p.longitude
                    < (b.longitude - a.longitude) * (p.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude) {
                in = !in;
            }
        }
        return in;
    }

    /** The next message of this type the app wrote to the device, or null; the others before it are dropped. */
    private <T extends MAVLinkMessage> T first(Class<T> type) {
        MAVLinkPacket packet;
        while ((packet = fromApp.poll()) != null) {
            MAVLinkMessage message = packet.unpack();
            if (type.isInstance(message)) {
                return type.cast(message);
            }
        }
        return null;
    }

    /** The device reads what the app writes (ciphered on the wire) as it comes, on its own thread. */
    private void startReading() {
        Thread reader = new Thread(() -> {
            Parser parser = new Parser();
            try {
                InputStream received = shadowOf(cable).getOutgoingDataStream();
                while (true) {
                    int b = received.read();
                    if (b < 0) {
                        return;
                    }
                    MAVLinkPacket packet = parser.mavlink_parse_char(ShortCipher.encrypt(ShortCipher.toUnsigned((short) (byte) b)));
                    if (packet != null) {
                        fromApp.add(packet);
                    }
                }
            } catch (IOException unplugged) {
                // the link is closed
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * The vehicle (system 1) sends the messages, ciphered, in 64-byte USB packets, from one thread
     * that lives as long as the test (a device whose feeding thread has ended reads as unplugged).
     */
    private void deviceSends(MAVLinkMessage... messages) throws InterruptedException {
        if (device == null) {
            device = new Thread(() -> {
                try {
                    while (true) {
                        shadowOf(cable).writeIncomingData(toApp.take());
                    }
                } catch (InterruptedException unplugged) {
                    // the test is over
                }
            });
            device.start();
        }
        for (MAVLinkMessage message : messages) {
            MAVLinkPacket packet = message.pack();
            packet.sysid = 1;
            packet.compid = 1;
            byte[] frame = packet.encodePacket();
            for (int i = 0; i < frame.length; i += 64) {
                byte[] usb = new byte[64];
                Arrays.fill(usb, (byte) ShortCipher.decrypt((short) 0));
                for (int k = i; k < Math.min(frame.length, i + 64); k++) {
                    usb[k - i] = (byte) ShortCipher.decrypt(ShortCipher.toUnsigned((short) frame[k]));
                }
                toApp.put(usb);
            }
        }
    }

    /** A flight controller's CDC serial port: bulk IN 0x81 and bulk OUT 0x01 of 64 bytes. */
    private static UsbDevice flightController() {
        UsbInterface serial = new UsbInterface(0, 0, "serial", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        serial.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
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

    /** Runs the main looper until the value is there (5 s at most). */
    private static <T> T waitFor(Callable<T> value) throws Exception {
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
