package com.calmevel.android.swellpro.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static standin.usb.UsbFlightController.waitFor;

import android.os.Looper;
import android.view.View;

import com.IxbeNex.Messages.MAVLinkMessage;
import com.IxbeNex.Messages.ardupilotmega.msg_mission_count;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.state.ActionFlags;
import com.calmevel.android.swellpro.util.SphericalGeometry;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.maps.PlayServicesMap;
import standin.usb.UsbFlightController;

/**
 * Planning a field on the Google flight screen through its own buttons and map taps, and sending
 * it to the USB flight controller stand-in. Google Play services, which hands a phone's map to
 * onMapReady, is not on this host: its stand-in hands the screen a GoogleMap that keeps what is
 * drawn on it (points, positions) and draws nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightCheckRoutePlanTest {

    @Test
    public void aDrawnFieldIsPlannedInRowsAcrossIt() {
        org.robolectric.android.controller.ActivityController<FlightCheckActivity> opened =
                Robolectric.buildActivity(FlightCheckActivity.class).setup();
        FlightCheckActivity screen = opened.get();
        PlayServicesMap map = PlayServicesMap.handTo(screen, R.id.googlemap);

        click(screen, R.id.tv_guide);
        click(screen, R.id.tvCreateBlock);
        click(screen, R.id.tvNormalPoints);
        // a field 100 m east-west and 60 m north-south, its first edge along the south side
        double north = 60 / 111320.0;
        double east = 100 / (111320.0 * Math.cos(Math.toRadians(22.5)));
        LatLng[] corners = {new LatLng(22.5, 113.9), new LatLng(22.5, 113.9 + east),
                new LatLng(22.5 + north, 113.9 + east), new LatLng(22.5 + north, 113.9)};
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
            assertTrue(p.latitude > 22.5 && p.latitude < 22.5 + north);
            assertTrue(p.longitude > 113.9 && p.longitude < 113.9 + east);
        }
        opened.pause().stop().destroy();
    }

    @Test
    public void theEdgeRouteAfterASendGoesAloneOnYes() throws Exception {
        HomeActivityTest.freshProcessFlags();
        UsbFlightController drone = new UsbFlightController().plugIn();
        drone.params.put("ABPOINT_DIS", 500f);
        org.robolectric.android.controller.ActivityController<FlightCheckActivity> opened =
                Robolectric.buildActivity(FlightCheckActivity.class).setup();
        FlightCheckActivity screen = opened.get();
        PlayServicesMap map = PlayServicesMap.handTo(screen, R.id.googlemap);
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
}
