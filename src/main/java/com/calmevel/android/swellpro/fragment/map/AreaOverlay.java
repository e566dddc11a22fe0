/*
 * MapOverlay subclass that adds a getPoint accessor returning a LatLng2.
 */
package com.calmevel.android.swellpro.fragment.map;

import com.calmevel.android.swellpro.neighbors.LatLng2;

public class AreaOverlay extends MapOverlay {
    public LatLng2 getPoint() {
        throw null;
    }
}
