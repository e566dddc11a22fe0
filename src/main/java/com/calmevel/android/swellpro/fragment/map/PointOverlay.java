/*
 * MapOverlay placed for a tapped location; its displayInfo simply forwards to MapOverlay's
 * listener-driven info window.
 */
package com.calmevel.android.swellpro.fragment.map;

import com.calmevel.android.swellpro.neighbors.LatLng2;

public class PointOverlay extends MapOverlay {

    public PointOverlay(LatLng2 point) {
    }

    @Override
    public void displayInfo() {
        super.displayInfo();
    }
}
