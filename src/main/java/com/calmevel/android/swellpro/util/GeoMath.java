/*
 * Haversine helpers working in radians for great-circle angles. haversineDistance gives the
 * haversine of the central angle, and arcHaversine turns that value back into the angle.
 */
package com.calmevel.android.swellpro.util;

class GeoMath {

    /**
     * Returns haversine(angle-in-radians). hav(x) == (1 - cos(x)) / 2 == sin(x / 2)^2.
     */
    static double haversine(double angleRadians) {
        double sin = Math.sin(angleRadians / 2.0);
        return sin * sin;
    }

    /**
     * Computes inverse haversine. Has good numerical stability around 0.
     * arcHav(x) == acos(1 - 2 * x) == 2 * asin(sqrt(x)).
     * The argument must be in [0, 1], and the result is not negative.
     */
    static double arcHaversine(double x) {
        // Example: hav(π) = sin(π/2)² = 1, and arcHav(1) = 2·asin(1) = π, the angle between
        // antipodal points. An input below 0 or above 1 yields NaN.
        return 2 * Math.asin(Math.sqrt(x));
    }

    /**
     * hav(lat1 - lat2) + hav(dLng) * cos(lat1) * cos(lat2),
     * the haversine of the central angle between two points.
     *
     * @param lat1, latitude of pt 1 in radians
     * @param lat2, latitude of pt 2 in radians
     * @param dLng, longitude difference in radians
     */
    static double haversineDistance(
            double lat1,
            double lat2,
            double dLng){
        // The sign of dLng does not matter, because hav is even: hav(−x) equals hav(x).
        return haversine(lat1 - lat2) + haversine(dLng) * Math.cos(lat1) * Math.cos(lat2);
    }
}
