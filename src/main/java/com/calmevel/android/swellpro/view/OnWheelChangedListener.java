/*
 * WheelView.setCurrentItem calls this with the previous and the new index.
 */
package com.calmevel.android.swellpro.view;

/**
 * Told each time the current item of a WheelView changes.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
