/*
 * Holds one entry of the server's field block list, with every value kept as a string, and orders
 * entries by their distance from the phone so that a sorted list starts with the nearest block.
 * The constructor fills only the id, the name and the address. The route settings and remain stay
 * null unless JSON parsing fills them. A caller computes the distance and stores it with
 * setDistance before sorting. Name and distance are the only values that change after
 * construction.
 */
package com.calmevel.android.swellpro.http.modle.entity;

/**
 * A field block of the server's list: its route settings, outline ("[lng,lat],[lng,lat]"), address
 * and its distance from the phone, which the list is sorted by.
 */
public class FieldBlocks implements Comparable<FieldBlocks> {
    private String blockid;
    private String name;
    private String area;
    private String spacing;
    private String angle;
    private String workmargins;
    private String barriermargins;
    private String workarea;
    private String obstaclearea;
    private String startblock;
    private String country;
    private String province;
    private String city;
    private String distric;
    private String street;
    private String phone;
    private String remain;
    private String distance;

    public FieldBlocks(String blockid, String name, String country, String province, String city, String distric,
                       String street, String phone) {
        this.blockid = blockid;
        this.name = name;
        this.country = country;
        this.province = province;
        this.city = city;
        this.distric = distric;
        this.street = street;
        this.phone = phone;
    }

    /**
     * By distance in metres, as PointLine compares; a block without one compares equal.
     */
    @Override
    public int compareTo(FieldBlocks other) {
        // If either distance is still null, the pair compares equal (0) instead of throwing.
        if (this.distance == null || other.distance == null)
            return 0;
        // Compares numbers, not text: "12.5" against "3" gives 12.5 > 3, so "3" sorts first, where
        // string order would put "12.5" first. A distance that is no decimal number makes
        // parseDouble throw NumberFormatException.
        return Double.compare(Double.parseDouble(this.distance), Double.parseDouble(other.distance));
    }

    public String getBlockid() {
        return blockid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArea() {
        return area;
    }

    public String getSpacing() {
        return spacing;
    }

    public String getAngle() {
        return angle;
    }

    public String getWorkmargins() {
        return workmargins;
    }

    public String getBarriermargins() {
        return barriermargins;
    }

    public String getWorkarea() {
        return workarea;
    }

    public String getObstaclearea() {
        return obstaclearea;
    }

    public String getStartblock() {
        return startblock;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistric() {
        return distric;
    }

    public String getStreet() {
        return street;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemain() {
        return remain;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * The distance is stored as text and parsed again on every comparison, so it must be a decimal
     * number such as "250.0" or null.
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }
}
