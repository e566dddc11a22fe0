/*
 * Contract between the hosting map screen and a provider-specific map fragment. The host registers
 * click and drag listeners through it, and getProvider reports which provider the fragment
 * implements.
 */
package com.calmevel.android.swellpro.fragment.map;

import com.calmevel.android.swellpro.neighbors.LatLng2;

/**
 * 地图Fragment需要实现的接口
 */

public interface MapCallbacks {

    void setMapClickListener(Listener listener);

    void setOverlayClickListener(OverlayClickListener listener);

    void setOverlayDragListener(OverlayDragListener listener);

    MapProvider getProvider();

    public interface Listener {
        void onMapClick(LatLng2 point);
    }

    public interface MapLoadedListener {
        void onMapLoaded();
    }

    public interface OverlayClickListener {
        /**
         * The result is handed back to the map as whether the click was consumed.
         */
        boolean onOverlayClick(MapOverlay overlay);
    }

    public interface OverlayDragListener {

        void onDragStart(MapOverlay overlay);

        void onDragEnd(MapOverlay overlay);

        void onDrag(MapOverlay overlay);
    }

}
