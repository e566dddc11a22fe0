package com.calmevel.android.swellpro.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static standin.usb.UsbFlightController.waitFor;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_mission_count;

import com.calmevel.android.swellpro.CoordinateConverter2;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.state.ActionFlags;
import com.calmevel.android.swellpro.util.SphericalGeometry;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.maps.PlayServicesMap;
import standin.usb.UsbFlightController;

/**
 * Planning a field on the Google flight screen through its own buttons, the phone's location and map
 * taps, and sending it to the USB flight controller stand-in. Google Play services, which hands a
 * phone's map to onMapReady and the phone's fused location, is not on this host: its stand-ins hand
 * the screen a GoogleMap that keeps what is drawn on it (points, positions) and draws nothing, and the
 * phone's LocationManager fixes.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightCheckRoutePlanTest {

    private ActivityController<FlightCheckActivity> opened;
    private PlayServicesMap map;

    @Test
    public void aDrawnFieldIsPlannedInRowsAcrossIt() {
        FlightCheckActivity screen = open();

        click(screen, R.id.tv_guide);
        click(screen, R.id.tvCreateBlock);
        click(screen, R.id.tvNormalPoints);
        // the first corner is the phone's location, as the screen converts it; the others are map taps
        click(screen, R.id.tvSourcePhone);
        click(screen, R.id.tvGetPoint);
        click(screen, R.id.tvSourceMap);
        double[] phone = CoordinateConverter2.wgsToGcj(22.5, 113.9);
        // a field 100 m east-west and 60 m north-south, its first edge along the south side
        double north = 60 / 111320.0;
        double east = 100 / (111320.0 * Math.cos(Math.toRadians(22.5)));
        LatLng[] corners = {new LatLng(phone[0], phone[1] + east),
                new LatLng(phone[0] + north, phone[1] + east), new LatLng(phone[0] + north, phone[1])};
        for (LatLng corner : corners) {
            screen.onMapClick(corner);
        }
        click(screen, R.id.tvMakePoint);

        // the route is the last line drawn: rows along the first edge, 4.5 m apart, 1.5 m inside
        List<List<LatLng>> polylines = map.getPolylinePoints();
        List<LatLng> route = polylines.get(polylines.size() - 1);
        assertEquals("13 rows across the 57 m between the margins", 26, route.size());
        for (int i = 0; i + 1 < route.size(); i += 2) {
            LatLng a = route.get(i);
            LatLng b = route.get(i + 1);
            assertEquals("row " + i / 2 + " runs east-west", a.latitude, b.latitude, 1e-6);
            assertTrue(SphericalGeometry.distanceBetween(a, b) > 90);
            if (i >= 2) {
                double step = SphericalGeometry.distanceBetween(new LatLng(route.get(i - 1).latitude, a.longitude), a);
                assertEquals("row spacing", 4.5, step, 0.2);
            }
        }
        for (LatLng p : route) {
            assertTrue(p.latitude > phone[0] && p.latitude < phone[0] + north);
            assertTrue(p.longitude > phone[1] && p.longitude < phone[1] + east);
        }
        opened.pause().stop().destroy();
    }

    /** A numbered point dragged on the map moves its marker and the field's outline, and Plan covers the new shape. */
    @Test
    public void aDraggedPointMovesTheFieldAndItsPlan() {
        FlightCheckActivity screen = open();
        View view = ((ViewGroup) screen.getFragmentManager().findFragmentById(R.id.googlemap).getView()).getChildAt(0);
        click(screen, R.id.tv_guide);
        click(screen, R.id.tvCreateBlock);
        click(screen, R.id.tvNormalPoints);
        float[][] taps = {{0.4f, 0.4f}, {0.6f, 0.4f}, {0.6f, 0.6f}, {0.4f, 0.6f}};
        for (float[] tap : taps) {
            touch(view, MotionEvent.ACTION_DOWN, tap[0], tap[1]);
            touch(view, MotionEvent.ACTION_UP, tap[0], tap[1]);
        }
        List<LatLng> drawn = map.getPolygonPoints().get(0);
        // the third point, pressed and moved down and right
        touch(view, MotionEvent.ACTION_DOWN, 0.6f, 0.6f);
        touch(view, MotionEvent.ACTION_MOVE, 0.65f, 0.65f);
        touch(view, MotionEvent.ACTION_MOVE, 0.7f, 0.7f);
        touch(view, MotionEvent.ACTION_UP, 0.7f, 0.7f);

        List<LatLng> outline = map.getPolygonPoints().get(0);
        LatLng moved = outline.get(2);
        assertTrue("moved south-east", moved.latitude < drawn.get(2).latitude && moved.longitude > drawn.get(2).longitude);
        assertEquals(drawn.subList(0, 2), outline.subList(0, 2));
        assertEquals(drawn.get(3), outline.get(3));
        assertTrue("its marker moved", map.getMarkerPositions().contains(moved));
        assertFalse(map.getMarkerPositions().contains(drawn.get(2)));

        click(screen, R.id.tvMakePoint);
        List<LatLng> route = map.getPolylinePoints().get(map.getPolylinePoints().size() - 1);
        boolean past = false;
        for (LatLng p : route) {
            assertTrue("inside the new outline", p.latitude > moved.latitude && p.longitude < moved.longitude
                    && p.latitude < drawn.get(0).latitude && p.longitude > drawn.get(0).longitude);
            past |= p.longitude > drawn.get(2).longitude + 0.5 * (moved.longitude - drawn.get(2).longitude);
        }
        assertTrue("rows reach into the part the drag added", past);
        opened.pause().stop().destroy();
    }

    /**
     * Opens the flight screen with the phone at a GPS fix: Play services hands it its map as the
     * screen's MapFragment is made, then its location once the screen starts.
     */
    private FlightCheckActivity open() {
        ActionFlags.routePanelShown = false; // as in a new process: an earlier test's screen left the route panel shown
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5);
        fix.setLongitude(113.9);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        opened = Robolectric.buildActivity(FlightCheckActivity.class).create();
        map = PlayServicesMap.handTo(opened.get(), R.id.googlemap);
        opened.start().postCreate(null).resume().visible();
        return opened.get();
    }

    @Test
    public void theEdgeRouteAfterASendGoesAloneOnYes() throws Exception {
        HomeActivityTest.freshProcessFlags();
        UsbFlightController drone = new UsbFlightController().plugIn();
        drone.params.put("ABPOINT_DIS", 500f);
        FlightCheckActivity screen = open();
        click(screen, R.id.tv_guide);
        click(screen, R.id.tvCreateBlock);
        click(screen, R.id.tvNormalPoints);
        double side = 40 / 111320.0;
        LatLng[] corners = {new LatLng(22.5, 113.9), new LatLng(22.5, 113.9 + side),
                new LatLng(22.5 + side, 113.9 + side), new LatLng(22.5 + side, 113.9)};
        for (LatLng corner : corners) {
            screen.onMapClick(corner);
        }
        click(screen, R.id.tvMakePoint);
        List<List<LatLng>> polylines = map.getPolylinePoints();
        int route = polylines.get(polylines.size() - 1).size();

        click(screen, R.id.tvSendRouteTask);
        assertEquals(route + 1, missionCount(drone, 0));
        waitFor(() -> {
            drone.answer();
            return ActionFlags.missionSent ? true : null;
        });
        int sent = drone.received().size();
        click(screen, R.id.tvSendRoutes);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvEdgeTask).performClick();
        waitFor(() -> {
            drone.answer();
            return ShadowDialog.getLatestDialog().<View>findViewById(R.id.tvYes);
        }).performClick();
        // the four corners from the chosen one round to it again, and home
        assertEquals(corners.length + 2, missionCount(drone, sent));
        opened.pause().stop().destroy();
        drone.unplug();
        HomeActivityTest.freshProcessFlags();
    }

    /** The flight controller answers until the app sends a MISSION_COUNT after its first messages; the count. */
    private static int missionCount(UsbFlightController drone, int from) throws Exception {
        return waitFor(() -> {
            drone.answer();
            List<MAVLinkMessage> sent = drone.received();
            for (int i = from; i < sent.size(); i++) {
                if (sent.get(i) instanceof msg_mission_count) {
                    return (int) ((msg_mission_count) sent.get(i)).count;
                }
            }
            return null;
        });
    }

    private static void click(FlightCheckActivity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger on the map's view at that fraction of its size. */
    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x * view.getWidth(), y * view.getHeight(), 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
