/*
 * Copies latitude and longitude unchanged from either the AMap or the Google Maps LatLng into a
 * Coord2D, with no coordinate-system shift applied.
 */
package com.calmevel.android.swellpro.geo;

import org.britevel.core.helpers.coordinates.Coord2D;

/**
 * Turns a map SDK's coordinate into the drone core's 2-D coordinate (latitude first, longitude second).
 */
public class LatLngConverter {

    public static Coord2D convert(com.amap.api.maps.model.LatLng latLng) {
        return new Coord2D(latLng.latitude, latLng.longitude);
    }

    public static Coord2D toCoord2D(com.google.android.gms.maps.model.LatLng latLng) {
        return new Coord2D(latLng.latitude, latLng.longitude);
    }
}
