/*
 * Computes the great-circle distance between two LatLng2 positions with the haversine formula,
 * converting degrees to radians.
 */
package com.calmevel.android.swellpro.geo2;

import com.calmevel.android.swellpro.neighbors.LatLng2;

public class Haversine
{
    private static double toRadians(double value)
    {
        return value * Math.PI / 180.0;
    }

    public static double distance(LatLng2 start, LatLng2 end)
    {
        double startLat = toRadians(start.latitude);
        double endLat = toRadians(end.latitude);
        double t = Math.sin((startLat - endLat) / 2.0);
        double z = Math.sin((toRadians(start.longitude) - toRadians(end.longitude)) / 2.0);
        // Doubling asin gives the central angle, which is scaled by radius 6378137. Two equator
        // points one degree apart give about 111319.5.
        double result = 2.0 * 6378137 * Math.abs(Math.asin(Math.sqrt(
                Math.pow(t, 2.0) + Math.cos(startLat) * Math.cos(endLat) * Math.pow(z, 2.0))));
        return result;
    }
}
