/*
 * Abstract group of overlays that exposes a final release method.
 */
package com.calmevel.android.swellpro.fragment.map;

public abstract class OverlayGroup {
    public final void release() {
        throw null;
    }
}
