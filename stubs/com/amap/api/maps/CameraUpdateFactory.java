// Stand-in for the AMap SDK's com.amap.api.maps.CameraUpdateFactory (AMap is not served).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(c.target, zoom, c.tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(target, zoom, c.tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int w, int h) {
                return position;
            }
        };
    }

    /** Centres the bounds and takes the largest zoom at which they fit inside the view less padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c, int w, int h) {
                double west = WebMercator.x(bounds.southwest.longitude, 0), east = WebMercator.x(bounds.northeast.longitude, 0);
                double north = WebMercator.y(bounds.northeast.latitude, 0), south = WebMercator.y(bounds.southwest.latitude, 0);
                LatLng centre = new LatLng(WebMercator.latitude((north + south) / 2, 0), WebMercator.longitude((west + east) / 2, 0));
                float zoom = c.zoom;
                int usableW = w - 2 * padding, usableH = h - 2 * padding;
                if (usableW > 0 && usableH > 0) {
                    double zx = (east - west) > 0 ? Math.log(usableW / (east - west)) / Math.log(2) : WebMercator.MAX_ZOOM;
                    double zy = (south - north) > 0 ? Math.log(usableH / (south - north)) / Math.log(2) : WebMercator.MAX_ZOOM;
                    zoom = (float) Math.max(WebMercator.MIN_ZOOM, Math.min(WebMercator.MAX_ZOOM, Math.min(zx, zy)));
                }
                return new CameraPosition(centre, zoom, c.tilt, c.bearing);
            }
        };
    }
}
