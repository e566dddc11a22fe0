/*
 * One constant, LOCATION_OUTDOOR, whose int value 1 goes into the parcel in place of its name.
 */
package com.cyrenex.android.common.util;

/**
 * Kind of place a location was taken in; the value is what ParcelableLocation parcels.
 */
public enum LocationEnum {
    LOCATION_OUTDOOR(1);

    private final int value;

    LocationEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
