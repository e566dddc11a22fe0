/*
 * Bundles the three objects that make up one waypoint on screen: its AMap Marker, the Polyline
 * drawn to it and an Android Button. It stores the references only and never creates, updates or
 * removes them.
 */
package com.calmevel.android.swellpro.bean;

import android.widget.Button;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

/**
 * 航点
 */
public class FlyingPoint {

    /**
     * 航点的标记
     */
    private Marker marker;

    /**
     * 航点间连线
     */
    private Polyline polyline;

    /**
     * 航点的按钮
     */
    private Button button;

    public FlyingPoint(Marker marker, Polyline polyline, Button button) {
        this.marker = marker;
        this.polyline = polyline;
        this.button = button;
    }

    /**
     * Leaves all three references null until the setters fill them.
     */
    public FlyingPoint() {
    }


    public Button getButton() {
        return button;
    }

    public Marker getMarker() {
        return marker;
    }

    public Polyline getPolyline() {
        return polyline;
    }

    public void setButton(Button button) {
        this.button = button;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public void setPolyline(Polyline polyline) {
        this.polyline = polyline;
    }
}
