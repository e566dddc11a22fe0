// Stand-in for the AMap SDK's com.amap.api.maps.model.TextOptions (AMap is not served).
package com.amap.api.maps.model;

/**
 * Text keeps only text and position; AMap also draws colour, size.
 */
public final class TextOptions {
    String text;
    LatLng position;
    int backgroundColor, fontColor = 0xff000000, fontSize = 20;

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions backgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public TextOptions fontColor(int color) {
        fontColor = color;
        return this;
    }

    public TextOptions fontSize(int size) {
        fontSize = size;
        return this;
    }
}
