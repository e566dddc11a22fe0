/*
 * Holds twelve coordinate pairs for one airport area, labelled A1 to A4, B1 to B4 and C1 to C4,
 * each kept as an int array. The class only stores values. They go in through the twelve-argument
 * constructor or the per-point setters, and come out through the matching getters or as text from
 * toString. Arrays are kept by reference throughout, so the caller and this object share them. No
 * length or null check is made on any of them.
 */
package com.calmevel.android.swellpro.bean;

import java.util.Arrays;

/**
 * 机场区域点的结构体
 */
public class AirportAreaStructure {

    /**
     * A1点经纬度
     */
    private int a1_lat_lng[] = new int[2];
    /**
     * A2点经纬度
     */
    private int a2_lat_lng[] = new int[2];
    /**
     * A3点经纬度
     */
    private int a3_lat_lng[] = new int[2];
    /**
     * A4点经纬度
     */
    private int a4_lat_lng[] = new int[2];
    /**
     * B1点经纬度
     */
    private int b1_lat_lng[] = new int[2];
    /**
     * B2点经纬度
     */
    private int b2_lat_lng[] = new int[2];
    /**
     * B3点经纬度
     */
    private int b3_lat_lng[] = new int[2];
    /**
     * B4点经纬度
     */
    private int b4_lat_lng[] = new int[2];
    /**
     * C1点经纬度
     */
    private int c1_lat_lng[] = new int[2];
    /**
     * C2点经纬度
     */
    private int c2_lat_lng[] = new int[2];
    /**
     * C3点经纬度
     */
    private int c3_lat_lng[] = new int[2];
    /**
     * C4点经纬度
     */
    private int c4_lat_lng[] = new int[2];

    /**
     * Assigns each argument to its field as given, in the order A1 to A4, then B1 to B4, then C1
     * to C4. Swapping two arguments compiles without complaint, because all twelve share one type,
     * and the points end up under the wrong labels. A null argument replaces the default
     * two-element array with null.
     */
    public AirportAreaStructure(int[] a1_lat_lng, int[] a2_lat_lng, int[] a3_lat_lng
                                , int[] a4_lat_lng, int[] b1_lat_lng, int[] b2_lat_lng
                                , int[] b3_lat_lng, int[] b4_lat_lng, int[] c1_lat_lng
                                , int[] c2_lat_lng, int[] c3_lat_lng, int[] c4_lat_lng) {
        this.a1_lat_lng = a1_lat_lng;
        this.a2_lat_lng = a2_lat_lng;
        this.a3_lat_lng = a3_lat_lng;
        this.a4_lat_lng = a4_lat_lng;
        this.b1_lat_lng = b1_lat_lng;
        this.b2_lat_lng = b2_lat_lng;
        this.b3_lat_lng = b3_lat_lng;
        this.b4_lat_lng = b4_lat_lng;
        this.c1_lat_lng = c1_lat_lng;
        this.c2_lat_lng = c2_lat_lng;
        this.c3_lat_lng = c3_lat_lng;
        this.c4_lat_lng = c4_lat_lng;
    }

    /**
     * Leaves every field at its initial two-element array, so each point reads as [0, 0] until a
     * setter replaces it.
     */
    public AirportAreaStructure() {
    }

    /**
     * Returns the stored array itself, not a copy, so writing to its elements changes this object;
     * the same holds for every getter below.
     */
    public int[] getA1_lat_lng() {
        return a1_lat_lng;
    }

    public int[] getA2_lat_lng() {
        return a2_lat_lng;
    }

    public int[] getA3_lat_lng() {
        return a3_lat_lng;
    }

    public int[] getA4_lat_lng() {
        return a4_lat_lng;
    }

    public int[] getB1_lat_lng() {
        return b1_lat_lng;
    }

    public int[] getB2_lat_lng() {
        return b2_lat_lng;
    }

    public int[] getB3_lat_lng() {
        return b3_lat_lng;
    }

    public int[] getB4_lat_lng() {
        return b4_lat_lng;
    }

    public int[] getC1_lat_lng() {
        return c1_lat_lng;
    }

    public int[] getC2_lat_lng() {
        return c2_lat_lng;
    }

    public int[] getC3_lat_lng() {
        return c3_lat_lng;
    }

    public int[] getC4_lat_lng() {
        return c4_lat_lng;
    }

    /**
     * Replaces the array reference, so later changes the caller makes to the passed array show
     * through this object; the same holds for every setter below.
     */
    public void setA1_lat_lng(int[] a1_lat_lng) {
        this.a1_lat_lng = a1_lat_lng;
    }

    public void setA2_lat_lng(int[] a2_lat_lng) {
        this.a2_lat_lng = a2_lat_lng;
    }

    public void setA3_lat_lng(int[] a3_lat_lng) {
        this.a3_lat_lng = a3_lat_lng;
    }

    public void setA4_lat_lng(int[] a4_lat_lng) {
        this.a4_lat_lng = a4_lat_lng;
    }

    public void setB1_lat_lng(int[] b1_lat_lng) {
        this.b1_lat_lng = b1_lat_lng;
    }

    public void setB2_lat_lng(int[] b2_lat_lng) {
        this.b2_lat_lng = b2_lat_lng;
    }

    public void setB3_lat_lng(int[] b3_lat_lng) {
        this.b3_lat_lng = b3_lat_lng;
    }

    public void setB4_lat_lng(int[] b4_lat_lng) {
        this.b4_lat_lng = b4_lat_lng;
    }

    public void setC1_lat_lng(int[] c1_lat_lng) {
        this.c1_lat_lng = c1_lat_lng;
    }

    public void setC2_lat_lng(int[] c2_lat_lng) {
        this.c2_lat_lng = c2_lat_lng;
    }

    public void setC3_lat_lng(int[] c3_lat_lng) {
        this.c3_lat_lng = c3_lat_lng;
    }

    public void setC4_lat_lng(int[] c4_lat_lng) {
        this.c4_lat_lng = c4_lat_lng;
    }

    @Override
    public String toString() {
        // Uses Arrays.toString for each point so the contents print, for example a1_lat_lng=[0, 0]
        // for a default point, and a null field prints as null instead of throwing.
        return "AirportAreaStructure{" +
                "a1_lat_lng=" + Arrays.toString(a1_lat_lng) +
                ", a2_lat_lng=" + Arrays.toString(a2_lat_lng) +
                ", a3_lat_lng=" + Arrays.toString(a3_lat_lng) +
                ", a4_lat_lng=" + Arrays.toString(a4_lat_lng) +
                ", b1_lat_lng=" + Arrays.toString(b1_lat_lng) +
                ", b2_lat_lng=" + Arrays.toString(b2_lat_lng) +
                ", b3_lat_lng=" + Arrays.toString(b3_lat_lng) +
                ", b4_lat_lng=" + Arrays.toString(b4_lat_lng) +
                ", c1_lat_lng=" + Arrays.toString(c1_lat_lng) +
                ", c2_lat_lng=" + Arrays.toString(c2_lat_lng) +
                ", c3_lat_lng=" + Arrays.toString(c3_lat_lng) +
                ", c4_lat_lng=" + Arrays.toString(c4_lat_lng) +
                '}';
    }
}
