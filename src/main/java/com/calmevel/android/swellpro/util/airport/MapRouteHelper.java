/*
 * Draws, moves and clears polygon-editing overlays on a map, and does the flat-plane geometry
 * behind them. The geometry turns LatLng points into meter offsets around a reference point with
 * latLngToMeters. It then works on those offsets: area, the OpenCV minimum-area rectangle, edge
 * offsetting and fixed shifts. metersToLatLng turns the results back into LatLng points. Most
 * overlays are recorded in static lists or fields, and matching clear methods remove each group:
 * vertex and midpoint markers, focus markers, number markers, distance labels, fills with blue
 * lines, and outlines with yellow lines. All state is static, so a list returned from shared
 * storage is emptied by the next call of the same method.
 */
package com.calmevel.android.swellpro.util.airport;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.geo2.MercatorProjection;
import com.calmevel.android.swellpro.geo.shape.Point;
import com.calmevel.android.swellpro.geo.shape.Polygon2;
import com.calmevel.android.swellpro.util.FlightDisplayUtils;
import com.calmevel.android.swellpro.util.SphericalGeometry;
import com.calmevel.android.swellpro.util.UnitUtils;
import com.calmevel.android.swellpro.view.DistanceMarkerView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.opencv.imgproc.Imgproc;

/**
 * 航线绘制助手类，提供地图航线相关的绘制和计算功能
 */
public class MapRouteHelper {
    /**
     * Single reused marker for the midpoint placed by addMidpointMarkerAlt; it is also stored in
     * vertexMarkers, so clearAll removes it and sets this back to null.
     */
    private static Marker firstUnfocusMarker;
    /**
     * Scratch lists for computeOffsetPolygon, cleared at the start of every call; resultPoints is
     * the list that call returns, so every caller gets the same object, refilled by the next call.
     */
    private static ArrayList<org.britevel.core.helpers.coordinates.Coord2D> offsetPoints = new ArrayList<>();
    private static ArrayList<org.britevel.core.helpers.coordinates.Coord2D> localCoords = new ArrayList<>();
    private static ArrayList<org.britevel.core.helpers.coordinates.Coord2D> offsetVectors = new ArrayList<>();
    private static ArrayList<org.britevel.core.helpers.coordinates.Coord2D> normalizedVectors = new ArrayList<>();
    private static ArrayList<LatLng> resultPoints = new ArrayList<>();

    /**
     * 以 origin 为公共顶点的三角形有向面积的两倍（近似平方米）
     */
    private static double signedTriangleArea(LatLng origin, LatLng point1, LatLng point2) {
        // latStep and lngStep are the spherical lengths of one degree of latitude and of longitude
        // at origin, so the cross product in degrees is scaled to square meters. Example: origin
        // (0,0), point1 (1,0), point2 (0,1) gives 1·1 − 0·0 = 1 times both steps; swapping point1
        // and point2 flips the sign.
        double latStep = SphericalGeometry.distanceBetween(origin, new LatLng(origin.latitude - 1.0, origin.longitude));
        double lngStep = SphericalGeometry.distanceBetween(origin, new LatLng(origin.latitude, origin.longitude - 1.0));
        return ((point1.latitude - origin.latitude) * (point2.longitude - origin.longitude) - (point1.longitude - origin.longitude) * (point2.latitude - origin.latitude)) * latStep * lngStep;
    }

    /**
     * Fans triangles out from vertex 0 and sums their signed areas, so for a simple polygon the
     * parts of opposite sign cancel, and taking the absolute value makes the winding order
     * irrelevant. Halving turns the doubled triangle areas into the area. Fewer than three
     * vertices skip the loop and give 0.
     */
    public static double polygonArea(ArrayList<LatLng> vertices) {
        int vertexCount = vertices.size();
        double totalArea = 0.0;
        for (int i = 1; i < vertexCount - 1; i++) {
            LatLng baseVertex = vertices.get(0);
            LatLng currentVertex = vertices.get(i);
            LatLng nextVertex = vertices.get(i + 1);
            totalArea += signedTriangleArea(baseVertex, currentVertex, nextVertex);
        }
        return Math.abs(totalArea) * 0.5;
    }

    /**
     * Measures the view with UNSPECIFIED specs so it takes its natural size, lays it out at that
     * size, renders it into its drawing cache and returns the view's drawing-cache bitmap.
     */
    public static Bitmap viewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap drawingCache = view.getDrawingCache();
        return drawingCache;
    }

    /**
     * Degrees-to-meters factor read only by metersToLatLng; it has the same value as
     * earthRadiusMeters, which lets metersToLatLng undo latLngToMeters for the same origin.
     */
    private static double earthRadius = 111319.5;

    /**
     * getX is divided by the factor to give a latitude change, and getY by the factor times
     * cos(origin latitude) to give a longitude change; both are added to origin. The constant
     * converts degrees to radians for Math.cos. At an origin latitude of 60° the cosine is 0.5, so
     * getY = 55.66 m adds about 0.001° of longitude.
     */
    public static LatLng metersToLatLng(org.britevel.core.helpers.coordinates.Coord2D metersOffset, LatLng origin) {
        double lngRadius = Math.cos(origin.latitude * 0.017453292519943295) * earthRadius;
        double newLat = metersOffset.getX() / earthRadius + origin.latitude;
        double newLng = metersOffset.getY() / lngRadius + origin.longitude;
        return new LatLng(newLat, newLng);
    }

    /**
     * Renders the number as centered 10 sp text on the marker drawable; returns null whenever
     * viewToIcon cannot build the bitmap.
     */
    public static BitmapDescriptor createNumberIcon(int number,
                                                    Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        String text = "" + number;
        textView.setText(text);
        float textSize = 10;
        textView.setTextSize(textSize);
        // Padding is in pixels and only at the bottom, so the centered number is kept clear of the
        // lowest 29 px of the marker background.
        textView.setPadding(0, 0, 0, 29);
        textView.setBackgroundResource(R.drawable.marker);
        return viewToIcon(textView, context);
    }

    /**
     * Converts the label view directly through viewToBitmap, without the FrameLayout wrapper and
     * catch-all of viewToIcon, so anything thrown while rendering reaches the caller.
     */
    public static BitmapDescriptor createDistanceIcon(Context context,
                                                      String distanceText) {
        DistanceMarkerView marker = new DistanceMarkerView(context);
        marker.setDistanceText(distanceText);
        Bitmap bitmap = MapRouteHelper.viewToBitmap(marker);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Wraps view in a new FrameLayout with its drawing cache enabled, then rasterizes the wrapper.
     * Returns null when context is null or when anything thrown is caught and discarded; a view
     * that already has a parent makes addView throw, which also ends in null.
     */
    public static BitmapDescriptor viewToIcon(View view, Context context) {
        BitmapDescriptor icon = null;
        try {
            if (context != null) {
                FrameLayout frameLayout = new FrameLayout(context);
                frameLayout.addView(view);
                frameLayout.setDrawingCacheEnabled(true);
                Bitmap bitmap = viewToBitmap(frameLayout);
                icon = BitmapDescriptorFactory.fromBitmap(bitmap);
            }
        } catch (Throwable e) {
        }
        return icon;
    }

    /**
     * Lazily created focus markers for focusVertex; at most one of the two is visible after each
     * call, and clearAll removes both through these fields because they are in no list.
     */
    private static Marker focusVertexMarker;
    private static Marker focusPointMarker;
    /**
     * Markers from addNumberMarker; clearNumberMarkers removes them and resets markerIndex.
     */
    private static ArrayList<Marker> numberMarkers = new ArrayList<>();
    /**
     * Single reused midpoint marker moved by addMidpointMarker.
     */
    private static Marker secondUnfocusMarker;
    /**
     * Holds polygons from both addFillPolygon and addPolygonOverlay; clearFillAndLines removes
     * them together with bluePolylines.
     */
    private static ArrayList<Polygon> fillPolygons =
            new ArrayList<>();
    private static ArrayList<Polyline> bluePolylines = new ArrayList<>();
    private static ArrayList<Polyline> yellowPolylines = new ArrayList<>();
    /**
     * Last number handed out; it is incremented before use, so the first number marker shows 1.
     */
    private static int markerIndex = 0;

    /**
     * 添加图标标记
     *
     * @param position 标记位置
     * @param iconResId 图标资源ID
     * @param googleMap 地图实例
     * @return 创建的标记对象
     */
    private static Marker addIconMarker(LatLng position, int iconResId, GoogleMap googleMap) {
        // Centered flat marker that is recorded in no list, so the caller must keep it, as
        // focusVertex does in its own fields.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.position(position);
        markerOptions.flat(true);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(iconResId));
        return googleMap.addMarker(markerOptions);
    }

    public static Marker addNumberMarker(LatLng position,
                                         GoogleMap googleMap, Context context) {
        // The counter is shared by all number markers and only clearNumberMarkers resets it, so
        // numbers keep rising across calls until then.
        markerIndex++;
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(position).draggable(false);
        BitmapDescriptor icon = createNumberIcon(markerIndex, context);
        markerOptions.icon(icon);
        Marker marker = googleMap.addMarker(markerOptions);
        numberMarkers.add(marker);
        return marker;
    }


    public static Marker addMidpointMarker(ArrayList<LatLng> vertices,
                                           int index, GoogleMap googleMap) {
        LatLng startPoint;
        LatLng endPoint;
        // Uses the edge from vertex index to index+1, or the closing edge to vertex 0 for the last
        // index. With four vertices, index 3 gives the midpoint of vertices 3 and 0 and index 1
        // that of 1 and 2. The midpoint is a plain average of latitude and longitude.
        if (index == vertices.size() - 1) {
            startPoint = vertices.get(0);
            endPoint = vertices.get(vertices.size() - 1);
        } else {
            startPoint = vertices.get(index + 1);
            endPoint = vertices.get(index);
        }
        double midLat = (startPoint.latitude + endPoint.latitude) / 2;
        double midLon = (startPoint.longitude + endPoint.longitude) / 2;
        LatLng midPoint = new LatLng(midLat, midLon);
        updateSecondPointMarker(midPoint, googleMap);

        // Returns the one shared marker, which later calls move instead of re-creating it.
        return secondUnfocusMarker;
    }

    private static void updateSecondPointMarker(LatLng position,
                                                GoogleMap googleMap) {
        if (secondUnfocusMarker == null) {
            // This marker also goes into vertexMarkers, so clearAll removes it from the map and
            // resets it.
            secondUnfocusMarker = addIconMarkerToList(position, R.drawable.point_unfocus, googleMap);
        } else {
            secondUnfocusMarker.setPosition(position);
        }
    }



    public static Polygon addFillPolygon(GoogleMap googleMap,
            ArrayList<LatLng> fillPoints) {
        // Green outline, 2 px wide, with a translucent yellow fill (alpha 0x77 in ARGB); tracked
        // in fillPolygons for clearFillAndLines.
        Polygon fillPolygon = googleMap.addPolygon(new PolygonOptions().addAll(fillPoints).strokeColor(Color.GREEN).strokeWidth(2.0f).fillColor(0x77FFFF00));
        fillPolygons.add(fillPolygon);
        return fillPolygon;
    }

    /**
     * 将顶点转换为 OpenCV 计算出的旋转矩形的四个角，绘制轮廓，并返回偏移 -10 米后首尾闭合的折线点
     */
    public static ArrayList<LatLng> drawConvexHullOutline(GoogleMap googleMap,
            int polygonSides, ArrayList<LatLng> polygonVertices) {
        // Vertex 0 is the origin for converting both ways; it has to be read here because
        // polygonVertices is cleared before the corners are converted back.
        LatLng referencePoint = polygonVertices.get(0);


        // Only the first polygonSides vertices go into the OpenCV point set, so polygonSides must
        // not exceed the list size.
        org.opencv.core.Point[] tempPoints = new org.opencv.core.Point[polygonSides];
        for (int i = 0; i < polygonSides; i++) {
            org.britevel.core.helpers.coordinates.Coord2D metersPoint =
                    latLngToMeters(polygonVertices.get(i), referencePoint);
            tempPoints[i] = new org.opencv.core.Point(metersPoint.getLat(), metersPoint.getLng());
        }



        org.opencv.core.MatOfPoint2f mgOfPoin2 = new org.opencv.core.MatOfPoint2f(tempPoints);
        // minAreaRect returns the smallest-area rotated rectangle enclosing the points, and
        // points() writes its four corners into the array.
        org.opencv.core.RotatedRect mop = Imgproc.minAreaRect(mgOfPoin2);
        org.opencv.core.Point[] convexPoints = new org.opencv.core.Point[4];
        mop.points(convexPoints);
        // The caller's list is overwritten in place with the four rectangle corners, so after the
        // call it holds the rectangle instead of the original vertices.
        polygonVertices.clear();
        for (org.opencv.core.Point point : convexPoints) {
            org.britevel.core.helpers.coordinates.Coord2D v = new org.britevel.core.helpers.coordinates.Coord2D(point.x, point.y);
            LatLng convexPoint = metersToLatLng(v, referencePoint);
            polygonVertices.add(convexPoint);
        }
        // Tracked in outlinePolygons and removed by clearOffsetOverlays.
        addOutlinePolygon(googleMap, polygonVertices);

        ArrayList<LatLng> polygonPoints;
        // The list returned here is the shared resultPoints of computeOffsetPolygon; appending the
        // first point closes the ring inside that shared list, and the next computeOffsetPolygon
        // call empties it.
        polygonPoints = computeOffsetPolygon(polygonVertices, -10);
        polygonPoints.add(polygonPoints.get(0));
        // Drawn as a yellow geodesic line tracked in yellowPolylines.
        drawPolyline(googleMap, polygonPoints);

        return polygonPoints;
    }


    /**
     * 将多边形各边按给定距离（米）平移，返回新的顶点；结果列表为共享的静态列表
     */
    public static ArrayList<LatLng> computeOffsetPolygon(ArrayList<LatLng> polygonVertices, double offsetDistance) {
        // Clearing all five scratch lists first also empties any list that an earlier call
        // returned.
        localCoords.clear();
        offsetVectors.clear();
        normalizedVectors.clear();
        offsetPoints.clear();
        resultPoints.clear();
        // Vertices become meter offsets around vertex 0, so vertex 0 is always (0,0).
        for (int i = 0; i < polygonVertices.size(); i++) {
            double ii = latLngToMeters(polygonVertices.get(i), polygonVertices.get(0)).getX();
            double ij = latLngToMeters(polygonVertices.get(i), polygonVertices.get(0)).getY();
            org.britevel.core.helpers.coordinates.Coord2D localCoordinate = new org.britevel.core.helpers.coordinates.Coord2D(ii, ij);
            localCoords.add(localCoordinate);
        }
        // Edge i runs from vertex i to vertex i+1 and the last edge wraps to vertex 0. An input
        // that repeats its first vertex at the end therefore gets a zero-length closing edge.
        for (int i = 0; i < localCoords.size(); i++) {
            ArrayList<org.britevel.core.helpers.coordinates.Coord2D> offsetVector = offsetVectors;
            int targetVectorIndex = (i == localCoords.size() - 1) ? 0 : i + 1;
            offsetVector.add(subtractVector(localCoords.get(targetVectorIndex), localCoords.get(i)));
        }
        // Each edge is scaled by 1/length to a unit direction; a zero-length edge gives 0 ×
        // infinity, so its components are NaN.
        for (int i = 0; i < offsetVectors.size(); i++) {
            normalizedVectors.add(scaleVector(offsetVectors.get(i), (double) 1 / Math.sqrt(dotProduct(
                    offsetVectors.get(i),
                    offsetVectors.get(i)))));
        }
        int polygonSideIndex = localCoords.size();
        for (int i = 0; i < polygonSideIndex; i++) {
            double scale;
            int prev;
            if (i == 0) {
                prev = polygonSideIndex - 1;
            } else {
                prev = i - 1;
            }
            // New vertex i is where its two neighboring edge lines meet after each is shifted by
            // offsetDistance: vertex i plus (n_i − n_prev) · d / cross(n_prev, n_i). For the
            // square (0,0),(1,0),(1,1),(0,1) and d = −10, vertex 0 has n_prev = (0,−1) and n_i =
            // (1,0), and the cross product is 1. It moves by (1,1)·(−10) to (−10,−10), away from
            // the square; listing the corners in reverse order, or flipping the sign, moves it
            // inward.
            scale = offsetDistance / (crossProduct(normalizedVectors.get(prev), normalizedVectors.get(i)));

            // Parallel neighboring edges make the cross product 0, so the scale becomes infinite
            // and the point cannot be placed.
            org.britevel.core.helpers.coordinates.Coord2D subtractVectorResult = subtractVector(normalizedVectors.get(i),
                    normalizedVectors.get(prev));

            org.britevel.core.helpers.coordinates.Coord2D scaleVectorResult = scaleVector(subtractVectorResult, scale);

            org.britevel.core.helpers.coordinates.Coord2D addVectorResult = addVector(localCoords.get(i),
                    scaleVectorResult);
            offsetPoints.add(addVectorResult);
        }
        for (int i = 0; i < offsetPoints.size(); i++) {
            LatLng offsetLatLng = metersToLatLng(offsetPoints.get(i), polygonVertices.get(0));
            // Points with NaN in either coordinate are dropped, so the result can be shorter than
            // the input and its indexes no longer line up with the input vertices.
            if (!Double.isNaN(offsetLatLng.latitude) && !Double.isNaN(offsetLatLng.longitude)) {
                resultPoints.add(offsetLatLng);
            }
        }

        return resultPoints;
    }

    /**
     * Result list of computeParallelLine, cleared and refilled on each call.
     */
    private static ArrayList<LatLng> offsetLatLngs = new ArrayList<>();

    /**
     * 按方向（0、1、2 或其他）把所有点平移一个固定量
     */
    public static ArrayList<LatLng> computeParallelLine(ArrayList<LatLng> polygonVertices,
            int distance) {
        offsetLatLngs.clear();
        LatLng latP1 = polygonVertices.get(0);
        LatLng latP2 = polygonVertices.get(1);
        org.britevel.core.helpers.coordinates.Coord2D coordinateP2 = latLngToMeters(latP2, latP1);
        org.britevel.core.helpers.coordinates.Coord2D coordinateP1 = latLngToMeters(latP1, latP1);
        // distance2LatLng is the spherical distance from vertex 0 to vertex 1, and distanceP1P2 is
        // the flat distance between their local offsets; coordinateP1 is always (0,0). Their ratio
        // times 0.5 is the shift in meters: when both distances are 100 m the shift is 0.5 m. If
        // the first two vertices are identical, the ratio is 0/0 and the shift is NaN.
        double distance2LatLng = SphericalGeometry.distanceBetween(latP1, latP2);
        double distanceP1P2 = Math.abs(Math.sqrt((coordinateP1.getLat() - coordinateP2.getLat())
                * (coordinateP1.getLat() - coordinateP2.getLat())
                + (coordinateP1.getLng() - coordinateP2.getLng()) * (coordinateP1.getLng() - coordinateP2.getLng())));
        double scaleFactor = distanceP1P2 / distance2LatLng * 0.5;
        for (LatLng latLng : polygonVertices) {
            org.britevel.core.helpers.coordinates.Coord2D offsetPoint = latLngToMeters(latLng, latP1);
            Log.d("fuck", "年前=" + offsetPoint.toString());
            double offsetX = offsetPoint.getLat();
            double offsetY = offsetPoint.getLng();
            // The distance argument picks a direction, not a size: 0 adds the shift to the getLng
            // component, 1 subtracts it there, 2 subtracts it from the getLat component, and any
            // other value adds it to the getLat component.
            if (distance == 0) {
                offsetY += scaleFactor;
            } else if (distance == 1) {
                offsetY -= scaleFactor;
            } else if (distance == 2) {
                offsetX -= scaleFactor;
            } else {
                offsetX += scaleFactor;
            }
            org.britevel.core.helpers.coordinates.Coord2D modifiedPoint = new org.britevel.core.helpers.coordinates.Coord2D(offsetX, offsetY);
            Log.d("fuck", "年后=" + modifiedPoint.toString());
            // Every point, vertex 0 included, gets the same shift, so the shape is translated
            // without changing its form, with vertex 0 as the origin in both conversions.
            LatLng finalPoint = metersToLatLng(modifiedPoint, latP1);
            offsetLatLngs.add(finalPoint);
        }
        return offsetLatLngs;
    }



    /**
     * Outer result list of computeParallelLines, cleared on each call; the inner lists are created
     * fresh every time.
     */
    private static ArrayList<ArrayList<LatLng>> offsetGroups = new ArrayList<>();

    public static ArrayList<ArrayList<LatLng>> computeParallelLines(
            ArrayList<LatLng> polygonVertices, ArrayList<ArrayList<LatLng>> measurementJsonArray,
            int distance) {
        offsetGroups.clear();
        LatLng latP1 = polygonVertices.get(0);
        LatLng latP2 = polygonVertices.get(1);
        org.britevel.core.helpers.coordinates.Coord2D coordinateP2 = latLngToMeters(latP2, latP1);
        org.britevel.core.helpers.coordinates.Coord2D coordinateP1 = latLngToMeters(latP1, latP1);
        double distance2LatLng = SphericalGeometry.distanceBetween(latP1, latP2);
        double distanceP1P2 = Math.abs(Math.sqrt((coordinateP1.getLat() - coordinateP2.getLat())
                * (coordinateP1.getLat() - coordinateP2.getLat())
                + (coordinateP1.getLng() - coordinateP2.getLng()) * (coordinateP1.getLng() - coordinateP2.getLng())));
        // Shift size and direction come from polygonVertices exactly as in computeParallelLine,
        // but they are applied to every group in measurementJsonArray, using vertex 0 of
        // polygonVertices as the origin.
        double scaleFactor = distanceP1P2 / distance2LatLng * 0.5;
        for (ArrayList<LatLng> polygonVertices2 : measurementJsonArray) {
            ArrayList<LatLng> offsetLatLngs = new ArrayList<>();
            for (LatLng latLng : polygonVertices2) {
                org.britevel.core.helpers.coordinates.Coord2D offsetPoint = latLngToMeters(latLng, latP1);
                Log.d("fuck", "年前=" + offsetPoint.toString());
                double offsetX = offsetPoint.getLat();
                double offsetY = offsetPoint.getLng();
                if (distance == 0) {
                    offsetY += scaleFactor;
                } else if (distance == 1) {
                    offsetY -= scaleFactor;
                } else if (distance == 2) {
                    offsetX -= scaleFactor;
                } else {
                    offsetX += scaleFactor;
                }
                org.britevel.core.helpers.coordinates.Coord2D modifiedPoint = new org.britevel.core.helpers.coordinates.Coord2D(offsetX, offsetY);
                Log.d("fuck", "年后=" + modifiedPoint.toString());
                LatLng finalPoint = metersToLatLng(modifiedPoint, latP1);
                offsetLatLngs.add(finalPoint);
            }
            offsetGroups.add(offsetLatLngs);
        }
        return offsetGroups;
    }

    /**
     * Degrees-to-meters factor read only by latLngToMeters.
     */
    private static double earthRadiusMeters = 111319.5;

    /**
     * Flat approximation around origin: the latitude change times the factor gives the first
     * component, and the longitude change times the factor times cos(origin latitude) gives the
     * second. At origin latitude 60°, a point 0.001° north and 0.001° east maps to about (111.3,
     * 55.7) m.
     */
    public static org.britevel.core.helpers.coordinates.Coord2D latLngToMeters(LatLng coord, LatLng origin) {
        double cosLatitude = Math.cos(origin.latitude * 0.017453292519943295);
        double lngMeters = cosLatitude * earthRadiusMeters;
        double latMeters = earthRadiusMeters;
        double deltaLat = coord.latitude - origin.latitude;
        double deltaLng = coord.longitude - origin.longitude;
        return new org.britevel.core.helpers.coordinates.Coord2D(latMeters * deltaLat, lngMeters * deltaLng);
    }

    private static org.britevel.core.helpers.coordinates.Coord2D scaleVector(org.britevel.core.helpers.coordinates.Coord2D vector, double scalar) {
        return new org.britevel.core.helpers.coordinates.Coord2D(vector.getLat() * scalar, vector.getLng() * scalar);
    }

    private static org.britevel.core.helpers.coordinates.Coord2D addVector(org.britevel.core.helpers.coordinates.Coord2D v1, org.britevel.core.helpers.coordinates.Coord2D v2) {
        return new org.britevel.core.helpers.coordinates.Coord2D(v1.getLat() + v2.getLat(), v1.getLng() + v2.getLng());
    }

    /**
     * Removes everything in fillPolygons and bluePolylines and empties both lists; markers,
     * outlines and yellow lines stay on the map.
     */
    public static void clearFillAndLines() {
        for (Polygon fill : fillPolygons) {
            fill.remove();
        }
        for (Polyline blueLine : bluePolylines) {
            blueLine.remove();
        }
        fillPolygons.clear();
        bluePolylines.clear();
    }


    /**
     * Area and edge-length labels from showDistanceLabels; clearAll removes them and empties this
     * list.
     */
    private static List<Marker> distanceMarkers = new ArrayList<>();

    public static void showDistanceLabels(GoogleMap googleMap, Context activity,
            ArrayList<LatLng> polygonVertices2, double area) {
        // Old labels are removed from the map first, but the list is not emptied here, so it keeps
        // the removed markers until clearAll runs.
        for (Marker distanceMarker : distanceMarkers) {
            distanceMarker.remove();
        }
        // The center label shows the passed-in area, formatted by UnitUtils, at the centroid from
        // FlightDisplayUtils; the area is not computed from the vertices here.
        LatLng centroidLatLng = FlightDisplayUtils.polygonCentroid(polygonVertices2);
        String formattedArea = UnitUtils.formatArea(area, activity);
        MarkerOptions centerMarkerOptions = new MarkerOptions();
        centerMarkerOptions.draggable(false)
                .icon(createDistanceIcon(activity, formattedArea))
                .position(centroidLatLng);
        Marker centerMarker = googleMap.addMarker(centerMarkerOptions);
        distanceMarkers.add(centerMarker);
        for (int i = 0; i < polygonVertices2.size(); i++) {
            LatLng start;
            LatLng end;
            // Edges wrap around to vertex 0, so n vertices give n edge labels plus the center
            // label.
            if (i == polygonVertices2.size() - 1) {
                start = polygonVertices2.get(i);
                end = polygonVertices2.get(0);
            } else {
                start = polygonVertices2.get(i);
                end = polygonVertices2.get(i + 1);
            }
            double distance = SphericalGeometry.distanceBetween(start, end);
            // String.format uses the default locale, so the decimal separator follows the device
            // setting; the value is shown with one decimal and an m suffix.
            String distanceText = String.format("%.1fm", distance);
            MarkerOptions markerOptions = new MarkerOptions();
            LatLng midpoint = new LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2);
            // The label sits three quarters of the way from start to end: the midpoint is averaged
            // again with end. For latitudes 0 and 4 the midpoint is 2 and the label goes at 3.
            LatLng markerPosition =
                    new LatLng((midpoint.latitude + end.latitude) / 2, (midpoint.longitude + end.longitude) / 2);
            markerOptions.draggable(false).icon(createDistanceIcon(activity, distanceText))
                    .position(markerPosition);

            Marker marker = googleMap.addMarker(markerOptions);
            distanceMarkers.add(marker);
        }
    }


    /**
     * Geodesic yellow line, 7 px wide, recorded in yellowPolylines so clearOffsetOverlays removes
     * it.
     */
    public static void drawPolyline(GoogleMap googleMap,
            List<LatLng> polylinePoints) {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.YELLOW).addAll(polylinePoints).width(7.0f).geodesic(true);
        Polyline line = googleMap.addPolyline(polylineOptions);
        yellowPolylines.add(line);
    }



    /**
     * Creates the shared marker on first use through addIconMarkerToList, so it is also in
     * vertexMarkers and clearAll removes it; later calls only move it.
     */
    private static void updateFirstPointMarker(LatLng position,
                                               GoogleMap googleMap) {
        if (firstUnfocusMarker == null) {
            firstUnfocusMarker = addIconMarkerToList(position, R.drawable.point_unfocus, googleMap);
        } else {
            firstUnfocusMarker.setPosition(position);

        }
    }

    public static void focusVertex(LatLng position, GoogleMap googleMap,
            boolean isVertex) {
        // Any marker in vertexMarkers at the focus position is hidden while the focus icon is
        // drawn there, and all the others are shown again. LatLng equality is exact, so only a
        // marker with the same coordinate values is hidden. The two midpoint markers are in this
        // list too and are handled the same way.
        for (Marker vertexMarker : vertexMarkers) {
            if (vertexMarker.getPosition().equals(position)) {
                vertexMarker.setVisible(false);
            } else {
                vertexMarker.setVisible(true);
            }
        }
        // isVertex picks vertice_focus or point_focus. The chosen marker is created lazily, or
        // moved and shown, and the other one is hidden if it exists.
        if (isVertex) {
            if (focusVertexMarker == null) {
                focusVertexMarker = addIconMarker(position, R.drawable.vertice_focus, googleMap);
            } else {
                focusVertexMarker.setPosition(position);
                focusVertexMarker.setVisible(true);
            }
            if (focusPointMarker != null) {
                focusPointMarker.setVisible(false);

            }
        } else {
            if (focusPointMarker == null) {
                focusPointMarker = addIconMarker(position, R.drawable.point_focus, googleMap);
            } else {
                focusPointMarker.setPosition(position);
                focusPointMarker.setVisible(true);
            }
            if (focusVertexMarker != null) {
                focusVertexMarker.setVisible(false);
            }
        }
    }

    /**
     * Vertex markers plus both shared midpoint markers, all added through addIconMarkerToList;
     * focusVertex toggles their visibility and clearAll removes them.
     */
    private static ArrayList<Marker> vertexMarkers =
            new ArrayList<>();

    public static void drawVertices(ArrayList<LatLng> measurementJsonArray,
            GoogleMap googleMap) {
        // clearAll runs first, so drawing vertices also removes midpoint, focus and distance-label
        // markers, while number markers, polygons and polylines stay.
        clearAll();
        for (LatLng vertex : measurementJsonArray) {
            addIconMarkerToList(vertex, R.drawable.vertice_normal, googleMap);
        }
    }

    /**
     * 追加顶点标记，不清除已有标记
     */
    public static void addVertices(ArrayList<LatLng> vertices,
            GoogleMap googleMap) {
        for (LatLng vertex : vertices) {
            addIconMarkerToList(vertex, R.drawable.vertice_normal, googleMap);
        }
    }

    /**
     * Called with the same vector twice in computeOffsetPolygon to get a squared edge length.
     */
    private static double dotProduct(org.britevel.core.helpers.coordinates.Coord2D v1, org.britevel.core.helpers.coordinates.Coord2D v2) {

        return v1.getLat() * v2.getLat() + v1.getLng() * v2.getLng();


    }

    /**
     * Same centered flat marker as addIconMarker, but recorded in vertexMarkers, so clearAll
     * removes it and focusVertex can hide it.
     */
    private static Marker addIconMarkerToList(LatLng position,
            int iconResId, GoogleMap googleMap) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.position(position);
        markerOptions.flat(true);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(iconResId));
        Marker marker = googleMap.addMarker(markerOptions);
        vertexMarkers.add(marker);
        return marker;
    }

    public static Marker addMidpointMarkerAlt(
            ArrayList<LatLng> polygonVertices, int vertexIndex,
            GoogleMap googleMap) {
        LatLng startPoint;
        LatLng endPoint;
        // Uses the edge that ends at vertexIndex: it starts at vertexIndex−1, or at the last
        // vertex when vertexIndex is 0. With four vertices, index 0 gives the midpoint of vertices
        // 3 and 0. Called with the same index as addMidpointMarker, the two shared markers sit on
        // the edges before and after that vertex.
        if (vertexIndex == 0) {
            startPoint = polygonVertices.get(polygonVertices.size() - 1);
            endPoint = polygonVertices.get(0);
        } else {
            startPoint = polygonVertices.get(vertexIndex - 1);
            endPoint = polygonVertices.get(vertexIndex);
        }
        double midLat = (startPoint.latitude + endPoint.latitude) / 2;
        double midLon = (startPoint.longitude + endPoint.longitude) / 2;
        LatLng midPoint = new LatLng(midLat, midLon);
        updateFirstPointMarker(midPoint, googleMap);

        return firstUnfocusMarker;
    }

    public static Polygon addPolygonOverlay(GoogleMap googleMap,
            ArrayList<LatLng> polygonVertices) {
        // Translucent red stroke and fill (alpha 0x77), recorded in fillPolygons, so
        // clearFillAndLines removes it rather than clearOffsetOverlays.
        Polygon polygon = googleMap.addPolygon(new PolygonOptions().addAll(polygonVertices)
                .strokeColor(0x77FF0000)
                .strokeWidth(2.0f)
                .fillColor(0x77FF0000));
        fillPolygons.add(polygon);
        return polygon;
    }

    private static ArrayList<Polygon> outlinePolygons =
            new ArrayList<>();

    /**
     * Resetting markerIndex makes the next addNumberMarker show 1 again.
     */
    public static void clearNumberMarkers() {
        for (Marker marker : numberMarkers) {
            marker.remove();
        }
        numberMarkers.clear();
        markerIndex = 0;
    }

    /**
     * The sign gives the turn direction from v1 to v2, and the value is 0 for parallel vectors;
     * computeOffsetPolygon divides by it.
     */
    private static double crossProduct(org.britevel.core.helpers.coordinates.Coord2D v1, org.britevel.core.helpers.coordinates.Coord2D v2) {
        return v1.getLat() * v2.getLng() - v1.getLng() * v2.getLat();
    }

    /**
     * Blue line without the geodesic option, recorded in bluePolylines and removed by
     * clearFillAndLines.
     */
    public static Polyline addBluePolyline(GoogleMap googleMap,
            ArrayList<LatLng> bluePolylineVertices) {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.BLUE).addAll(bluePolylineVertices).width(7.0f);
        Polyline polyline = googleMap.addPolyline(polylineOptions);
        bluePolylines.add(polyline);
        return polyline;
    }

    /**
     * Removes the outlines and tracked yellow lines that drawConvexHullOutline adds, and empties
     * both lists.
     */
    public static void clearOffsetOverlays() {
        for (Polygon outlinePolygon : outlinePolygons) {
            outlinePolygon.remove();
        }
        for (Polyline yellowPolyline : yellowPolylines) {
            yellowPolyline.remove();
        }
        yellowPolylines.clear();
        outlinePolygons.clear();
    }

    /**
     * Unlike drawPolyline, this line is not geodesic and is recorded nowhere, so the returned
     * Polyline is the only handle for removing it.
     */
    public static Polyline addYellowPolyline(GoogleMap googleMap,
            ArrayList<LatLng> yellowPolylineVertices) {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.YELLOW).addAll(yellowPolylineVertices).width(7.0f);
        Polyline polyline = googleMap.addPolyline(polylineOptions);
        return polyline;
    }

    private static org.britevel.core.helpers.coordinates.Coord2D subtractVector(org.britevel.core.helpers.coordinates.Coord2D v1, org.britevel.core.helpers.coordinates.Coord2D v2) {
        return new org.britevel.core.helpers.coordinates.Coord2D(v1.getLat() - v2.getLat(), v1.getLng() - v2.getLng());
    }

    /**
     * Removes the distance labels from the map but leaves them in the list, unlike clearAll, which
     * also empties it.
     */
    public static void clearMarkers() {
        for (Marker marker : distanceMarkers) {
            marker.remove();
        }
    }

    /**
     * Same look as addPolygonOverlay, but recorded in outlinePolygons, so clearOffsetOverlays
     * removes it instead of clearFillAndLines.
     */
    public static Polygon addOutlinePolygon(GoogleMap googleMap,
            ArrayList<LatLng> outlinePolygonVertices) {
        Polygon outlinePolygon = googleMap.addPolygon(new PolygonOptions().addAll(outlinePolygonVertices)
                .strokeColor(0x77FF0000)
                .strokeWidth(2.0f)
                .fillColor(0x77FF0000));
        outlinePolygons.add(outlinePolygon);
        return outlinePolygon;
    }

    /**
     * The midpoint markers are removed in the vertexMarkers loop, so here only their references
     * are dropped, and the next midpoint call creates them again. Number markers, polygons and
     * polylines are left alone.
     */
    public static void clearAll() {
        for (Marker marker : vertexMarkers) {
            marker.remove();
        }
        vertexMarkers.clear();
        firstUnfocusMarker = null;
        secondUnfocusMarker = null;
        if (focusVertexMarker != null) {
            focusVertexMarker.remove();
            focusVertexMarker = null;
        }
        if (focusPointMarker != null) {
            focusPointMarker.remove();
            focusPointMarker = null;
        }
        for (Marker marker : distanceMarkers) {
            marker.remove();
        }
        distanceMarkers.clear();
    }

    /**
     * Projects each vertex, in input order, to planar x/y with MercatorProjection and returns
     * Polygon2's isSimple result for those points.
     */
    public static boolean isValidPolygon(ArrayList<LatLng> defaultPolygon) {
        LinkedList<Point> xyPoints = new LinkedList<>();
        for (LatLng latLng : defaultPolygon) {
            double pointLongitudeX = MercatorProjection.longitudeToMercatorX(latLng.longitude);
            double pointLatitudeY = MercatorProjection.latitudeToMercatorY(latLng.latitude);
            Point p = new Point(pointLongitudeX, pointLatitudeY);
            xyPoints.add(p);
        }
        Polygon2 polk = new Polygon2(xyPoints);
        Boolean isValidPolygon = polk.isSimple();
        return isValidPolygon;
    }
}
