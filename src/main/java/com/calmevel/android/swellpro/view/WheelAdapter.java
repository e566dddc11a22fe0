/*
 * Supplies WheelView with its item count, the text of each item and the longest text length used
 * to measure the wheel's width.
 */
package com.calmevel.android.swellpro.view;

/**
 * Items of a WheelView.
 */
public interface WheelAdapter {
    int getItemCount();

    /**
     * @return the text of item index, or null outside 0..getItemCount()-1
     */
    String getItem(int index);

    /**
     * @return the length of the longest item text, used to size the wheel
     */
    int getMaxTextLength();
}
