// Part of the AMap SDK stand-in (not in the SDK's API): Web Mercator pixel coordinates, 256 px tiles, used for
// camera fitting and turning taps on the stand-in MapView into coordinates.
package com.amap.api.maps;

final class WebMercator {
    static final float MIN_ZOOM = 3, MAX_ZOOM = 20;

    private WebMercator() {
    }

    static double worldSize(double zoom) {
        return 256 * Math.pow(2, zoom);
    }

    static double x(double longitude, double zoom) {
        return (longitude + 180) / 360 * worldSize(zoom);
    }

    static double y(double latitude, double zoom) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05113, Math.min(85.05113, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoom);
    }

    static double longitude(double x, double zoom) {
        return x / worldSize(zoom) * 360 - 180;
    }

    static double latitude(double y, double zoom) {
        double n = Math.PI * (1 - 2 * y / worldSize(zoom));
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }
}
