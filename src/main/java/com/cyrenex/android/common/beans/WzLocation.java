/*
 * Adds no state of its own; both constructors go straight to android's Location, the second
 * copying the fields of the given location.
 */
package com.cyrenex.android.common.beans;

import android.location.Location;

/**
 * Base of the SDK's locations: an android Location that subclasses extend and parcel themselves.
 */
public class WzLocation extends Location {

    public WzLocation(String provider) {
        super(provider);
    }

    public WzLocation(Location in) {
        super(in);
    }
}
