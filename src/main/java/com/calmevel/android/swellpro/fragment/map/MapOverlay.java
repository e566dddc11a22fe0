/*
 * Base for map markers whose display is driven by an attached OverlayListener; info-window display
 * and detaching are forwarded to that listener when one is present.
 */
package com.calmevel.android.swellpro.fragment.map;

import com.calmevel.android.swellpro.neighbors.LatLng2;

public abstract class MapOverlay {


    private OverlayListener listener;

    /**
     * Notifies the listener and then clears it, so a second detach does nothing.
     */
    public final void detach() {
        if (listener != null) {
            listener.onDetach();
        }

        listener = null;
    }

    public void setPoint(LatLng2 latLng2) {
    }

    public void displayInfo() {
        if (listener != null) {
            listener.showInfoWindow();
        }
    }

    public interface OverlayListener {

        void showInfoWindow();

        void onDetach();
    }
}
