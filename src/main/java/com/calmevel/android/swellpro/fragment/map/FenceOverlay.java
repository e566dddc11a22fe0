/*
 * MapOverlay subclass with no members beyond the ones it inherits.
 */
package com.calmevel.android.swellpro.fragment.map;

public class FenceOverlay extends MapOverlay {
}
