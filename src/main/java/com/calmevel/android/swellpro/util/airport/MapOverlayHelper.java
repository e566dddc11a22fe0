/*
 * Draws and tracks the overlays of a polygon-editing map view on two map engines: AMap markers,
 * polygons, polylines and texts, and osmdroid overlays on a MapView. The geometry works in a flat
 * local plane: toLocalVector turns coordinates into (north, east) offsets from an origin, and
 * toLatLng maps them back. That plane is used for the OpenCV minimum-area rectangle, the edge
 * offset in offsetPolygon and the axis shifts in offsetSideLine and offsetPolygonGroups. Every add
 * method records what it puts on the map in a static list, and the matching clear method removes
 * those items later. All state is static and shared by every caller, including the scratch lists
 * that some methods clear on each call and the label counter.
 */
package com.calmevel.android.swellpro.util.airport;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.google.android.gms.maps.model.LatLng;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.geo2.MercatorProjection;
import com.calmevel.android.swellpro.geo.shape.Point;
import com.calmevel.android.swellpro.geo.shape.Polygon2;
import com.calmevel.android.swellpro.util.FlightDisplayUtils;
import com.calmevel.android.swellpro.util.SphericalGeometry;
import com.calmevel.android.swellpro.util.UnitUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.britevel.core.helpers.coordinates.Coord2D;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.RotatedRect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.infowindow.MarkerInfoWindow;

public class MapOverlayHelper {

    /**
     * Scratch buffer for computeArea; it is cleared at the start of every call.
     */
    private static ArrayList<LatLng> latLngBuffer = new ArrayList<>();
    /**
     * Shared by addLabeledMarker and addLabeledOverlayMarker and incremented before use, so the
     * first label reads 1; clearLabelMarkers and clearMarkerOverlays both reset it to 0.
     */
    private static int labelCounter = 0;

    /**
     * Working lists of offsetPolygon (local vertices, edge vectors, unit edges, offset vertices);
     * each call clears all four before refilling them.
     */
    private static ArrayList<Coord2D> localPoints = new ArrayList<>();
    private static ArrayList<Coord2D> edgeVectors = new ArrayList<>();
    private static ArrayList<Coord2D> unitEdges = new ArrayList<>();
    private static ArrayList<Coord2D> offsetPoints = new ArrayList<>();

    /**
     * Polygons from addGreenPolygon and addRedPolygon, removed by clearPolygonsAndLines;
     * innerPolygons holds those from addInnerPolygon and is emptied by clearOverlays.
     */
    private static ArrayList<Polygon> polygons = new ArrayList<>();
    private static ArrayList<Polygon> innerPolygons = new ArrayList<>();
    /**
     * Blue lines are removed by clearPolygonsAndLines, and the dotted lines added by drawDotted
     * are removed by clearOverlays.
     */
    private static ArrayList<Polyline> bluePolylines = new ArrayList<>();
    private static ArrayList<Polyline> dottedPolylines = new ArrayList<>();
    private static ArrayList<Polyline> yellowPolylines = new ArrayList<>();

    /**
     * The osmdroid blue lines are removed by clearFillOverlays, and the dotted ones from
     * addDottedOverlayLine by clearOverlays.
     */
    private static ArrayList<org.osmdroid.views.overlay.Polyline> blueOverlayLines = new ArrayList<>();
    private static ArrayList<org.osmdroid.views.overlay.Polyline> dottedOverlayLines = new ArrayList<>();

    /**
     * One point buffer shared by addBlueOverlayLine and addDottedOverlayLine; fillPoints is
     * likewise shared by addFillOverlay and addInnerFillOverlay, and each call clears the buffer
     * before filling it.
     */
    private static ArrayList<GeoPoint> overlayPoints = new ArrayList<>();
    /**
     * fillOverlays receives polygons from both addFillOverlay and addRedFillOverlay, and
     * clearFillOverlays removes them; innerFillOverlays is cleared by clearOverlays.
     */
    private static ArrayList<org.osmdroid.views.overlay.Polygon> fillOverlays = new ArrayList<>();
    private static ArrayList<org.osmdroid.views.overlay.Polygon> innerFillOverlays = new ArrayList<>();
    private static ArrayList<GeoPoint> fillPoints = new ArrayList<>();
    private static ArrayList<GeoPoint> innerFillPoints = new ArrayList<>();

    /**
     * The area and edge-length texts from drawDistanceLabels.
     */
    private static List<Text> textLabels = new ArrayList<>();
    /**
     * Every marker made by addVertexMarker, which includes the previous and next edge-midpoint
     * markers.
     */
    private static List<Marker> vertexMarkers = new ArrayList<>();
    /**
     * The two focus markers are created lazily on first use and then moved and reused; they are
     * not kept in vertexMarkers.
     */
    private static Marker focusVerticeMarker;
    private static Marker focusPointMarker;
    private static Marker prevEdgeMarker;
    private static Marker nextEdgeMarker;
    /**
     * AMap number labels are removed by clearLabelMarkers, and the osmdroid number labels by
     * clearMarkerOverlays.
     */
    private static ArrayList<Marker> labelMarkers = new ArrayList<>();
    private static ArrayList<org.osmdroid.views.overlay.Marker> osmMarkers = new ArrayList<>();
    /**
     * These are the very lists that offsetSideLine and offsetPolygonGroups return, so the next
     * call clears and refills a list the caller may still hold.
     */
    private static ArrayList<com.amap.api.maps.model.LatLng> rotatedPoints = new ArrayList<>();
    private static ArrayList<ArrayList<com.amap.api.maps.model.LatLng>> rotatedGroups = new ArrayList<>();

    /**
     * Copies each point into the LatLng type that SphericalGeometry.area takes and returns that
     * method's result for the ring.
     */
    public static double computeArea(ArrayList<com.amap.api.maps.model.LatLng> points) {
        latLngBuffer.clear();
        for (com.amap.api.maps.model.LatLng p : points) {
            latLngBuffer.add(new LatLng(p.latitude, p.longitude));
        }
        return SphericalGeometry.area(latLngBuffer);
    }

    /**
     * Renders the number id over the marker background drawable and turns that view into an AMap
     * icon.
     */
    private static BitmapDescriptor createLabelIcon(final int id, final Context ctx) {
        TextView tv = new TextView(ctx);
        tv.setGravity(17);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height, so the view is
        // sized to its text.
        tv.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        tv.setText("" + id);
        tv.setTextSize(10);
        tv.setPadding(0, 0, 0, 29);
        tv.setBackgroundResource(R.drawable.marker);
        return BitmapDescriptorFactory.fromView(tv);
    }

    // Converts a local offset in metres (north, east of origin) back to a coordinate.
    public static com.amap.api.maps.model.LatLng toLatLng(Coord2D offset, com.amap.api.maps.model.LatLng origin) {
        // Uses the same constants as toLocalVector, so the two are inverses. Example: with the
        // origin on the equator, an offset of (1113.195, 0) adds 0.01 degrees of latitude. At 60
        // degrees latitude lngDeg is half of d, so the same east offset gives twice as many
        // degrees of longitude.
        double d = 111319.5;
        double lngDeg = d * Math.cos(origin.latitude * (Math.PI / 180));
        // offset.getX() is read as the north component and offset.getY() as the east component, matching
        // the order toLocalVector passes to the constructor.
        return new com.amap.api.maps.model.LatLng(origin.latitude + offset.getX() / d, origin.longitude + offset.getY() / lngDeg);
    }

    /**
     * Adds a centred, flat icon marker without recording it in any list; the focus markers made
     * this way are hidden and removed on their own by updateFocusMarkers and
     * clearAllMarkersAndLabels.
     */
    private static Marker addIconMarker(com.amap.api.maps.model.LatLng position, int drw, AMap mapView) {
        MarkerOptions opts = new MarkerOptions();
        opts.anchor(0.5f, 0.5f);
        opts.position(position);
        opts.setFlat(true);
        opts.icon(BitmapDescriptorFactory.fromResource(drw));
        return mapView.addMarker(opts);
    }

    /**
     * Each call takes the next number from the shared counter, so labels keep counting up across
     * calls until one of the clear methods resets it.
     */
    public static Marker addLabeledMarker(com.amap.api.maps.model.LatLng position, AMap mapView, Context context) {
        labelCounter++;
        MarkerOptions opts = new MarkerOptions();
        opts.position(position).draggable(false);
        opts.icon(createLabelIcon(labelCounter, context));
        Marker marker = mapView.addMarker(opts);
        labelMarkers.add(marker);
        return marker;
    }

    /**
     * Places the shared next-edge marker at the midpoint of the edge between index and index + 1,
     * and the last index wraps to vertex 0. Example: with 4 points and index 3 it uses points 3
     * and 0. The midpoint is a plain average of degrees, and index must be a valid position in a
     * non-empty list.
     */
    public static Marker showNextEdgeMidMarker(ArrayList<com.amap.api.maps.model.LatLng> points, int index, AMap mapView) {
        com.amap.api.maps.model.LatLng edgeStart;
        com.amap.api.maps.model.LatLng edgeEnd;
        if (index == points.size() - 1) {
            edgeStart = points.get(0);
            edgeEnd = points.get(points.size() - 1);
        } else {
            edgeStart = points.get(index + 1);
            edgeEnd = points.get(index);
        }
        double lat = (edgeStart.latitude + edgeEnd.latitude) / 2;
        double lng = (edgeStart.longitude + edgeEnd.longitude) / 2;
        updateNextEdgeMarker(new com.amap.api.maps.model.LatLng(lat, lng), mapView);
        return nextEdgeMarker;
    }

    /**
     * Colours are ARGB: an opaque green stroke and a fill with alpha 0x77, so the map shows
     * through.
     */
    public static Polygon addGreenPolygon(AMap mapView, ArrayList<com.amap.api.maps.model.LatLng> points) {
        Polygon poly = mapView.addPolygon(new PolygonOptions()
                .addAll(points).strokeColor(0xff00ff00).strokeWidth(2)
                .fillColor(0x77ffff00));
        polygons.add(poly);
        return poly;
    }

    /**
     * Replaces the first n points with their minimum-area enclosing rectangle and draws it as an
     * inner polygon. It then offsets that rectangle by -10 and draws the result as a closed dotted
     * ring. n must not exceed points.size(), and the caller's list is changed in place to hold the
     * 4 corners.
     */
    public static ArrayList<com.amap.api.maps.model.LatLng> buildMinAreaRect(AMap mapView, int n, ArrayList<com.amap.api.maps.model.LatLng> points, Context ctx) {
        // The first point is the origin of the local plane, so it maps to (0, 0) and keeps values
        // small.
        com.amap.api.maps.model.LatLng origin = points.get(0);

        org.opencv.core.Point[] pts = new org.opencv.core.Point[n];
        for (int i = 0; i < n; i++) {
            Coord2D p = toLocalVector(points.get(i), origin);
            pts[i] = new org.opencv.core.Point(p.getLat(), p.getLng());
        }

        // OpenCV returns the smallest-area rotated rectangle that encloses all n points.
        RotatedRect rect = Imgproc.minAreaRect(new MatOfPoint2f(pts));

        org.opencv.core.Point[] corners = new org.opencv.core.Point[4];
        // rect.points writes the four corners into the array, which is why it must have length 4.
        rect.points(corners);

        // Clears the caller's own list, so the caller sees only the 4 rectangle corners after this
        // returns.
        points.clear();
        for (org.opencv.core.Point corner : corners) {
            Coord2D v = new Coord2D(corner.x, corner.y);
            com.amap.api.maps.model.LatLng ll = toLatLng(v, origin);
            points.add(ll);
        }

        addInnerPolygon(mapView, points);
        // Each edge moves 10 along its normal. Whether that lands inside or outside the rectangle
        // depends on the winding of the corners, as the sign example in offsetPolygon shows.
        ArrayList<com.amap.api.maps.model.LatLng> innerPoints = offsetPolygon(points, -10);
        // Repeats the first vertex so the dotted polyline also draws the closing edge. If every
        // offset vertex came out as NaN the list is empty and get(0) throws.
        innerPoints.add(innerPoints.get(0));
        drawDotted(mapView, innerPoints);
        return innerPoints;
    }

    // Shifts every edge of the polygon by offsetDistance metres; vertices that come out as NaN are dropped.
    public static ArrayList<com.amap.api.maps.model.LatLng> offsetPolygon(ArrayList<com.amap.api.maps.model.LatLng> originalPoints, double offsetDistance) {
        // Clearing here keeps vertices from an earlier call out of this one.
        localPoints.clear();
        edgeVectors.clear();
        unitEdges.clear();
        offsetPoints.clear();

        ArrayList<com.amap.api.maps.model.LatLng> result = new ArrayList<>();
        for (int i = 0; i < originalPoints.size(); i++) {
            Coord2D p = toLocalVector(originalPoints.get(i), originalPoints.get(0));
            localPoints.add(p);
        }
        for (int i = 0; i < localPoints.size(); i++) {
            int nextIndex = (i == localPoints.size() - 1) ? 0 : (i + 1);
            Coord2D edge = subtractVectors(localPoints.get(nextIndex), localPoints.get(i));
            edgeVectors.add(edge);
        }
        for (int i = 0; i < edgeVectors.size(); i++) {
            double len2 = dotProduct(edgeVectors.get(i), edgeVectors.get(i));
            // The reciprocal length turns each edge into a unit vector.
            double norm = 1 / Math.sqrt(len2);
            unitEdges.add(scaleVector(edgeVectors.get(i), norm));
        }

        int n = localPoints.size();
        for (int i = 0; i < n; i++) {
            // Vertex 0 takes the closing edge (last to first) as its incoming edge.
            int prevIndex = (i == 0) ? (n - 1) : (i - 1);
            // For unit vectors the cross product is the sine of the turn at the vertex. For a
            // straight vertex it is 0, the bisect is the zero vector, 0 times infinity is NaN, and
            // that vertex is dropped later.
            double cross = crossProduct(unitEdges.get(prevIndex), unitEdges.get(i));
            double offset = offsetDistance / cross;
            Coord2D bisect = subtractVectors(unitEdges.get(i), unitEdges.get(prevIndex));
            // Example: a right-angle turn with u_prev = (1, 0) and u_i = (0, 1) gives cross = 1
            // and bisect = (-1, 1). The vertex moves by offsetDistance * (-1, 1), which is
            // offsetDistance away from both edges, so -10 moves it by (+10, -10).
            Coord2D offsetPt = addVectors(localPoints.get(i), scaleVector(bisect, offset));
            offsetPoints.add(offsetPt);
        }
        for (int i = 0; i < offsetPoints.size(); i++) {
            com.amap.api.maps.model.LatLng ll = toLatLng(offsetPoints.get(i), originalPoints.get(0));
            // Only NaN vertices are filtered out, so the result can have fewer points than the
            // input.
            if (!Double.isNaN(ll.latitude) && !Double.isNaN(ll.longitude)) {
                result.add(ll);
            }
        }
        return result;
    }

    /**
     * Moves every point by the same amount k along one local axis chosen by outFlag. The frame and
     * k come from the first two points, so at least two are needed.
     */
    public static ArrayList<com.amap.api.maps.model.LatLng> offsetSideLine(ArrayList<com.amap.api.maps.model.LatLng> originalPoints, int outFlag) {
        rotatedPoints.clear();
        com.amap.api.maps.model.LatLng corner = originalPoints.get(0);
        Coord2D v2 = MapOverlayHelper.toLocalVector(originalPoints.get(1), corner);
        // A point relative to itself, so v1 is always (0, 0) and dis is simply the local length of
        // v2.
        Coord2D v1 = MapOverlayHelper.toLocalVector(corner, corner);
        float dij = AMapUtils.calculateLineDistance(corner, originalPoints.get(1));
        double dis = Math.abs(Math.sqrt((v1.getLat() - v2.getLat()) * (v1.getLat() - v2.getLat()) + (v1.getLng() - v2.getLng()) * (v1.getLng() - v2.getLng())));
        // k is half the ratio of the local-plane length to the AMap distance of the first segment.
        // Example: dis = 100.2 and dij = 100 give k = 0.501. If the first two points coincide this
        // is 0/0, and every output point is NaN.
        double k = dis / (double) dij * 0.5;

        for (com.amap.api.maps.model.LatLng point : originalPoints) {
            Coord2D v = MapOverlayHelper.toLocalVector(point, corner);
            Log.d("fuck", "年前=" + v.toString());
            double y = v.getLat();
            double x = v.getLng();
            // outFlag 0 shifts east, 1 west, 2 south, and any other value north. getLat() and getLng() are
            // read as north and east to match toLocalVector.
            if (outFlag == 0) {
                //  R
                x += k;
            } else if (outFlag == 1) {
                //  L
                x -= k;
            } else if (outFlag == 2) {
                //  B
                y -= k;
            } else {
                //  U
                y += k;
            }
            // The point is rebuilt with north first and east second, the order toLatLng reads.
            v = new Coord2D(y, x);
            Log.d("fuck", "年后=" + v.toString());
            com.amap.api.maps.model.LatLng l = MapOverlayHelper.toLatLng(v, corner);
            rotatedPoints.add(l);
        }
        // Returns the shared static list, which the next call to this method clears.
        return rotatedPoints;
    }

    /**
     * @param originalPoints points whose first two entries set the local frame and the shift length
     * @param offsetPolyGons polygons to shift
     * @param outFlag shift direction
     * @return the shifted polygons
     */
    public static ArrayList<ArrayList<com.amap.api.maps.model.LatLng>> offsetPolygonGroups(ArrayList<com.amap.api.maps.model.LatLng> originalPoints, ArrayList<ArrayList<com.amap.api.maps.model.LatLng>> offsetPolyGons, int outFlag) {
        rotatedGroups.clear();
        com.amap.api.maps.model.LatLng corner = originalPoints.get(0);
        Coord2D v2 = MapOverlayHelper.toLocalVector(originalPoints.get(1), corner);
        Coord2D v1 = MapOverlayHelper.toLocalVector(corner, corner);
        float dij = AMapUtils.calculateLineDistance(corner, originalPoints.get(1));
        double dis = Math.abs(Math.sqrt((v1.getLat() - v2.getLat()) * (v1.getLat() - v2.getLat()) + (v1.getLng() - v2.getLng()) * (v1.getLng() - v2.getLng())));
        double k = dis / (double) dij * 0.5;

        for (ArrayList<com.amap.api.maps.model.LatLng> list : offsetPolyGons) {
            // This local list hides the static field of the same name, so each group gets a fresh
            // list and offsetSideLine's result is left untouched.
            ArrayList<com.amap.api.maps.model.LatLng> rotatedPoints = new ArrayList<>();
            for (com.amap.api.maps.model.LatLng point : list) {
                Coord2D v = MapOverlayHelper.toLocalVector(point, corner);
                Log.d("fuck", "年前=" + v.toString());
                double y = v.getLat();
                double x = v.getLng();
                // Same mapping as offsetSideLine: 0 east, 1 west, 2 south, any other value north.
                if (outFlag == 0) {
                    //  R
                    x += k;
                } else if (outFlag == 1) {
                    //  L
                    x -= k;
                } else if (outFlag == 2) {
                    //  B
                    y -= k;
                } else {
                    //  U
                    y += k;
                }
                v = new Coord2D(y, x);
                Log.d("fuck", "年后=" + v.toString());
                com.amap.api.maps.model.LatLng l = MapOverlayHelper.toLatLng(v, corner);
                rotatedPoints.add(l);
            }
            rotatedGroups.add(rotatedPoints);
        }
        // The outer list is the static rotatedGroups, so the next call clears it; the inner lists
        // are new on every call.
        return rotatedGroups;
    }

    /**
     * Works the same way as buildMinAreaRect but draws on an osmdroid MapView: the rectangle goes
     * in as an inner fill overlay and the offset ring as a dotted overlay line. It also rewrites
     * the caller's list to the 4 corners.
     */
    public static ArrayList<com.amap.api.maps.model.LatLng> buildMinAreaRectOverlay(MapView mapView, int n, ArrayList<com.amap.api.maps.model.LatLng> points) {
        com.amap.api.maps.model.LatLng origin = points.get(0);

        org.opencv.core.Point[] pts = new org.opencv.core.Point[n];
        for (int i = 0; i < n; i++) {
            Coord2D p = toLocalVector(points.get(i), origin);
            pts[i] = new org.opencv.core.Point(p.getLat(), p.getLng());
        }

        RotatedRect rect = Imgproc.minAreaRect(new MatOfPoint2f(pts));

        org.opencv.core.Point[] corners = new org.opencv.core.Point[4];
        rect.points(corners);

        points.clear();
        for (org.opencv.core.Point corner : corners) {
            Coord2D v = new Coord2D(corner.x, corner.y);
            com.amap.api.maps.model.LatLng ll = toLatLng(v, origin);
            points.add(ll);
        }

        addInnerFillOverlay(mapView, points);
        Log.d("hhh", "size=" + points.size());
        ArrayList<com.amap.api.maps.model.LatLng> innerPoints = offsetPolygon(points, -10);
        // Closing the ring needs at least one non-NaN offset vertex, or get(0) throws.
        innerPoints.add(innerPoints.get(0));
        addDottedOverlayLine(mapView, innerPoints);
        return innerPoints;
    }

    /**
     * Converts the points into the shared fillPoints buffer and adds an osmdroid polygon that has
     * the same ARGB colours as addGreenPolygon.
     */
    public static org.osmdroid.views.overlay.Polygon addFillOverlay(MapView mapView, ArrayList<com.amap.api.maps.model.LatLng> points) {
        fillPoints.clear();
        for (com.amap.api.maps.model.LatLng latLng : points) {
            GeoPoint gp = new GeoPoint(latLng.latitude, latLng.longitude);
            fillPoints.add(gp);
        }
        org.osmdroid.views.overlay.Polygon poly = new org.osmdroid.views.overlay.Polygon();
        poly.setFillColor(0x77ffff00);
        poly.setStrokeColor(0xff00ff00);
        poly.setStrokeWidth(2.0f);
        poly.setPoints(fillPoints);
        mapView.getOverlayManager().add(poly);
        fillOverlays.add(poly);
        return poly;
    }

    /**
     * Draws from the same counter as the AMap labels, so numbers run on across both kinds of map
     * until a clear method resets it.
     */
    public static org.osmdroid.views.overlay.Marker addLabeledOverlayMarker(com.amap.api.maps.model.LatLng pos, MapView mapView, Context context) {
        labelCounter++;
        GeoPoint gp = new GeoPoint(pos.latitude, pos.longitude);
        org.osmdroid.views.overlay.Marker marker = new org.osmdroid.views.overlay.Marker(mapView);
        marker.setFlat(true);
        marker.setIcon(createLabelDrawable(labelCounter, context));
        marker.setPosition(gp);
        mapView.getOverlayManager().add(marker);
        // A null info window means no popup bubble is attached to this marker.
        marker.setInfoWindow((MarkerInfoWindow) null);
        osmMarkers.add(marker);
        return marker;
    }

    /**
     * Pushes the rectangle's corners out from its centre. Only corners[0] and corners[1] are read;
     * result[2] and result[3] are their mirror images through the centre. A corner lying on the
     * centre gives a zero length and divides by zero.
     */
    public static org.opencv.core.Point[] expandRectCorners(org.opencv.core.Point[] corners, RotatedRect rect, double offset) {
        org.opencv.core.Point[] result = new org.opencv.core.Point[4];
        org.opencv.core.Point center = rect.center;
        double cx = center.x, cy = center.y;
        double p0x = corners[0].x, p0y = corners[0].y;
        double p1x = corners[1].x, p1y = corners[1].y;
        Size size = rect.size;
        double width = size.width, height = size.height;
        // Distance from the centre to a corner once each half-side has grown by offset. Example:
        // width 6, height 8 and offset 1 give sqrt(4*4 + 5*5) = sqrt(41), about 6.40.
        double extra = Math.sqrt((width / 2 + offset) * (width / 2 + offset) + (height / 2 + offset) * (height / 2 + offset));
        double vx = p0x - cx;
        double vy = p0y - cy;
        double len0 = vx * vx + vy * vy;
        // This puts the point on the ray from the centre through corners[0], at distance extra
        // from the centre.
        double dx0 = cx + (vx * extra) / Math.sqrt(len0);
        double dy0 = cy + (vy * extra) / Math.sqrt(len0);
        double dxA0 = (vx * extra) / Math.sqrt(len0);
        double dyA0 = cy - (vy * extra) / Math.sqrt(len0);
        double vx1 = p1x - cx;
        double vy1 = p1y - cy;
        double len1 = vx1 * vx1 + vy1 * vy1;
        double dx1 = (vx1 * extra) / Math.sqrt(len1);
        double dy1 = cy + (vy1 * extra) / Math.sqrt(len1);
        double dxA1 = (vx1 * extra) / Math.sqrt(len1);
        double dyA1 = cy - (vy1 * extra) / Math.sqrt(len1);
        result[0] = new org.opencv.core.Point(dx0, dy0);
        result[1] = new org.opencv.core.Point(cx + dx1, dy1);
        // Subtracting the same scaled vectors from the centre reflects result[0] and result[1]
        // through it.
        result[2] = new org.opencv.core.Point(cx - dxA0, dyA0);
        result[3] = new org.opencv.core.Point(cx - dxA1, dyA1);
        return result;
    }

    // Local metric offset (north, east) of point relative to origin, using an equirectangular approximation.
    public static Coord2D toLocalVector(com.amap.api.maps.model.LatLng point, com.amap.api.maps.model.LatLng origin) {
        double d = 111319.5;
        double lngDeg = d * Math.cos(origin.latitude * (Math.PI / 180));
        return new Coord2D((point.latitude - origin.latitude) * d,
                (point.longitude - origin.longitude) * lngDeg);
    }

    /**
     * Scales both components of the vector by the same factor.
     */
    private static Coord2D scaleVector(Coord2D o, double scalar) {
        return new Coord2D(o.getLat() * scalar, o.getLng() * scalar);
    }

    /**
     * Dot product of the two components; offsetPolygon uses a vector with itself to get the
     * squared length.
     */
    private static double dotProduct(Coord2D o1, Coord2D o2) {
        return (o1.getLat() * o2.getLat()) + (o1.getLng() * o2.getLng());
    }

    /**
     * Component-wise vector sum.
     */
    private static Coord2D addVectors(Coord2D o1, Coord2D o2) {
        return new Coord2D(o1.getLat() + o2.getLat(), o1.getLng() + o2.getLng());
    }

    /**
     * Gives the vector from o2 to o1; offsetPolygon uses it for edges (next minus current) and for
     * the bisect.
     */
    private static Coord2D subtractVectors(Coord2D o1, Coord2D o2) {
        return new Coord2D(o1.getLat() - o2.getLat(), o1.getLng() - o2.getLng());
    }

    /**
     * Makes the same numbered label as createLabelIcon, but as a Drawable for osmdroid. The
     * TextView is wrapped in a FrameLayout and drawn to a bitmap by MapRouteHelper.viewToBitmap.
     */
    private static Drawable createLabelDrawable(final int id, final Context ctx) {
        TextView tv = new TextView(ctx);
        tv.setGravity(17);
        tv.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        // Formats with the default locale, so the digits can differ from the "" + id text used by
        // createLabelIcon.
        tv.setText(String.format(Locale.getDefault(), "%d", new Object[]{id}));
        tv.setTextSize(10);
        tv.setPadding(0, 0, 0, 29);
        tv.setBackgroundResource(R.drawable.marker);
        FrameLayout fl = new FrameLayout(ctx);
        fl.addView(tv);
        fl.setDrawingCacheEnabled(true);
        Bitmap b = MapRouteHelper.viewToBitmap(fl);
        return new BitmapDrawable(ctx.getResources(), b);
    }

    private static double crossProduct(Coord2D o1, Coord2D o2) {
        return (o1.getLat() * o2.getLng()) - (o1.getLng() * o2.getLat());
    }

    public static Polyline addBluePolyline(AMap mapView, ArrayList<com.amap.api.maps.model.LatLng> points) {
        PolylineOptions opts = new PolylineOptions();
        opts.color(0xff0000ff).addAll(points).width(7);
        Polyline line = mapView.addPolyline(opts);
        bluePolylines.add(line);
        return line;
    }

    /**
     * osmdroid counterpart of addBluePolyline; its points go through the shared overlayPoints
     * buffer.
     */
    public static org.osmdroid.views.overlay.Polyline addBlueOverlayLine(MapView mapView, ArrayList<com.amap.api.maps.model.LatLng> points) {
        overlayPoints.clear();
        for (com.amap.api.maps.model.LatLng latLng : points) {
            GeoPoint gp = new GeoPoint(latLng.latitude, latLng.longitude);
            overlayPoints.add(gp);
        }
        org.osmdroid.views.overlay.Polyline polyline = new org.osmdroid.views.overlay.Polyline();
        polyline.setColor(0xff0000ff);
        polyline.setWidth(7.0f);
        polyline.setPoints(overlayPoints);
        mapView.getOverlayManager().add(polyline);
        blueOverlayLines.add(polyline);
        return polyline;
    }

    /**
     * Takes GeoPoints directly and does not record the line in any list, so removing it is left to
     * the caller.
     */
    public static org.osmdroid.views.overlay.Polyline addYellowOverlayLine(MapView mapView, ArrayList<GeoPoint> points) {
        org.osmdroid.views.overlay.Polyline polyline = new org.osmdroid.views.overlay.Polyline();
        polyline.setColor(0xffffff00);
        polyline.setWidth(7.0f);
        polyline.setPoints(points);
        mapView.getOverlayManager().add(polyline);
        return polyline;
    }

    /**
     * Converts the points through the innerFillPoints buffer. The polygon is recorded in
     * fillOverlays, so clearFillOverlays removes it, not clearOverlays.
     */
    public static org.osmdroid.views.overlay.Polygon addRedFillOverlay(MapView mapView, ArrayList<com.amap.api.maps.model.LatLng> points) {
        innerFillPoints.clear();
        for (com.amap.api.maps.model.LatLng latLng : points) {
            GeoPoint gp = new GeoPoint(latLng.latitude, latLng.longitude);
            innerFillPoints.add(gp);
        }
        org.osmdroid.views.overlay.Polygon poly = new org.osmdroid.views.overlay.Polygon();
        poly.setFillColor(0x77ff0000);
        poly.setStrokeColor(0x77ff0000);
        poly.setStrokeWidth(2.0f);
        poly.setPoints(innerFillPoints);
        mapView.getOverlayManager().add(poly);
        fillOverlays.add(poly);
        return poly;
    }

    /**
     * Same colours as addInnerPolygon, but recorded in polygons, so clearPolygonsAndLines removes
     * it instead of clearOverlays.
     */
    public static Polygon addRedPolygon(AMap googleMap, ArrayList<com.amap.api.maps.model.LatLng> points) {
        Polygon poly = googleMap.addPolygon(new PolygonOptions()
                .addAll(points).strokeColor(0x77ff0000).strokeWidth(2)
                .fillColor(0x77ff0000));
        polygons.add(poly);
        return poly;
    }

    /**
     * The line is not recorded in yellowPolylines or any other list, so only the caller's
     * reference can remove it.
     */
    public static Polyline addYellowPolyline(AMap googleMap, ArrayList<com.amap.api.maps.model.LatLng> points) {
        PolylineOptions opts = new PolylineOptions();
        opts.color(0xffffff00).addAll(points).width(7);
        Polyline line = googleMap.addPolyline(opts);
        return line;
    }

    /**
     * First removes all vertex, edge and focus markers and the text labels, so the map then shows
     * exactly one marker per point.
     */
    public static void showVertexMarkers(ArrayList<com.amap.api.maps.model.LatLng> points, AMap mapView) {
        clearAllMarkersAndLabels();
        for (com.amap.api.maps.model.LatLng point : points) {
            addVertexMarker(point, R.drawable.vertice_normal, mapView);
        }
    }

    /**
     * Hides any tracked vertex marker whose position equals location exactly and shows all the
     * others. It then shows the focus marker for the given kind and hides the other one, so at
     * most one focus marker is visible.
     */
    public static void updateFocusMarkers(com.amap.api.maps.model.LatLng location, AMap mapView, boolean isVertex) {
        for (Marker marker : vertexMarkers) {
            com.amap.api.maps.model.LatLng pos = marker.getPosition();
            if (pos.equals(location)) {
                marker.setVisible(false);
            } else {
                marker.setVisible(true);
            }
        }
        if (isVertex) {
            if (focusVerticeMarker == null) {
                focusVerticeMarker = addIconMarker(location, R.drawable.vertice_focus, mapView);
            } else {
                focusVerticeMarker.setPosition(location);
                focusVerticeMarker.setVisible(true);
            }
            // On this branch focusPointMarker has not been made yet, so there is nothing to hide.
            if (focusPointMarker == null) return;
            focusPointMarker.setVisible(false);
        } else {
            if (focusPointMarker == null) {
                focusPointMarker = addIconMarker(location, R.drawable.point_focus, mapView);
            } else {
                focusPointMarker.setPosition(location);
                focusPointMarker.setVisible(true);
            }
            if (focusVerticeMarker == null) return;
            focusVerticeMarker.setVisible(false);
        }
    }

    /**
     * Places the shared previous-edge marker at the midpoint of the edge between index - 1 and
     * index; index 0 uses the last point instead.
     */
    public static Marker showPrevEdgeMidMarker(ArrayList<com.amap.api.maps.model.LatLng> points, int index, AMap mapView) {
        com.amap.api.maps.model.LatLng edgeStart;
        com.amap.api.maps.model.LatLng edgeEnd;
        if (index == 0) {
            edgeStart = points.get(points.size() - 1);
            edgeEnd = points.get(0);
        } else {
            edgeStart = points.get(index - 1);
            edgeEnd = points.get(index);
        }
        double lat = (edgeStart.latitude + edgeEnd.latitude) / 2;
        double lng = (edgeStart.longitude + edgeEnd.longitude) / 2;
        updatePrevEdgeMarker(new com.amap.api.maps.model.LatLng(lat, lng), mapView);
        return prevEdgeMarker;
    }

    /**
     * Created once through addVertexMarker, so it also sits in vertexMarkers; later calls only
     * move it.
     */
    private static void updatePrevEdgeMarker(com.amap.api.maps.model.LatLng pos, AMap mapView) {
        if (prevEdgeMarker == null) {
            prevEdgeMarker = addVertexMarker(pos, R.drawable.point_unfocus, mapView);
        } else {
            prevEdgeMarker.setPosition(pos);
        }
    }

    private static void updateNextEdgeMarker(com.amap.api.maps.model.LatLng pos, AMap mapView) {
        if (nextEdgeMarker == null) {
            nextEdgeMarker = addVertexMarker(pos, R.drawable.point_unfocus, mapView);
        } else {
            nextEdgeMarker.setPosition(pos);
        }
    }

    /**
     * Records the marker in vertexMarkers, which showVertexMarkers and clearAllMarkersAndLabels
     * rely on to remove it.
     */
    private static Marker addVertexMarker(com.amap.api.maps.model.LatLng location, int drw, AMap mapView) {
        MarkerOptions opts = new MarkerOptions();
        opts.anchor(0.5f, 0.5f);
        opts.position(location);
        opts.setFlat(true);
        opts.icon(BitmapDescriptorFactory.fromResource(drw));
        Marker marker = mapView.addMarker(opts);
        vertexMarkers.add(marker);
        return marker;
    }

    /**
     * Appends markers without clearing first, so calling it twice puts two markers on each point.
     */
    public static void showVerticesNormal(ArrayList<com.amap.api.maps.model.LatLng> points, AMap mapView) {
        for (com.amap.api.maps.model.LatLng point : points) {
            addVertexMarker(point, R.drawable.vertice_normal, mapView);
        }
    }

    /**
     * Draws a dotted yellow line through the points as given; a closed ring needs the first point
     * repeated at the end, as buildMinAreaRect does.
     */
    public static void drawDotted(AMap googleMap, List<com.amap.api.maps.model.LatLng> points) {
        PolylineOptions opts = new PolylineOptions();
        opts.color(0xffffff00).addAll(points).width(7).setDottedLine(true);
        Polyline line = googleMap.addPolyline(opts);
        dottedPolylines.add(line);
    }

    /**
     * Semi-transparent red polygon recorded in innerPolygons, so clearOverlays removes it.
     */
    public static Polygon addInnerPolygon(AMap googleMap, ArrayList<com.amap.api.maps.model.LatLng> points) {
        Polygon poly = googleMap.addPolygon(new PolygonOptions()
                .addAll(points).strokeColor(0x77ff0000).strokeWidth(2)
                .fillColor(0x77ff0000));
        innerPolygons.add(poly);
        return poly;
    }

    /**
     * Uses the same fillPoints buffer as addFillOverlay, but records the polygon in
     * innerFillOverlays for clearOverlays.
     */
    public static org.osmdroid.views.overlay.Polygon addInnerFillOverlay(MapView mapView, ArrayList<com.amap.api.maps.model.LatLng> points) {
        fillPoints.clear();
        for (com.amap.api.maps.model.LatLng latLng : points) {
            GeoPoint gp = new GeoPoint(latLng.latitude, latLng.longitude);
            fillPoints.add(gp);
        }
        org.osmdroid.views.overlay.Polygon poly = new org.osmdroid.views.overlay.Polygon();
        poly.setFillColor(0x77ff0000);
        poly.setStrokeColor(0x77ff0000);
        poly.setStrokeWidth(2.0f);
        poly.setPoints(fillPoints);
        mapView.getOverlayManager().add(poly);
        innerFillOverlays.add(poly);
        return poly;
    }

    public static void addDottedOverlayLine(MapView mapView, ArrayList<com.amap.api.maps.model.LatLng> points) {
        overlayPoints.clear();
        for (com.amap.api.maps.model.LatLng latLng : points) {
            GeoPoint gp = new GeoPoint(latLng.latitude, latLng.longitude);
            overlayPoints.add(gp);
        }
        org.osmdroid.views.overlay.Polyline polyline = new org.osmdroid.views.overlay.Polyline();
        polyline.setColor(0xffffff00);
        polyline.setWidth(7.0f);
        polyline.setPoints(overlayPoints);
        // Geodesic mode makes osmdroid draw each segment along a great circle instead of a
        // straight screen line.
        polyline.setGeodesic(true);
        mapView.getOverlayManager().add(polyline);
        dottedOverlayLines.add(polyline);
    }

    /**
     * Removes the earlier texts from the map, then writes the formatted area at the average of the
     * vertices and one length label per edge, including the closing edge.
     */
    public static void drawDistanceLabels(AMap mapView, Context ctx, ArrayList<com.amap.api.maps.model.LatLng> points, double area) {
        for (Text text : textLabels) {
            text.remove();
        }

        com.amap.api.maps.model.LatLng avg = FlightDisplayUtils.averageOfPoints(points);
        String areaStr = UnitUtils.formatArea(area, ctx);
        Text areaText = mapView.addText(new TextOptions()
                .text(areaStr)
                .backgroundColor(Color.parseColor("#F39800"))
                .fontSize(26)
                .fontColor(Color.parseColor("#FFFFFF"))
                .position(avg)
        );
        textLabels.add(areaText);

        for (int i = 0; i < points.size(); i++) {
            com.amap.api.maps.model.LatLng start;
            com.amap.api.maps.model.LatLng end;
            if (i == points.size() - 1) {
                start = points.get(i);
                end = points.get(0);
            } else {
                start = points.get(i);
                end = points.get(i + 1);
            }
            // AMap gives the straight-line distance in metres, and formatAltitude turns it into
            // the label text.
            float dist = AMapUtils.calculateLineDistance(start, end);
            String distStr = UnitUtils.formatAltitude(dist);

            double midLat = (start.latitude + end.latitude) / 2;
            double midLng = (start.longitude + end.longitude) / 2;
            com.amap.api.maps.model.LatLng mid = new com.amap.api.maps.model.LatLng(midLat, midLng);

            // Halfway between the edge midpoint and its end, which is three quarters of the way
            // from start. Example: latitudes 0 and 4 give a midpoint of 2 and a label at 3.
            double labelLat = (mid.latitude + end.latitude) / 2;
            double labelLng = (mid.longitude + end.longitude) / 2;
            com.amap.api.maps.model.LatLng labelPos = new com.amap.api.maps.model.LatLng(labelLat, labelLng);

            Text distText = mapView.addText(new TextOptions()
                    .text(distStr)
                    .backgroundColor(Color.parseColor("#F39800"))
                    .fontSize(26)
                    .fontColor(Color.parseColor("#FFFFFF"))
                    .position(labelPos)
            );
            textLabels.add(distText);
        }
    }

    /**
     * Projects each vertex to Mercator x and y and returns what Polygon2.isSimple reports for
     * those projected vertices.
     */
    public static boolean isValidPolygon(ArrayList<com.amap.api.maps.model.LatLng> points) {
        LinkedList<Point> vertices = new LinkedList<>();
        for (com.amap.api.maps.model.LatLng point : points) {
            double x = MercatorProjection.longitudeToMercatorX(point.longitude);
            double y = MercatorProjection.latitudeToMercatorY(point.latitude);
            vertices.add(new Point(x, y));
        }
        Polygon2 p = new Polygon2(vertices);
        boolean isSimple = p.isSimple();
        return isSimple;
    }

    /**
     * Removes the tracked green and red polygons and the blue and yellow lines from the map, then
     * empties their lists.
     */
    public static void clearPolygonsAndLines() {
        for (Polygon poly : polygons) {
            poly.remove();
        }
        for (Polyline pl : bluePolylines) {
            pl.remove();
        }
        for (Polyline pl : yellowPolylines) {
            pl.remove();
        }
        polygons.clear();
        bluePolylines.clear();
        yellowPolylines.clear();
    }

    /**
     * Removes every marker in vertexMarkers, both focus markers and all text labels; number labels
     * and osmdroid markers are left alone.
     */
    public static void clearAllMarkersAndLabels() {
        for (Marker marker : vertexMarkers) {
            marker.remove();
        }
        vertexMarkers.clear();
        // prevEdgeMarker and nextEdgeMarker were removed above with the vertex markers, so their
        // cached references are dropped too.
        prevEdgeMarker = null;
        nextEdgeMarker = null;
        if (focusVerticeMarker != null) {
            focusVerticeMarker.remove();
            focusVerticeMarker = null;
        }
        if (focusPointMarker != null) {
            focusPointMarker.remove();
            focusPointMarker = null;
        }
        for (Text text : textLabels) {
            text.remove();
        }
        textLabels.clear();
    }

    /**
     * The AMap lists are always cleared. The osmdroid lists are cleared only when mapView is
     * non-null, so passing null leaves them tracked for a later call.
     */
    public static void clearOverlays(MapView mapView) {
        for (Polygon poly : innerPolygons) {
            poly.remove();
        }
        for (Polyline pl : dottedPolylines) {
            pl.remove();
        }
        dottedPolylines.clear();
        innerPolygons.clear();
        if (mapView != null) {
            for (org.osmdroid.views.overlay.Polyline line : dottedOverlayLines) {
                mapView.getOverlayManager().remove(line);
            }
            for (org.osmdroid.views.overlay.Polygon poly : innerFillOverlays) {
                mapView.getOverlayManager().remove(poly);
            }
            dottedOverlayLines.clear();
            innerFillOverlays.clear();
        }
    }

    /**
     * Removes the osmdroid number labels and restarts the shared numbering at 1 for the next
     * label.
     */
    public static void clearMarkerOverlays(MapView mapView) {
        for (org.osmdroid.views.overlay.Marker marker : osmMarkers) {
            mapView.getOverlayManager().remove(marker);
        }
        osmMarkers.clear();
        labelCounter = 0;
    }

    /**
     * Removes the AMap number labels and also resets the counter that osmdroid labels share.
     */
    public static void clearLabelMarkers() {
        for (Marker marker : labelMarkers) {
            marker.remove();
        }
        labelMarkers.clear();
        labelCounter = 0;
    }

    /**
     * Removes the texts from the map, but the list keeps its references until
     * clearAllMarkersAndLabels empties it.
     */
    public static void clearTextLabels() {
        for (Text text : textLabels) {
            text.remove();
        }
    }

    public static void clearFillOverlays(MapView mapView) {
        for (org.osmdroid.views.overlay.Polygon poly : fillOverlays) {
            mapView.getOverlayManager().remove(poly);
        }
        for (org.osmdroid.views.overlay.Polyline line : blueOverlayLines) {
            mapView.getOverlayManager().remove(line);
        }
        fillOverlays.clear();
        blueOverlayLines.clear();
        // Redraws the map so the removed overlays disappear from the view.
        mapView.invalidate();
    }
}
