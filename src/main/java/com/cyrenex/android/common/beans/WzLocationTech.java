/*
 * Each constant carries a fixed int id; GNSS is the only technique and its id is 1.
 */
package com.cyrenex.android.common.beans;

/**
 * Positioning technique of a location; the id is what WzOutLocation keeps and parcels.
 */
public enum WzLocationTech {
    GNSS(1);

    private final int mId;

    WzLocationTech(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }
}
