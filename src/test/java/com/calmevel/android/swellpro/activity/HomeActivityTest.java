/*
 * Drives the AMap flight screen through a plugged-in UsbFlightController. Fields and obstacles are
 * drawn with the screen's own tool buttons and with onMapClick calls at corners converted from
 * metre offsets. Messages the app writes are read through the cursor seen in first(), so a test
 * moves seen to the current end to skip earlier traffic, and answered() lets the device reply to
 * whatever the app has sent while a condition is awaited. Teardown destroys every screen opened,
 * including those from reopen(), resets ActionFlags and the AppSession singleton, and unplugs
 * last.
 */
package com.calmevel.android.swellpro.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static standin.usb.UsbFlightController.paramValue;
import static standin.usb.UsbFlightController.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_app_main;
import com.MAVLink.Messages.ardupilotmega.msg_global_position_int;
import com.MAVLink.Messages.ardupilotmega.msg_gps_raw_int;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.MAVLink.Messages.ardupilotmega.msg_mission_ack;
import com.MAVLink.Messages.ardupilotmega.msg_mission_count;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.MAVLink.Messages.ardupilotmega.msg_mission_request;
import com.MAVLink.Messages.ardupilotmega.msg_mission_request_list;
import com.MAVLink.Messages.ardupilotmega.msg_param_request_read;
import com.MAVLink.Messages.ardupilotmega.msg_rangefinder;
import com.MAVLink.Messages.ardupilotmega.msg_request_rtl_location;
import com.MAVLink.Messages.ardupilotmega.msg_sys_status;
import com.MAVLink.Messages.ardupilotmega.msg_vfr_hud;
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
import com.calmevel.android.swellpro.dialog.RTKListFragment;
import com.calmevel.android.swellpro.state.ActionFlags;
import com.calmevel.android.swellpro.util.PrefsHelper;
import com.calmevel.android.swellpro.util.UnitUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.usb.UsbFlightController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The AMap flight screen on a connected link: the USB flight controller stand-in is the device
 * (it sends telemetry and the test answers the mission transfer through it); the field is drawn
 * with the screen's own buttons and map taps.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The origin that all metre offsets in FIELD and OBSTACLE are measured from.
     */
    private static final double LAT0 = 22.54, LON0 = 113.94;
    /** An L-shaped field (metres east, north of LAT0/LON0) and a 10 m obstacle in its lower arm. */
    private static final double[][] FIELD = {{0, 0}, {100, 0}, {100, 40}, {40, 40}, {40, 80}, {0, 80}};
    /**
     * A 10 m square lying 15 m in from the field's west and south edges.
     */
    private static final double[][] OBSTACLE = {{15, 15}, {25, 15}, {25, 25}, {15, 25}};

    private final BriteVelApp app = (BriteVelApp) RuntimeEnvironment.getApplication();
    private final UsbFlightController drone = new UsbFlightController();
    /** How many of the messages the app sent the test has looked at. */
    private int seen;
    private HomeActivity home;
    /**
     * reopen() adds to this list rather than replacing it, so earlier screens stay alive until
     * teardown destroys them all.
     */
    private final List<ActivityController<HomeActivity>> opened = new ArrayList<>();

    @Before
    public void flightScreenOnAConnectedLink() throws Exception {
        // Flags are reset before the screen opens, so it starts as it would in a new process.
        freshProcessFlags();
        drone.plugIn();
        open();
    }

    @After
    public void disconnect() throws Exception {
        // Every controller is torn down, including the earlier ones left behind by reopen().
        for (ActivityController<HomeActivity> screen : opened) {
            screen.pause().stop().destroy();
        }
        freshProcessFlags();
        // the next test's app makes a new session
        ReflectionHelpers.setStaticField(AppSession.class, "instance", null);
        // The device is removed last, after every screen has been destroyed.
        drone.unplug();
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
        // MAVLink positions are in degrees times 1e7, so 225431234 stands for 22.5431234°, the
        // value converted to GCJ-02 below.
        position.lat = 225431234;
        position.lon = 1139412345;
        drone.send(heartbeat, sysStatus, gps, hud, position);

        // the map is AMap's (GCJ-02), as for home and the points taken from the drone
        double[] onMap = CoordinateConverter2.wgsToGcj(22.5431234, 113.9412345);
        // Waits until a marker sits within 1e-9° of the converted position, and returns it.
        Marker plane = waitFor(() -> markerAt(onMap[0], onMap[1]));
        assertTrue(plane.isVisible());
        assertEquals("14", text(R.id.satCounText));
        assertEquals("25.2", text(R.id.tv_battery));
        // The expected text is built with UnitUtils, so it follows whatever unit the app formats
        // in.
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
        // The rangefinder reads 3.2 while relative_alt is 3.5, and the height panel is expected to
        // show 3.5.
        lidar.distance = 3.2f;
        msg_app_main appMain = new msg_app_main();
        appMain.relative_alt = 3.5f;
        appMain.spraying_flag = 1;
        drone.send(heartbeat, lidar, appMain);
        // Each position is 100 units of 1e-7° further north, about 1.1 m apart, which gives the
        // track points to join.
        for (int i = 0; i < 3; i++) {
            msg_global_position_int position = new msg_global_position_int();
            position.lat = 225431234 + i * 100;
            position.lon = 1139412345;
            drone.send(position);
        }

        List<Polyline> track = ReflectionHelpers.getField(home, "trackLines");
        waitFor(() -> track.isEmpty() ? null : true);
        // Expected to be green because spraying_flag is 1.
        assertEquals(Color.GREEN, track.get(0).getColor());
        assertEquals(app.getString(R.string.height) + UnitUtils.formatAltitude(3.5f), text(R.id.altitudeValue));
    }

    @Test
    public void armingAsksForTheHomeWhichShowsAndLeadsToTheFenceReads() throws Exception {
        // Places the device at the field origin, which is where the home marker is looked for
        // afterwards.
        drone.standAt(LAT0, LON0);
        msg_heartbeat armed = new msg_heartbeat();
        // 0x81 sets bit 0x80, MAVLink's armed flag in base_mode.
        armed.base_mode = (byte) 0x81;
        drone.send(armed);

        // the screen asks for its home (type 1), the flight controller answers
        assertEquals(1, waitFor(() -> first(msg_request_rtl_location.class)).type);
        // drone.answer() returns the replies it produced, and the wait lasts until there is at
        // least one.
        waitFor(() -> drone.answer().isEmpty() ? null : true);
        double[] gcj = CoordinateConverter2.wgsToGcj(LAT0, LON0);
        waitFor(() -> markerAt(gcj[0], gcj[1]));
        // The parameter reads the app sent, in the order it sent them.
        assertEquals(Arrays.asList("FENCE_TYPE", "FENCE_RADIUS", "FENCE_ALT_MAX"), drone.names(msg_param_request_read.class));
    }

    @Test
    public void aScreenStartedAgainHandlesEachBroadcastOnce() throws Exception {
        // Stopped and started again, so any receiver registered on each start would now exist
        // twice.
        opened.get(0).pause().stop().start().resume();
        // Traffic up to this point is skipped, so only messages caused by the broadcast count.
        seen = drone.received().size();
        app.sendBroadcast(new Intent("data").putExtra("data", "clear polyline"));
        waitFor(() -> first(msg_request_rtl_location.class));
        // After another second, a second home request would show that two receivers handled the
        // same broadcast.
        drone.runFor(Duration.ofSeconds(1));
        assertNull(first(msg_request_rtl_location.class));
    }

    @Test
    public void theRtkBannerOpensTheReceiverPicker() {
        // The RTK banner's tap is expected to add the fragment tagged "rtk".
        click(R.id.tvCali);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("rtk") instanceof RTKListFragment);
    }

    @Test
    public void getPointFromTheDroneTakesItsPositionAsACorner() throws Exception {
        msg_global_position_int position = new msg_global_position_int();
        position.lat = 225431234;
        position.lon = 1139412345;
        drone.send(position);
        // The click sequence only starts once the position has reached AppSession as a non-zero
        // latitude.
        waitFor(() -> AppSession.getInstance().getLatitude() != 0 ? true : null);
        click(R.id.tv_guide);
        click(R.id.tvCreateBlock);
        click(R.id.tvNormalPoints);
        // The drone source makes Get Point take the device's position instead of a map tap.
        click(R.id.tvSourceDrone);
        click(R.id.tvGetPoint);

        double[] corner = CoordinateConverter2.wgsToGcj(22.5431234, 113.9412345);
        List<LatLng> boundary = ReflectionHelpers.getField(home, "boundaryPoints");
        assertEquals(1, boundary.size());
        // The stored corner must equal the GCJ-02 conversion of the sent WGS-84 position to within
        // 1e-9°.
        assertEquals(corner[0], boundary.get(0).latitude, 1e-9);
        assertEquals(corner[1], boundary.get(0).longitude, 1e-9);
    }

    @Test
    public void planningAConcaveFieldKeepsTheRouteInsideAndOutOfTheObstacle() {
        List<LatLng> route = planField(LAT0, LON0, null);

        // More than 10 points is taken as a sign of a back-and-forth sweep, not a bare outline.
        assertTrue("a back-and-forth route: " + route.size(), route.size() > 10);
        List<LatLng> field = toLatLng(LAT0, LON0, FIELD), obstacle = toLatLng(LAT0, LON0, OBSTACLE);
        for (LatLng point : route) {
            // Ray casting may count a point lying exactly on an edge either way.
            assertTrue("in the field: " + point, inside(point, field));
        }
        // each leg stays in the (concave) field and goes round the obstacle
        for (int i = 1; i < route.size(); i++) {
            LatLng a = route.get(i - 1), b = route.get(i);
            // In an L-shaped field, a leg with both ends inside can still cut across the inner
            // corner at (40, 40), so the midpoint is tested as well as proper edge crossings.
            LatLng middle = new LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2);
            assertTrue("leg " + i + " in the field", inside(middle, field) && !crosses(a, b, field));
            assertFalse("leg " + i + " through the obstacle", inside(middle, obstacle) || crosses(a, b, obstacle));
        }
    }

    @Test
    public void savedRoutesAreListedNearestFirst() throws Exception {
        // This field lies 0.01° north of the origin, about 1.1 km away.
        planField(LAT0 + 0.01, LON0, "far");
        click(R.id.tvSaveRoute);
        // Starts a new screen with fresh flags, while the saved route stays in the database.
        reopen();
        planField(LAT0, LON0, "near");
        click(R.id.tvSaveRoute);

        reopen();
        AMapLocation phone = new AMapLocation("gps");
        // The phone is 0.001° (about 111 m) south of the near field and about 1.2 km from the far
        // one.
        phone.setLatitude(LAT0 - 0.001);
        phone.setLongitude(LON0);
        home.onLocationChanged(phone);
        click(R.id.tv_guide);
        ListAdapter routes = ((ListView) home.findViewById(R.id.myListview)).getAdapter();
        assertEquals(2, routes.getCount());
        // getTime() holds the name typed into et_route_name when the route was planned.
        assertEquals("near", ((PointLine) routes.getItem(0)).getTime());
        assertEquals("far", ((PointLine) routes.getItem(1)).getTime());
    }

    @Test
    public void aPlannedRouteLeavesAsTheMissionAndTheAckIsShown() throws Exception {
        List<LatLng> route = planField(LAT0, LON0, null);
        // Skips the planning traffic, so first() only sees what the send button causes.
        seen = drone.received().size();

        click(R.id.tvSendRouteTask);
        msg_param_request_read read = waitFor(() -> first(msg_param_request_read.class));
        // param_id is a fixed-width array padded with NUL characters, which trim() removes because
        // they fall below ' '.
        assertEquals("ABPOINT_DIS", new String(read.param_id).trim());
        drone.send(paramValue("ABPOINT_DIS", 500));

        // the vehicle holds no mission yet, so the route is written
        waitFor(() -> first(msg_mission_request_list.class));
        // A count message left at zero answers the list request with an empty mission, so the app
        // goes on to write.
        drone.send(new msg_mission_count());
        msg_mission_count count = waitFor(() -> first(msg_mission_count.class));
        // The mission holds one item more than the route has points.
        assertEquals(route.size() + 1, count.count);
        List<msg_mission_item> items = new ArrayList<>();
        // the vehicle asks for the items one by one
        for (int seq = 0; seq < count.count; seq++) {
            msg_mission_request request = new msg_mission_request();
            request.seq = (short) seq;
            drone.send(request);
            items.add(waitFor(() -> first(msg_mission_item.class)));
        }
        // 16 is MAVLink's NAV_WAYPOINT command, and item 1 is the first one after item 0.
        assertEquals(16, items.get(1).command);
        // Items are numbered from 0, so the last seq is count − 1.
        assertEquals(count.count - 1, items.get(count.count - 1).seq);
        // The ack ends the transfer, after which the label shows the route length.
        drone.send(new msg_mission_ack());

        float length = 0;
        for (int i = 1; i < route.size(); i++) {
            // Sums each leg's distance in metres, and the label shows "L:" followed by that total
            // formatted by UnitUtils.
            length += AMapUtils.calculateLineDistance(route.get(i - 1), route.get(i));
        }
        String sent = "L:" + UnitUtils.formatLength(length);
        waitFor(() -> sent.equals(text(R.id.tv_road_length)) ? true : null);
        assertTrue(ActionFlags.missionSent);
    }

    @Test
    public void aVehicleHoldingAnotherRouteHasItReplacedOnYes() throws Exception {
        List<LatLng> route = planField(LAT0, LON0, null);
        seen = drone.received().size();
        click(R.id.tvSendRouteTask);
        waitFor(() -> first(msg_param_request_read.class));
        // A different ABPOINT_DIS value (0) is returned this time.
        drone.send(paramValue("ABPOINT_DIS", 0));

        // the vehicle reads back a two-item mission elsewhere
        waitFor(() -> first(msg_mission_request_list.class));
        msg_mission_count two = new msg_mission_count();
        two.count = 2;
        drone.send(two);
        for (int seq = 0; seq < 2; seq++) {
            // The app reads the existing mission one item at a time, in order from 0.
            assertEquals(seq, waitFor(() -> first(msg_mission_request.class)).seq);
            msg_mission_item item = new msg_mission_item();
            item.seq = (short) seq;
            item.x = 30;
            item.y = 120;
            drone.send(item);
        }
        // Only a dialog holding a Yes view matches, so some other dialog shown at the same time
        // cannot satisfy the wait.
        Dialog ask = waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvYes) != null ? ShadowDialog.getLatestDialog() : null);
        assertNull("nothing is written before the answer", first(msg_mission_count.class));

        ask.findViewById(R.id.tvYes).performClick();
        assertEquals(route.size() + 1, waitFor(() -> first(msg_mission_count.class)).count);
        assertFalse(ask.isShowing());
    }

    @Test
    public void theSameRouteIsNotResentAndTheEdgeRouteGoesAlone() throws Exception {
        List<LatLng> route = planField(LAT0, LON0, null);
        // The parameter is preloaded, so drone.answer() can reply to the read on its own.
        drone.params.put("ABPOINT_DIS", 500f);
        seen = drone.received().size();
        click(R.id.tvSendRouteTask);
        // answered() keeps the device replying, so the whole parameter read and mission transfer
        // runs without scripted messages.
        assertEquals(route.size() + 1, answered(() -> first(msg_mission_count.class)).count);
        answered(() -> ActionFlags.missionSent ? true : null);

        // the field route again finds it on the drone
        click(R.id.tvSendRoutes);
        // The chooser dialog's field-route entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBlockTask).performClick();
        String sent = app.getString(R.string.route_main);
        // The route_main toast is the sign the route was found on the vehicle, and no count
        // follows it.
        answered(() -> ShadowToast.showedToast(sent) ? true : null);
        assertNull("nothing is resent", first(msg_mission_count.class));

        // the edge route replaces it: the boundary from the chosen vertex round to it again, and home
        click(R.id.tvSendRoutes);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvEdgeTask).performClick();
        // The edge route asks before replacing the mission, and its Yes is pressed once it
        // appears.
        answered(() -> ShadowDialog.getLatestDialog().<View>findViewById(R.id.tvYes)).performClick();
        List<LatLng> boundary = ReflectionHelpers.getField(home, "boundaryPoints");
        // With n boundary points the mission has n + 2 items: 6 corners give 8.
        assertEquals(boundary.size() + 2, answered(() -> first(msg_mission_count.class)).count);
    }

    @Test
    public void aSavedNoFlyZoneIsDeletedOnTheDronesAnswer() throws Exception {
        click(R.id.tv_guide);
        click(R.id.tvCreateBlock);
        // The no-fly tool toggles, so the second tap below closes and saves the zone.
        click(R.id.tvNoFlyPoint);
        for (LatLng corner : toLatLng(LAT0, LON0, OBSTACLE)) {
            home.onMapClick(corner);
        }
        click(R.id.tvNoFlyPoint);
        assertEquals(app.getString(R.string.delete_no_fly), text(R.id.tvNoFlyPoint));

        click(R.id.tvNoFlyPoint);
        // the empty zone goes after a second; the drone's answer reports "fly success"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The device keeps answering until the stored no-fly value reads "no".
        answered(() -> "no".equals(PrefsHelper.getNoFly(home)) ? true : null);
        // A further two seconds, in which a timeout toast would appear if the answer had not been
        // taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(app.getString(R.string.add_no_fly), text(R.id.tvNoFlyPoint));
        assertTrue(((List<?>) ReflectionHelpers.getField(home, "noFlySavedPoints")).isEmpty());
        assertFalse("no timeout", ShadowToast.showedToast(app.getString(R.string.timeout)));
    }

    /**
     * Draws the L-shaped field (under this name, when given) and its obstacle with the drawing
     * tools, and plans; the planned route.
     */
    private List<LatLng> planField(double lat0, double lon0, String name) {
        // Opens the guide panel and block creation, then switches between the normal-point and
        // obstacle tools before each group of taps.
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
        // The route the make-point tool produced, read through reflection.
        return ReflectionHelpers.getField(home, "segmentPoints");
    }

    /** The app-wide flags as a new process has them (static, they outlive each test's app). */
    static void freshProcessFlags() throws IllegalAccessException {
        // Every non-final field is set through null, so each must be static and public, or set()
        // throws.
        for (Field flag : ActionFlags.class.getDeclaredFields()) {
            if (!Modifier.isFinal(flag.getModifiers())) {
                // Anything that is neither boolean nor float receives an Integer 0, which only an
                // int field accepts.
                flag.set(null, flag.getType() == boolean.class ? (Object) false
                        : flag.getType() == float.class ? (Object) 0f : (Object) 0);
            }
        }
    }

    private void open() {
        // setup() runs create, start and resume, and the controller is kept for teardown.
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
        // Runs the work the click posted to the main looper before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static List<LatLng> toLatLng(double lat0, double lon0, double[][] metres) {
        List<LatLng> points = new ArrayList<>();
        for (double[] p : metres) {
            // 111320 m per degree of latitude, with longitude scaled by cos(lat): at 22.54° that
            // gives about 102816 m per degree, so 100 m east is about 0.000973° and 40 m north
            // about 0.000359°.
            points.add(new LatLng(lat0 + p[1] / 111320.0, lon0 + p[0] / (111320.0 * Math.cos(Math.toRadians(lat0)))));
        }
        return points;
    }

    /** Whether segment ab properly crosses an edge of the polygon. */
    private static boolean crosses(LatLng a, LatLng b, List<LatLng> polygon) {
        // j trails i, so the pairs (j, i) cover every edge, the closing edge from the last point
        // to the first coming first.
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            LatLng c = polygon.get(j), d = polygon.get(i);
            // Strict < 0 on both tests means touching an edge, ending on it or running along it
            // does not count as crossing.
            if (side(a, b, c) * side(a, b, d) < 0 && side(c, d, a) * side(c, d, b) < 0) {
                return true;
            }
        }
        return false;
    }

    private static double side(LatLng a, LatLng b, LatLng p) {
        // Sign of the cross product with longitude as x and latitude as y: +1 when p is left of
        // a→b, −1 when right, 0 when in line.
        return Math.signum((b.longitude - a.longitude) * (p.latitude - a.latitude)
                - (b.latitude - a.latitude) * (p.longitude - a.longitude));
    }

    /** Ray casting. */
    private static boolean inside(LatLng p, List<LatLng> polygon) {
        boolean in = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            LatLng a = polygon.get(i), b = polygon.get(j);
            // The edge must straddle p's latitude, which also keeps the divisor non-zero, and p
            // must lie west of the crossing point, so the ray runs east.
            if ((a.latitude > p.latitude) != (b.latitude > p.latitude) && p.longitude
                    < (b.longitude - a.longitude) * (p.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude) {
                in = !in;
            }
        }
        return in;
    }

    /** The map's marker at that place, or null. */
    private Marker markerAt(double lat, double lon) {
        for (Marker marker : ((MapView) home.findViewById(R.id.map)).getMap().getMapScreenMarkers()) {
            // 1e-9° is about 0.1 mm on the ground.
            if (Math.abs(marker.getPosition().latitude - lat) < 1e-9 && Math.abs(marker.getPosition().longitude - lon) < 1e-9) {
                return marker;
            }
        }
        return null;
    }

    /** The flight controller stand-in answers what the app sends until the value is there. */
    private <T> T answered(Callable<T> value) throws Exception {
        return waitFor(() -> {
            // Each poll first lets the device reply to whatever the app has sent so far, then
            // evaluates the condition.
            drone.answer();
            return value.call();
        });
    }

    /** The next message of this type the app wrote to the device, or null; the others before it are passed. */
    private <T extends MAVLinkMessage> T first(Class<T> type) throws Exception {
        List<MAVLinkMessage> sent = drone.received();
        // The cursor moves past every message it reads, so non-matching messages before the match
        // are consumed and a later call for another type never sees them.
        while (seen < sent.size()) {
            MAVLinkMessage message = sent.get(seen++);
            if (type.isInstance(message)) {
                return type.cast(message);
            }
        }
        return null;
    }
}
