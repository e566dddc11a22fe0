// Stand-in for the AMap SDK's com.amap.api.maps.model.Text (AMap is not served): a text label on the map.
package com.amap.api.maps.model;

import java.util.List;

public final class Text {
    private final List<Text> owner;
    private final String text;
    private final LatLng position;

    public Text(TextOptions options, List<Text> owner) {
        this.owner = owner;
        text = options.text;
        position = options.position;
        owner.add(this);
    }

    public String getText() {
        return text;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        owner.remove(this);
    }
}
