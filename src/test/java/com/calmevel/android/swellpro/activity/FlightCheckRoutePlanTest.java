package com.calmevel.android.swellpro.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.util.SphericalGeometry;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Planning a field on the Google flight screen through its own buttons and map taps. Google Play
 * services, which hands a phone's map to onMapReady, is not on this host: the test hands the screen
 * a GoogleMap whose Play-services side keeps what is drawn on it (points, positions) and draws nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightCheckRoutePlanTest {

    /** Each added polyline's points, in the order they were drawn. */
    private final List<List<LatLng>> polylines = new ArrayList<>();

    @Test
    public void aDrawnFieldIsPlannedInRowsAcrossIt() {
        org.robolectric.android.controller.ActivityController<FlightCheckActivity> opened =
                Robolectric.buildActivity(FlightCheckActivity.class).setup();
        FlightCheckActivity screen = opened.get();
        BitmapDescriptorFactory.zza(delegate(zze.class, new HashMap<>()));
        CameraUpdateFactory.zza(delegate(ICameraUpdateFactoryDelegate.class, new HashMap<>()));
        screen.onMapReady(new GoogleMap(delegate(IGoogleMapDelegate.class, new HashMap<>())));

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

    private static void click(FlightCheckActivity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Play services' side of a map object: keeps its points and position, answers equality by
     * identity, hands out a new one for every object asked of it; new polylines are recorded.
     */
    @SuppressWarnings("unchecked")
    private <T> T delegate(Class<T> type, Map<String, Object> state) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String name = method.getName();
            Class<?> returns = method.getReturnType();
            if (name.equals("addPolyline")) {
                List<LatLng> points = new ArrayList<>(((PolylineOptions) args[0]).getPoints());
                polylines.add(points);
                Map<String, Object> line = new HashMap<>();
                line.put("Points", points);
                return delegate(returns, line);
            }
            if (name.equals("addPolygon") || name.equals("addMarker")) {
                Map<String, Object> overlay = new HashMap<>();
                Method points = args[0].getClass().getMethod(name.equals("addMarker") ? "getPosition" : "getPoints");
                overlay.put(name.equals("addMarker") ? "Position" : "Points", points.invoke(args[0]));
                return delegate(returns, overlay);
            }
            if (name.startsWith("set") && args != null && args.length == 1) {
                state.put(name.substring(3), args[0]);
                return null;
            }
            if (name.startsWith("get") && state.containsKey(name.substring(3))) {
                return state.get(name.substring(3));
            }
            if (returns == boolean.class && args != null && args.length == 1 && method.getParameterTypes()[0] == type) {
                return proxy == args[0];
            }
            switch (name) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                case "zzj":
                    return System.identityHashCode(proxy);
                case "toString":
                    return type.getSimpleName();
                default:
                    break;
            }
            if (returns.isInterface()) {
                return delegate(returns, new HashMap<>());
            }
            if (returns == boolean.class) {
                return false;
            }
            if (returns.isPrimitive() && returns != void.class) {
                return returns == float.class ? 0f : returns == double.class ? 0d : returns == long.class ? 0L : 0;
            }
            return null;
        });
    }
}
