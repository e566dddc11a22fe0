// Stand-in: Google Play services' map (a host program: getMapAsync -> onMapReady and the map's renderer), on Robolectric.
package standin.maps;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.internal.maps.zzw;
import com.google.android.gms.internal.maps.zzz;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzaj;
import com.google.android.gms.maps.internal.zzal;
import com.google.android.gms.maps.internal.zzar;
import com.google.android.gms.maps.internal.zzat;
import com.google.android.gms.maps.internal.zzh;
import com.google.android.gms.maps.internal.zzl;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

/**
 * Stand-in for Google Play services' side of a GoogleMap on a host without Play services: the
 * delegates behind the map, its markers, polylines, polygons and circles, camera updates and bitmap
 * descriptors. The map keeps the camera, the overlays with what their options and setters gave them
 * (points, positions, visibility, icons) and the listeners the screen sets (map click, marker click
 * and drag, camera change, info window adapter); it draws nothing and moves its camera at once. Its
 * view takes the place of the MapFragment's "no Play services" notice and turns a tap into a click on
 * the nearest visible marker within the touch slop, else into a map click at the coordinate that the
 * camera's target and zoom give (Web Mercator with 256 dp tiles; bearing and tilt left out); a press
 * on a draggable marker that moves drags it (the screen's marker drag listener: start, drag, end).
 */
public final class PlayServicesMap {

    private final List<Delegate> overlays = new ArrayList<>();
    private final Delegate map = new Delegate(IGoogleMapDelegate.class, null);
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private View view;
    private float downX, downY;
    private boolean moved;
    private Delegate dragged;

    /**
     * Hands the screen its map in Play services' place: the map's view goes into the screen's
     * MapFragment of that id, then the screen (the fragment's getMapAsync callback) gets onMapReady.
     */
    public static PlayServicesMap handTo(Activity screen, int mapFragmentId) {
        PlayServicesMap playServices = new PlayServicesMap();
        BitmapDescriptorFactory.zza((zze) playServices.new Delegate(zze.class, null).proxy);
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) playServices.new Delegate(ICameraUpdateFactoryDelegate.class, null).proxy);
        ViewGroup frame = (ViewGroup) screen.getFragmentManager().findFragmentById(mapFragmentId).getView();
        playServices.view = new View(screen);
        playServices.view.setBackgroundColor(0xffede9e0); // a plain colour marks the map area
        playServices.view.setOnTouchListener((touched, event) -> {
            local(() -> playServices.touch(event));
            return true;
        });
        frame.removeAllViews();
        frame.addView(playServices.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((OnMapReadyCallback) screen).onMapReady(new GoogleMap((IGoogleMapDelegate) playServices.map.proxy));
        return playServices;
    }

    /** The positions of the visible markers, in the order they were added. */
    public List<LatLng> getMarkerPositions() {
        List<LatLng> positions = new ArrayList<>();
        for (Delegate overlay : overlays) {
            if (overlay.type == zzt.class && Boolean.TRUE.equals(overlay.properties.get("Visible"))) {
                positions.add((LatLng) overlay.properties.get("Position"));
            }
        }
        return positions;
    }

    /** The points of each polyline on the map, in the order they were added. */
    public List<List<LatLng>> getPolylinePoints() {
        return points(zzz.class);
    }

    /** The points of each polygon (a field's outline) on the map, in the order they were added. */
    public List<List<LatLng>> getPolygonPoints() {
        return points(zzw.class);
    }

    @SuppressWarnings("unchecked")
    private List<List<LatLng>> points(Class<?> type) {
        List<List<LatLng>> lines = new ArrayList<>();
        for (Delegate overlay : overlays) {
            if (overlay.type == type) {
                lines.add(new ArrayList<>((List<LatLng>) overlay.properties.get("Points")));
            }
        }
        return lines;
    }

    /**
     * A finger on the map's view: a press on a draggable marker that moves past the touch slop drags
     * it (start, each move, end at the release), a release that has not moved taps.
     */
    private void touch(MotionEvent event) throws RemoteException {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                dragged = marker(x, y, true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts once the finger moves past the touch slop from a draggable marker.
                // Play services starts a marker drag on a long press instead.
                if (!moved && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                    moved = true;
                    drag(x, y, 0);
                }
                drag(x, y, 1);
                break;
            case MotionEvent.ACTION_UP:
                // A move that is not a marker drag leads to nothing. Play services pans the camera
                // with the finger.
                if (moved) {
                    drag(x, y, 2);
                } else {
                    tap(x, y);
                }
                break;
            default:
                break;
        }
    }

    /** Moves the dragged marker under the finger and tells the screen: phase 0 start, 1 drag, 2 end. */
    private void drag(float x, float y, int phase) throws RemoteException {
        if (!moved || dragged == null) {
            return;
        }
        dragged.keep("Position", at(x, y));
        zzat listener = (zzat) map.properties.get("OnMarkerDragListener");
        if (listener != null) {
            if (phase == 0) {
                listener.zzb((zzt) dragged.proxy);
            } else if (phase == 1) {
                listener.zzd((zzt) dragged.proxy);
            } else {
                listener.zzc((zzt) dragged.proxy);
            }
        }
    }

    /** A tap on the map's view: the nearest visible marker within the touch slop gets it, else the map. */
    private void tap(float x, float y) throws RemoteException {
        Delegate hit = marker(x, y, false);
        if (hit != null) {
            // The listener's answer is ignored and nothing more happens. Play services, when the
            // answer is false or no listener is set, moves the camera to the marker and opens its
            // info window.
            if (map.properties.get("OnMarkerClickListener") != null) {
                ((zzar) map.properties.get("OnMarkerClickListener")).zza((zzt) hit.proxy);
            }
            return;
        }
        if (map.properties.get("OnMapClickListener") != null) {
            ((zzaj) map.properties.get("OnMapClickListener")).onMapClick(at(x, y));
        }
    }

    /** The nearest visible (and draggable, if asked) marker within the touch slop of the view's pixel, or null. */
    private Delegate marker(float x, float y, boolean draggable) {
        double[] centre = pixel(camera.target);
        double left = centre[0] - view.getWidth() / 2.0, top = centre[1] - view.getHeight() / 2.0;
        double nearest = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        Delegate hit = null;
        for (Delegate overlay : overlays) {
            if (overlay.type == zzt.class && Boolean.TRUE.equals(overlay.properties.get("Visible"))
                    && (!draggable || Boolean.TRUE.equals(overlay.properties.get("Draggable")))) {
                double[] at = pixel((LatLng) overlay.properties.get("Position"));
                // A marker counts as hit within the touch slop of its position. Play services hits
                // it by the area of its icon around its anchor.
                double distance = Math.hypot(at[0] - left - x, at[1] - top - y);
                if (distance <= nearest) {
                    nearest = distance;
                    hit = overlay;
                }
            }
        }
        return hit;
    }

    /** The coordinate under the view's pixel, from the camera's target and zoom. */
    private LatLng at(float x, float y) {
        double[] centre = pixel(camera.target);
        double left = centre[0] - view.getWidth() / 2.0, top = centre[1] - view.getHeight() / 2.0;
        double world = worldSize();
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (top + y) / world)))),
                (left + x) / world * 360 - 180);
    }

    /** World pixel (x, y) of a coordinate at the camera's zoom. */
    private double[] pixel(LatLng point) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05113, Math.min(85.05113, point.latitude))));
        return new double[]{(point.longitude + 180) / 360 * worldSize(),
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize()};
    }

    private double worldSize() {
        return 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
    }

    private void moveCamera(IObjectWrapper update) throws RemoteException {
        UnaryOperator<CameraPosition> move = ObjectWrapper.unwrap(update);
        camera = move.apply(camera);
        if (map.properties.get("OnCameraChangeListener") != null) {
            ((zzl) map.properties.get("OnCameraChangeListener")).onCameraChange(camera);
        }
    }

    /** Runs a call to a listener of the screen, which declares RemoteException (a local call never throws it). */
    private static void local(RemoteCall call) {
        try {
            call.run();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    private interface RemoteCall {
        void run() throws RemoteException;
    }

    /**
     * One Play-services object behind a map object: its type's methods are answered from its
     * properties (setX keeps, getX/isX return what the options or a setter gave), the map's and the
     * factories' own methods do their work; a method that no caller reaches throws.
     */
    private final class Delegate implements InvocationHandler {
        final Class<?> type;
        final Object proxy;
        final Map<String, Object> properties = new HashMap<>();

        Delegate(Class<?> type, Object options) {
            this.type = type;
            proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this);
            if (options == null) {
                return;
            }
            for (Method getter : options.getClass().getDeclaredMethods()) {
                String name = getter.getName();
                if (getter.getParameterCount() == 0 && Modifier.isPublic(getter.getModifiers())
                        && (name.startsWith("get") || name.startsWith("is"))) {
                    try {
                        keep(name.substring(name.startsWith("is") ? 2 : 3), getter.invoke(options));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }

        @Override
        public Object invoke(Object self, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            Class<?> returns = method.getReturnType();
            switch (name) {
                case "newLatLngZoom":
                    return ObjectWrapper.wrap((UnaryOperator<CameraPosition>) camera
                            -> new CameraPosition((LatLng) args[0], (Float) args[1], camera.tilt, camera.bearing));
                case "newCameraPosition":
                    return ObjectWrapper.wrap((UnaryOperator<CameraPosition>) camera -> (CameraPosition) args[0]);
                case "addMarker":
                case "addPolyline":
                case "addPolygon":
                case "addCircle":
                    Delegate overlay = new Delegate(returns, args[0]);
                    overlays.add(overlay);
                    return overlay.proxy;
                case "remove":
                    overlays.remove(this);
                    return null;
                case "clear":
                    overlays.clear();
                    return null;
                case "moveCamera":
                // animateCamera also jumps the camera at once, and the change listener is told
                // once. Play services animates the move.
                case "animateCamera":
                    moveCamera((IObjectWrapper) args[0]);
                    return null;
                case "setOnMapLoadedCallback":
                    // This fires on the next main-looper turn even though nothing is drawn. Play
                    // services waits until the map has rendered.
                    new Handler(Looper.getMainLooper()).post(() -> local(((zzal) args[0])::onMapLoaded));
                    return null;
                case "showInfoWindow":
                    // Only the screen's info window adapter is asked, and no window is shown. Play
                    // services draws one, with a default title-and-snippet window when there is no
                    // adapter.
                    zzh adapter = (zzh) map.properties.get("InfoWindowAdapter");
                    if (adapter != null && ObjectWrapper.unwrap(adapter.zzh((zzt) proxy)) == null) {
                        adapter.zzi((zzt) proxy);
                    }
                    return null;
                case "equals":
                    return self == args[0];
                case "hashCode":
                    return System.identityHashCode(self);
                case "toString":
                    return type.getSimpleName() + properties;
                default:
                    break;
            }
            if (type == zze.class) {
                // a bitmap descriptor: what it was made from (a resource id, a bitmap, ...)
                return ObjectWrapper.wrap(args == null ? null : args[0]);
            }
            if (returns == boolean.class && args != null && args.length == 1 && method.getParameterTypes()[0] == type) {
                return self == args[0];
            }
            if (name.startsWith("set") && args != null) {
                keep(name.substring(3), args.length == 1 ? args[0] : args);
                return null;
            }
            if ((name.startsWith("get") || name.startsWith("is")) && args == null) {
                return properties.get(name.substring(name.startsWith("is") ? 2 : 3));
            }
            throw new UnsupportedOperationException("Play services stand-in: " + type.getSimpleName() + "." + name);
        }

        /** Keeps a property; a list is copied, as Play services gets its own copy of what it is handed. */
        private void keep(String property, Object value) {
            properties.put(property, value instanceof List ? new ArrayList<>((List<?>) value) : value);
        }
    }
}
