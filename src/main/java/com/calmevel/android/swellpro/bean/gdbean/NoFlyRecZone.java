/*
 * Mutable holder for four latitude/longitude pairs labelled a, b, c and d, set all at once through
 * the constructor or one value at a time through setters. Nothing is validated, so out-of-range
 * latitudes, swapped pairs or repeated points are stored exactly as given. toString prints all
 * eight values in field order.
 */
package com.calmevel.android.swellpro.bean.gdbean;

public class NoFlyRecZone {
    /**
     * Each letter pairs a latitude field with the longitude field declared right after it.
     */
    private double alatitude;
    private double alongitude;
    private double blatitude;
    private double blongitude;
    private double clatitude;
    private double clongitude;
    private double dlatitude;
    private double dlongitude;

    /**
     * Arguments come in latitude-then-longitude pairs ordered a, b, c, d; since all eight are
     * doubles, passing a longitude first swaps the axes with no error.
     */
    public NoFlyRecZone(double alatitude,double alongitude,double blatitude,double blongitude,double clatitude,double clongitude,double dlatitude,double dlongitude) {
        this.alatitude =alatitude;
        this.alongitude =alongitude;
        this.blatitude =blatitude;
        this.blongitude =blongitude;
        this.clatitude =clatitude;
        this.clongitude =clongitude;
        this.dlatitude =dlatitude;
        this.dlongitude =dlongitude;
    }


    public double getAlatitude() {
        return alatitude;
    }

    public double getAlongitude() {
        return alongitude;
    }

    public double getBlatitude() {
        return blatitude;
    }

    public double getBlongitude() {
        return blongitude;
    }

    public double getClatitude() {
        return clatitude;
    }

    public double getClongitude() {
        return clongitude;
    }

    public double getDlatitude() {
        return dlatitude;
    }

    public double getDlongitude() {
        return dlongitude;
    }

    /**
     * Setters change one coordinate at a time, so between calls the stored points can mix old and
     * new values.
     */
    public void setAlatitude(double alatitude) {
        this.alatitude = alatitude;
    }

    public void setAlongitude(double alongitude) {
        this.alongitude = alongitude;
    }

    public void setBlatitude(double blatitude) {
        this.blatitude = blatitude;
    }

    public void setBlongitude(double blongitude) {
        this.blongitude = blongitude;
    }

    public void setClatitude(double clatitude) {
        this.clatitude = clatitude;
    }

    public void setClongitude(double clongitude) {
        this.clongitude = clongitude;
    }

    public void setDlatitude(double dlatitude) {
        this.dlatitude = dlatitude;
    }

    public void setDlongitude(double dlongitude) {
        this.dlongitude = dlongitude;
    }

    @Override
    public String toString() {
        // Output follows declaration order, e.g. alatitude=1.0 then alongitude=2.0 for point a,
        // ending with the d pair.
        return "NoFlyRecZone{" +
                "alatitude=" + alatitude +
                ", alongitude=" + alongitude +
                ", blatitude=" + blatitude +
                ", blongitude=" + blongitude +
                ", clatitude=" + clatitude +
                ", clongitude=" + clongitude +
                ", dlatitude=" + dlatitude +
                ", dlongitude=" + dlongitude +
                '}';
    }
}
