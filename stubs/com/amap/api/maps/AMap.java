// Stand-in for the AMap SDK's com.amap.api.maps.AMap (AMap is not served; a map is a renderer, not rebuilt): it keeps
// the camera, the map type and the overlays added to it, and hands the stand-in MapView's taps to the listeners.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Text> texts = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;
    private InfoWindowAdapter infoWindowAdapter;
    private final Marker.InfoWindowHost infoWindowHost = new Marker.InfoWindowHost() {
        @Override
        public void showInfoWindow(Marker marker) {
            // Both adapter calls are made, but the views they return are dropped, so nothing is
            // drawn. AMap shows the getInfoWindow view, or the getInfoContents view inside its
            // default frame when that is null.
            if (infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(marker) == null) {
                infoWindowAdapter.getInfoContents(marker);
            }
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int type) {
        mapType = type;
        view.showMapType(type);
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, view.getWidth(), view.getHeight());
        view.invalidate();
    }

    /** The stand-in does not animate: the camera moves at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        view.invalidate();
        return new Marker(options, markers, infoWindowHost);
    }

    public Polygon addPolygon(PolygonOptions options) {
        view.invalidate();
        return new Polygon(options, polygons);
    }

    public Polyline addPolyline(PolylineOptions options) {
        view.invalidate();
        return new Polyline(options, polylines);
    }

    public Text addText(TextOptions options) {
        view.invalidate();
        return new Text(options, texts);
    }

    /**
     * Returns a copy of the whole markers list with no visibility test, whereas AMap returns only
     * the markers in the visible region.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }





    /** The map is "loaded" on the next turn of the main loop, as the SDK reports it once its first frame is drawn. */
    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onMapLoaded();
            }
        });
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** Screen pixel (x, y) of the map view to a coordinate, through the camera (bearing and tilt left out). */
    LatLng fromScreenLocation(float x, float y) {
        double z = camera.zoom;
        double cx = WebMercator.x(camera.target.longitude, z), cy = WebMercator.y(camera.target.latitude, z);
        double wx = cx + x - view.getWidth() / 2.0, wy = cy + y - view.getHeight() / 2.0;
        return new LatLng(WebMercator.latitude(wy, z), WebMercator.longitude(wx, z));
    }

    float[] toScreenLocation(LatLng p) {
        double z = camera.zoom;
        double cx = WebMercator.x(camera.target.longitude, z), cy = WebMercator.y(camera.target.latitude, z);
        return new float[]{(float) (WebMercator.x(p.longitude, z) - cx + view.getWidth() / 2.0),
                (float) (WebMercator.y(p.latitude, z) - cy + view.getHeight() / 2.0)};
    }

    /** A tap on the view: the nearest visible marker within the touch slop gets it first, else the map. */
    void onTap(float x, float y, float slop) {
        Marker hit = null;
        double best = slop * slop;
        for (Marker m : markers) {
            if (!m.isVisible() || m.getPosition() == null) continue;
            float[] p = toScreenLocation(m.getPosition());
            double d = (p[0] - x) * (p[0] - x) + (p[1] - y) * (p[1] - y);
            if (d <= best) {
                best = d;
                hit = m;
            }
        }
        if (hit != null && markerClickListener != null && markerClickListener.onMarkerClick(hit)) return;
        if (mapClickListener != null) mapClickListener.onMapClick(fromScreenLocation(x, y));
    }

    /** A press-and-move on a draggable marker moves it, as the SDK's marker drag does: the nearest within the slop. */
    Marker findDraggable(float x, float y, float slop) {
        Marker hit = null;
        double best = slop * slop;
        for (Marker m : markers) {
            if (!m.isDraggable() || !m.isVisible() || m.getPosition() == null) continue;
            float[] p = toScreenLocation(m.getPosition());
            double d = (p[0] - x) * (p[0] - x) + (p[1] - y) * (p[1] - y);
            if (d <= best) {
                best = d;
                hit = m;
            }
        }
        return hit;
    }

    void drag(Marker marker, float x, float y, int phase) {
        marker.setPosition(fromScreenLocation(x, y));
        if (markerDragListener == null) return;
        if (phase == 0) markerDragListener.onMarkerDragStart(marker);
        else if (phase == 1) markerDragListener.onMarkerDrag(marker);
        else markerDragListener.onMarkerDragEnd(marker);
    }
}
