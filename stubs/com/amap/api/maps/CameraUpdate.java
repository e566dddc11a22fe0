// Stand-in for the AMap SDK's com.amap.api.maps.CameraUpdate (AMap is not served): a change of the map's camera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
    /** The camera after this update, for a map view of width x height pixels. */
    abstract CameraPosition apply(CameraPosition current, int width, int height);
}
