/*
 * Shifts a WGS-84 point into GCJ-02 by adding an offset that depends on position. The inverse
 * repeatedly applies the forward step and subtracts the error. The two polynomial-and-sine helpers
 * give that offset in metres, measured from the point's distance to 105° E, 35° N, and wgsToGcj
 * scales those metres into degrees on the ellipsoid. Both directions first test a fixed
 * latitude/longitude rectangle and pass points outside it through unchanged.
 */
package com.calmevel.android.swellpro;

/**
 * Converts between WGS-84 (GPS, the drone) and GCJ-02 (the maps used in mainland China).
 * Points outside China are returned unchanged.
 */
public class CoordinateConverter2 {

    // Krasovsky 1940 ellipsoid used by GCJ-02
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /**
     * @return {latitude, longitude} in GCJ-02
     */
    public static double[] wgsToGcj(double latitude, double longitude) {
        if (outOfChina(latitude, longitude)) {
            return new double[]{latitude, longitude};
        }
        // The offset is evaluated at the WGS point itself. Argument order flips here: each helper
        // takes x = longitude - 105 first, then y = latitude - 35.
        double dLat = transformLat(longitude - 105.0, latitude - 35.0);
        double dLon = transformLon(longitude - 105.0, latitude - 35.0);
        double radLat = latitude / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        // magic becomes 1 - e² sin²φ. Dividing the metre offsets by the meridian radius
        // a(1-e²)/magic^1.5 gives radians of latitude, and dividing by the parallel radius
        // a·cosφ/√magic gives radians of longitude. The factor 180/π then turns both into degrees.
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{latitude + dLat, longitude + dLon};
    }

    /**
     * Inverts {@link #wgsToGcj} by iteration, to well under a millimetre.
     *
     * @return {latitude, longitude} in WGS-84
     */
    public static double[] gcjToWgs(double latitude, double longitude) {
        if (outOfChina(latitude, longitude)) {
            return new double[]{latitude, longitude};
        }
        double lat = latitude;
        double lon = longitude;
        // Fixed-point iteration. Start from the GCJ point as the guess, map the guess forward,
        // then move it back by the amount it missed. This converges because the offset changes
        // slowly with position. 1e-10° is about 0.01 mm on the ground. If 30 rounds pass without
        // meeting that bound, the last guess is returned as it stands.
        for (int i = 0; i < 30; i++) {
            double[] gcj = wgsToGcj(lat, lon);
            double errLat = gcj[0] - latitude;
            double errLon = gcj[1] - longitude;
            lat -= errLat;
            lon -= errLon;
            if (Math.abs(errLat) < 1e-10 && Math.abs(errLon) < 1e-10) {
                break;
            }
        }
        return new double[]{lat, lon};
    }

    private static boolean outOfChina(double latitude, double longitude) {
        // A plain rectangle test, so any point inside it is converted. Example: (48.85, 2.35) has
        // longitude 2.35 < 72.004, so it is returned unchanged.
        return longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271;
    }

    /**
     * Returns the latitude offset in metres for x = longitude - 105 and y = latitude - 35. The
     * sine terms make the offset vary non-linearly across the region.
     */
    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
