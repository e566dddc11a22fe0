// Stand-in for the AMap SDK's com.amap.api.maps.model.Polyline (AMap is not served): keeps its points and style.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Colour, width and dotted style stay as the options set them; AMap's Polyline can change them
 * later.
 */
public final class Polyline {
    private final List<Polyline> owner;
    private List<LatLng> points;
    private final int color;
    private final float width;
    private final boolean dottedLine;

    public Polyline(PolylineOptions options, List<Polyline> owner) {
        this.owner = owner;
        points = new ArrayList<>(options.points);
        color = options.color;
        width = options.width;
        dottedLine = options.dottedLine;
        owner.add(this);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public void remove() {
        owner.remove(this);
    }
}
