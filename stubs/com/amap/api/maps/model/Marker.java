// Stand-in for the AMap SDK's com.amap.api.maps.model.Marker (AMap is not served): keeps what is set on it.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private final InfoWindowHost host;
    private LatLng position;
    private BitmapDescriptor icon;
    private float anchorU, anchorV;
    private boolean draggable, flat, visible, infoWindowEnable = true;
    private float rotateAngle;

    /** The map side that shows info windows (AMap's InfoWindowAdapter). */
    public interface InfoWindowHost {
        void showInfoWindow(Marker marker);
    }

    public Marker(MarkerOptions options, List<Marker> owner, InfoWindowHost host) {
        this.owner = owner;
        this.host = host;
        position = options.position;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        draggable = options.draggable;
        flat = options.flat;
        visible = options.visible;
        owner.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public void setInfoWindowEnable(boolean enable) {
        infoWindowEnable = enable;
    }

    public void showInfoWindow() {
        if (infoWindowEnable && owner.contains(this)) {
            host.showInfoWindow(this);
        }
    }

    public void remove() {
        owner.remove(this);
    }
}
