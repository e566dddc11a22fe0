/*
 * Computes distance and area on a sphere of radius 6371009 meters for map coordinates given in
 * degrees. Distance converts both points to radians, takes the central angle through GeoMath's
 * haversine helpers and scales it by the radius. Area sums signed triangles with the North Pole
 * over the ring's edges and scales the sum by the radius squared.
 */
package com.calmevel.android.swellpro.util;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class SphericalGeometry {

    private static double centralAngle(
            double lat1,
            double lng1,
            double lat2,
            double lng2) {
        return GeoMath.arcHaversine(
                GeoMath.haversineDistance(lat1, lat2, lng1 - lng2));
    }


    /**
     * Computes the angle between two LatLngs.  Uses the haversine formula.
     */
    static double angleBetween(LatLng from, LatLng to) {
        return centralAngle(
                Math.toRadians(from.latitude), Math.toRadians(from.longitude),
                Math.toRadians(to.latitude), Math.toRadians(to.longitude));
    }

    /**
     * Returns the absolute area of the closed path on the Earth's sphere, in square meters.
     */
    public static double area(List<LatLng> path) {
        return Math.abs(signedArea(path));
    }

    /**
     * Returns the signed area of a ring -- a closed path -- on a sphere of the given radius.
     * A path with fewer than three points has area 0.
     *
     * @param path    The ring.
     * @param radius  The sphere radius.
     * @return  The loop's area, oriented.
     */
    static double ringArea(List<LatLng> path, double radius) {
        int size = path.size();
        if (size < 3) {
            return 0;
        }

        double total = 0.0;
        // Starting from the last point closes the ring implicitly, so the first point need not be
        // repeated. A repeated closing point adds an edge of zero length, which contributes 0.
        LatLng prev = path.get(size - 1);
        // This is the tangent of half the colatitude: 0 at the North Pole, 1 at the equator, and
        // growing without bound toward the South Pole.
        double prevTanLat = Math.tan((Math.PI / 2 - Math.toRadians(prev.latitude)) / 2);
        double prevLng = Math.toRadians(prev.longitude);

        // For each edge, accumulate the signed area of the triangle formed by the North Pole
        // and that edge ("polar triangle").
        for (LatLng point : path) {
            double tanLat = Math.tan((Math.PI / 2 - Math.toRadians(point.latitude)) / 2);
            double lng = Math.toRadians(point.longitude);
            total += triangleExcess(tanLat, lng, prevTanLat, prevLng);
            prevLng = lng;
            prevTanLat = tanLat;
        }
        // The sign follows the winding direction; area() removes it by taking the absolute value.
        return total * (radius * radius);
    }

    /**
     * Returns the signed area of the triangle (P1, P2, N) on a unit sphere. P1 and P2 are
     * represented as (tan((pi / 2 - latitude) / 2), longitude) pairs.
     */
    private static double triangleExcess(
            double tanLat1,
            double lng1,
            double tanLat2,
            double lng2){

        double dlng = lng1 - lng2;
        double x = tanLat1 * tanLat2;
        // Example: two points on the equator (x = 1) that are 90° apart give 2·atan2(1, 1) = π/2,
        // one eighth of the unit sphere's 4π.
        return 2 * Math.atan2(Math.sin(dlng) * x, x * Math.cos(dlng) + 1);
    }

    /**
     * Returns the distance between two LatLngs, using a spherical approximation of the Earth.
     *
     * @returns The distance in meters.
     */
    public static double distanceBetween(LatLng from, LatLng to) {
        // Example: two points on the equator 1° apart give 0.017453 rad × 6371009 ≈ 111195 m.
        return angleBetween(from, to) * 6371009;
    }

    /**
     * Returns the signed area of a closed path on Earth.
     *
     * @param path A closed path.
     * @return The path's signed area in square meters.
     */
    public static double signedArea(List<LatLng> path) {
        return ringArea(path, 6371009);
    }

}
