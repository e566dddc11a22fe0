package com.calmevel.android.swellpro.geo;

import org.britevel.core.b.a.a_2;

/**
 * Turns a map SDK's coordinate into the drone core's 2-D coordinate (latitude first, longitude second).
 */
public class LatLngConverter {

    public static a_2 convert(com.amap.api.maps.model.LatLng latLng) {
        return new a_2(latLng.latitude, latLng.longitude);
    }

    public static a_2 toCoord2D(com.google.android.gms.maps.model.LatLng latLng) {
        return new a_2(latLng.latitude, latLng.longitude);
    }
}
