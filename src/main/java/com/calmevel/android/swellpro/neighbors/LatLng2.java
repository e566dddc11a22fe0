package com.calmevel.android.swellpro.neighbors;

public class LatLng2 {
    public double latitude;
    public double longitude;

    public LatLng2(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
