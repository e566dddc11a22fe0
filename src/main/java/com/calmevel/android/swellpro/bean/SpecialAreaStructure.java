/*
 * Describes one special area as a centre, given by integer lat and lng values, and a float radius.
 * It has plain accessors and a toString that prints all three.
 */
package com.calmevel.android.swellpro.bean;

/**
 * Description:特殊信息区域的结构体
 */

public class SpecialAreaStructure {

    private int lat;
    private int lng;

    private float radius;

    public SpecialAreaStructure(int lat, int lng, float radius) {
        this.lat = lat;
        this.lng = lng;
        this.radius = radius;
    }

    /**
     * Leaves lat, lng and radius at zero until the setters fill them.
     */
    public SpecialAreaStructure() {
    }

    public int getLat() {
        return lat;
    }

    public int getLng() {
        return lng;
    }

    public float getRadius() {
        return radius;
    }

    public void setLat(int lat) {
        this.lat = lat;
    }

    public void setLng(int lng) {
        this.lng = lng;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public String toString() {
        return "SpecialAreaStructure{" +
                "lat=" + lat +
                ", lng=" + lng +
                ", radius=" + radius +
                '}';
    }
}
