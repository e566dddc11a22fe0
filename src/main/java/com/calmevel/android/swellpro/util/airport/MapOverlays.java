/*
 * Keeps the osmdroid markers for editing a polygon boundary: plain vertex markers, two
 * edge-midpoint handles, two focus highlights, and text labels for the area and each edge length.
 * All state lives in static fields and lists that every caller shares, so only one map's set of
 * markers is tracked at a time. Vertex and midpoint markers are made by addVertexMarker, which
 * records them in vertexOverlays and passes clicks to the listener set by setListener. Focus
 * markers are made by addPointMarker and go into pointOverlays. drawVertices resets everything
 * through clear, and reorderOverlays lifts enabled markers to the top of the draw order.
 */
package com.calmevel.android.swellpro.util.airport;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.util.FlightDisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.infowindow.MarkerInfoWindow;

public class MapOverlays {
    /**
     * Focus highlights made lazily by updateFocus; at most one of them is enabled after that call.
     */
    private static Marker verticeFocusMarker;
    private static Marker pointFocusMarker;
    /**
     * Midpoint handles made lazily by the update*Midpoint methods and then only moved.
     */
    private static Marker nextMidMarker;
    private static Marker prevMidMarker;

    /**
     * Per-edge and area labels from drawArea; only clear empties this list.
     */
    private static List<Marker> areaOverlays = new ArrayList<Marker>();
    /**
     * Every marker from addVertexMarker, including both midpoint handles.
     */
    private static List<Marker> vertexOverlays = new ArrayList<Marker>();
    private static List<Marker> pointOverlays = new ArrayList<Marker>();


    private static MarkerClickListener listener;

    public interface MarkerClickListener {
        void onMarkerClick(Marker overlay);
    }

    /**
     * Makes a flat marker with no info window and adds it to the map, but sets no click handler,
     * so taps on it never reach the listener.
     */
    private static Marker addPointMarker(Context activity, LatLng position, int drawable, MapView map) {
        GeoPoint geoPoint = new GeoPoint(position.latitude, position.longitude);
        Marker marker = new Marker(map);
        marker.setIcon(ContextCompat.getDrawable(activity, drawable));
        marker.setPosition(geoPoint);
        marker.setFlat(true);
        marker.setInfoWindow((MarkerInfoWindow) null);
        pointOverlays.add(marker);
        map.getOverlays().add(marker);
        return marker;
    }

    /**
     * Uses the plain average of latitude and longitude, not a geodesic midpoint. The last index
     * wraps to the first vertex, so with three points index 2 uses points 2 and 0. The list must
     * be non-empty and index must be in range.
     */
    public static Marker updateNextMidpoint(Context activity, ArrayList<LatLng> curPoint, int index, MapView map) {
        LatLng nextPoint;
        LatLng currentLatLng;
        if (index == curPoint.size() - 1) {
            nextPoint = curPoint.get(0);
            currentLatLng = curPoint.get(curPoint.size() - 1);
        } else {
            nextPoint = curPoint.get(index + 1);
            currentLatLng = curPoint.get(index);
        }
        double curLat = currentLatLng.latitude;
        double targetLat = nextPoint.latitude;
        double curlng = currentLatLng.longitude;
        double targeLng = nextPoint.longitude;
        double midLat = (curLat + targetLat) / 2;
        double midLng = (curlng + targeLng) / 2;
        LatLng midPoint = new LatLng(midLat, midLng);
        setNextMidMarker(activity, midPoint, map);

        return nextMidMarker;
    }

    /**
     * The handle is made on first use and only moved after that, so one handle exists until clear
     * resets the field.
     */
    private static void setPrevMidMarker(Context activity, LatLng position, MapView map) {
        if (prevMidMarker == null) {
            prevMidMarker = addVertexMarker(activity, position, R.drawable.point_unfocus, map);
        } else {
            GeoPoint geoPoint = new GeoPoint(position.latitude, position.longitude);
            prevMidMarker.setPosition(geoPoint);
        }
    }

    public static void updateFocus(Context activity, LatLng position, MapView map, boolean isLeft) {
        // The vertex marker at exactly the focused position is hidden so the focus icon takes its
        // place, and every other vertex is enabled again, which undoes any earlier focus.
        for (Marker overlay : vertexOverlays) {
            if (overlay.getPosition().equals(new GeoPoint(position.latitude, position.longitude))) {
                overlay.setEnabled(false);
            } else {
                overlay.setEnabled(true);
            }
        }
        // isLeft shows the vertex-focus icon and hides the point-focus one; otherwise it is the
        // other way round.
        if (isLeft) {
            if (verticeFocusMarker == null) {
                verticeFocusMarker = addPointMarker(activity, position, R.drawable.vertice_focus, map);
            } else {
                GeoPoint geoPoint = new GeoPoint(position.latitude, position.longitude);
                verticeFocusMarker.setPosition(geoPoint);
                verticeFocusMarker.setEnabled(true);
            }
            // The opposite focus marker may not exist yet, and then there is nothing to hide.
            if (pointFocusMarker == null) {
                return;
            }
            pointFocusMarker.setEnabled(false);

        } else {
            if (pointFocusMarker == null) {
                pointFocusMarker = addPointMarker(activity, position, R.drawable.point_focus, map);
            } else {
                GeoPoint geoPoint = new GeoPoint(position.latitude, position.longitude);
                pointFocusMarker.setPosition(geoPoint);
                pointFocusMarker.setEnabled(true);
            }
            if (verticeFocusMarker == null) {
                return;
            }

            verticeFocusMarker.setEnabled(false);
        }


    }

    /**
     * Calls clear first, so earlier vertices, handles, focus markers and labels are gone before
     * the new vertices are drawn.
     */
    public static void drawVertices(Context activity, ArrayList<LatLng> latLngs, MapView map) {
        clear(map);
        for (int i = 0; i < latLngs.size(); i++) {
            addVertexMarker(activity, latLngs.get(i), R.drawable.vertice_normal, map);
        }
    }


    public static void setListener(MarkerClickListener listener1) {
        listener = listener1;
    }

    /**
     * osmdroid draws overlays in list order, so moving a marker to the end of the list draws it on
     * top. Vertices go first and point markers after them, so focus markers end up above vertices.
     * Disabled markers keep their place.
     */
    public static void reorderOverlays(MapView map) {
        for (int i = 0; i < vertexOverlays.size(); i++) {
            if (vertexOverlays.get(i).isEnabled()) {
                map.getOverlays().remove(vertexOverlays.get(i));
                map.getOverlays().add(vertexOverlays.get(i));
            }
        }
        for (int i = 0; i < pointOverlays.size(); i++) {
            if (pointOverlays.get(i).isEnabled()) {
                map.getOverlays().remove(pointOverlays.get(i));
                map.getOverlays().add(pointOverlays.get(i));
            }
        }
    }

    public static void drawArea(MapView map, Context context, ArrayList<LatLng> boundaryPoint, double totalArea) {
        // Labels from an earlier call are taken off the map before the new ones are added.
        for (Marker overlay : areaOverlays) {
            map.getOverlayManager().remove(overlay);
        }
        String distanceType = context.getString(R.string.acre);
        String show;
        LatLng averagePoint = FlightDisplayUtils.averageOfPoints(boundaryPoint);
        // The unit comes from the localized acre string. The first unit shows totalArea / 666 and
        // hectare divides that by a further 15. For example, 1332 gives "2.0" in the first case
        // and "0.1" in the second. For any other unit string, show stays null.
        if (distanceType.equals("亩")) {
            show = "面积:" + String.format(Locale.getDefault(),"%.1f",totalArea / 666.0) + distanceType;

        } else if (distanceType.equals("hectare")) {
            show = "S:" +String.format(Locale.getDefault(),"%.1f",totalArea / 666.0/ 15.0)  + distanceType;
        } else {
            show = null;
        }
        // With no average point, only the area label is skipped; the edge labels are still drawn.
        if (averagePoint != null) {
            Marker areaTextOverlay = new Marker(map);
            areaOverlays.add(areaTextOverlay);
            areaTextOverlay.setTextLabelBackgroundColor(Color.parseColor("#F39800"));
            areaTextOverlay.setTextLabelFontSize(26);
            areaTextOverlay.setTextLabelForegroundColor(Color.parseColor("#FFFFFF"));
            areaTextOverlay.setTitle(show);
            areaTextOverlay.setTextIcon(show);
            areaTextOverlay.setInfoWindow((MarkerInfoWindow) null);

            areaTextOverlay.setPosition(new GeoPoint(averagePoint.latitude, averagePoint.longitude));
            map.getOverlays().add(areaTextOverlay);
        }
        for (int i = 0; i < boundaryPoint.size(); i++) {
            LatLng currentLatLng;
            LatLng nextPoint;
            // The last vertex pairs with the first one, so the closing edge also gets a label.
            if (i == boundaryPoint.size() - 1) {
                currentLatLng = boundaryPoint.get(i);
                nextPoint = boundaryPoint.get(0);
            } else {
                currentLatLng = boundaryPoint.get(i);
                nextPoint = boundaryPoint.get(i + 1);
            }
            // The distance is in meters and is formatted with one decimal place followed by "m".
            float dis = AMapUtils.calculateLineDistance(currentLatLng, nextPoint);
            double lat1 = nextPoint.latitude;
            double lat2 = currentLatLng.latitude;
            double lng1 = nextPoint.longitude;
            double lng2 = currentLatLng.longitude;
            double midLat = (lat1 + lat2) / 2;
            double midLng = (lng1 + lng2) / 2;
            LatLng midPoint = new LatLng(midLat, midLng);
            // A second averaging places the label three quarters of the way along the edge. For
            // example, with latitude 0 then 4 the midpoint is 2, and the label goes at 3.
            lat1 = midPoint.latitude;
            lat2 = nextPoint.latitude;
            lng1 = midPoint.longitude;
            lng2 = nextPoint.longitude;
            midLat = (lat1 + lat2) / 2;
            midLng = (lng1 + lng2) / 2;
            midPoint = new LatLng(midLat, midLng);
            show = String.format("%.1fm", dis);
            Marker areaTextOverlay = new Marker(map);
            areaOverlays.add(areaTextOverlay);
            areaTextOverlay.setTextLabelBackgroundColor(Color.parseColor("#F39800"));
            areaTextOverlay.setTextLabelFontSize(26);
            areaTextOverlay.setTextLabelForegroundColor(Color.parseColor("#FFFFFF"));
            areaTextOverlay.setTitle(show);
            areaTextOverlay.setTextIcon(show);
            areaTextOverlay.setInfoWindow((MarkerInfoWindow) null);
            areaTextOverlay.setPosition(new GeoPoint(midPoint.latitude, midPoint.longitude));


            map.getOverlays().add(areaTextOverlay);


        }

    }

    /**
     * Marks the marker as a vertex by storing it in vertexOverlays, which is what clear,
     * updateFocus and reorderOverlays walk over. Each tap is consumed and handed to the shared
     * listener.
     */
    private static Marker addVertexMarker(Context activity, LatLng selectVertex, int drawable, MapView map) {
        double markerLatitude = selectVertex.latitude;
        double markerLongitude = selectVertex.longitude;
        GeoPoint geoPoint = new GeoPoint(markerLatitude, markerLongitude);
        Marker marker = new Marker(map);
        marker.setIcon(ContextCompat.getDrawable(activity, drawable));
        marker.setPosition(geoPoint);
        marker.setInfoWindow((MarkerInfoWindow) null);
        marker.setFlat(true);
        map.getOverlays().add(marker);
        vertexOverlays.add(marker);

        marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {

            // Forwards the clicked marker to the registered listener
            @Override
            public boolean onMarkerClick(Marker marker, MapView mapView) {

                // setListener must be called before any vertex or handle can be tapped.
                listener.onMarkerClick(marker);
                return true;
            }
        });
        return marker;
    }

    /**
     * Mirrors updateNextMidpoint in the other direction: index 0 pairs with the last vertex, and
     * any other index pairs with index - 1.
     */
    public static Marker updatePrevMidpoint(Context activity, ArrayList<LatLng> curPoint, int index, MapView map) {
        LatLng prevPoint;
        LatLng currentLatLng;
        if (index == 0) {
            prevPoint = curPoint.get(curPoint.size() - 1);
            currentLatLng = curPoint.get(0);
        } else {
            prevPoint = curPoint.get(index - 1);
            currentLatLng = curPoint.get(index);
        }
        double curLat = currentLatLng.latitude;
        double targetLat = prevPoint.latitude;
        double curlng = currentLatLng.longitude;
        double targeLng = prevPoint.longitude;
        double midLat = (curLat + targetLat) / 2;
        double midLng = (curlng + targeLng) / 2;
        LatLng midPoint = new LatLng(midLat, midLng);
        setPrevMidMarker(activity, midPoint, map);

        return prevMidMarker;
    }

    /**
     * Same lazy make-then-move pattern as setPrevMidMarker, but for the next-edge handle.
     */
    private static void setNextMidMarker(Context activity, LatLng position, MapView map) {
        if (nextMidMarker == null) {
            nextMidMarker = addVertexMarker(activity, position, R.drawable.point_unfocus, map);
        } else {
            GeoPoint geoPoint = new GeoPoint(position.latitude, position.longitude);
            nextMidMarker.setPosition(geoPoint);
        }
    }

    /**
     * Unlike drawVertices this does not clear first, so each call adds new markers on top of any
     * that already exist.
     */
    public static void drawVertexMarkers(Context mActivity, ArrayList<LatLng> latLngs, MapView map) {
        for (int i = 0; i < latLngs.size(); i++) {
            addVertexMarker(mActivity, latLngs.get(i), R.drawable.vertice_normal, map);
        }
    }


    /**
     * The markers are removed from the map but kept in areaOverlays; only clear empties that list.
     */
    public static void clearAreaText(MapView map) {
        for (Marker overlay : areaOverlays) {
            map.getOverlayManager().remove(overlay);
        }

    }

    /**
     * Removes vertices and area labels and empties their lists. Point markers are only hidden;
     * the two focus markers are taken off the map and reset, so the next focus adds them again.
     * The mid markers were in vertexOverlays, so they are already off the map; they are reset
     * with them.
     */
    public static void clear(MapView map) {
        for (Marker overlay : vertexOverlays) {
            map.getOverlays().remove(overlay);
        }
        vertexOverlays.clear();
        prevMidMarker = null;
        nextMidMarker = null;
        for (Marker overlay : pointOverlays) {
            if (overlay.isEnabled()) {
                overlay.setEnabled(false);
            }
        }
        if (verticeFocusMarker != null) {
            map.getOverlays().remove(verticeFocusMarker);
            verticeFocusMarker = null;
        }
        if (pointFocusMarker != null) {
            map.getOverlays().remove(pointFocusMarker);
            pointFocusMarker = null;
        }
        for (Marker overlay : areaOverlays) {
            map.getOverlays().remove(overlay);
        }
        areaOverlays.clear();


    }
}
