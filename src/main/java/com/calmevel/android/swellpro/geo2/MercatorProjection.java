package com.calmevel.android.swellpro.geo2;

import com.calmevel.android.swellpro.neighbors.LatLng2;

import java.util.List;
import java.util.Locale;

public final class MercatorProjection
{
    public static double latitudeToMercatorY(double latitude)
    {
        final double sin = Math.sin(latitude * DEG2RAD);
        // Spherical Mercator y in metres; latitude 0 gives 0, and at ±90 the log argument hits a
        // zero denominator, so poles give infinities.
        return Math.log((1 + sin)/(1 - sin)) * 0.5 * R;
    }

    private static final double DEG2RAD = Math.PI / 180.0;
    private static final double RAD2DEG = 180.0 / Math.PI;
    private static final double R = 6378137;
    private static final double WORLD_WIDTH_DEGREES = 360;

    public static double longitudeToMercatorX(final double longitude)
    {
        // At the equator one degree of longitude is about 111319.49 metres.
        return longitude * (DEG2RAD * R);
    }

    public static double mercatorYToLatitude(double mercatorY)
    {
        // Inverse of latitudeToMercatorY, so y = 0 maps back to latitude 0.
        return (Math.PI/2 - 2 * Math.atan(Math.exp(-1.0 * mercatorY / R))) * RAD2DEG;
    }

    public static double mercatorXToLongitude(double mercatorX)
    {
        // Inverse of longitudeToMercatorX.
        return mercatorX / (DEG2RAD * R);
    }

    static
    {
        Locale locale = Locale.US;
    }

    /**
     * Leaves the degree value as is, so distances past half the globe are not folded back.
     */
    public static double metersToDegreesUnwrapped(double distance)
    {
        return metersToDegrees(distance, true);
    }

    public static double metersToDegrees(double distance, boolean unwrapped)
    {
        // Example: 6378137 metres over R is one radian, about 57.2958 degrees.
        double distanceDegrees = distance / R * RAD2DEG;
        // Wrapping maps into [-180, 180); for example 190 degrees becomes -170.
        return unwrapped ? distanceDegrees : distanceDegrees - WORLD_WIDTH_DEGREES * Math.floor((distanceDegrees + 180) / WORLD_WIDTH_DEGREES);
    }

    /**
     * Calculate the straight Mercator distance between p1 and p2.
     * @param p1 One point.
     * @param p2 Another point.
     * @return The planar (projected space) distance between the two points.
     */
    private static double planarDistance(LatLng2 p1, LatLng2 p2)
    {
        final double mercX1 = MercatorProjection.longitudeToMercatorX(p1.longitude);
        final double mercY1 = MercatorProjection.latitudeToMercatorY(p1.latitude);
        final double mercX2 = MercatorProjection.longitudeToMercatorX(p2.longitude);
        final double mercY2 = MercatorProjection.latitudeToMercatorY(p2.latitude);

        return Math.sqrt(Math.pow(mercX2 - mercX1, 2) + Math.pow(mercY2 - mercY1, 2));
    }

    /**
     * Calculate the average, over all edges of a closed set of points, of the planar edge length
     * scaled by the given distance and divided by the haversine edge length.
     * @param points The set of points.
     * @param haversine The distance each planar edge length is scaled by.
     * @return The average scaled ratio of planar distance to haversine distance.
     */
    public static double averageEdgeLength(List<LatLng2> points, double haversine)
    {
        double totalEdgeRatio = 0.0;
        for(int i = 0; i < points.size(); ++i)
        {
            // Find the next point, looping if we're at the end.
            final int nextIndex = (i + 1 == points.size()) ? 0 : i + 1;

            final double mercPlanarDistance = planarDistance(points.get(i), points.get(nextIndex));
            // Each haversine-scaled edge ratio divides by the great-circle length, so two equal
            // consecutive points make it divide by zero.
            final double ratio = (mercPlanarDistance * haversine) / Haversine.distance(
                    new LatLng2(points.get(i).latitude, points.get(i).longitude),
                    new LatLng2(points.get(nextIndex).latitude, points.get(nextIndex).longitude));
            totalEdgeRatio += ratio;
        }

        // An empty list yields 0.0 / 0, which is NaN.
        return totalEdgeRatio / points.size();
    }
}
