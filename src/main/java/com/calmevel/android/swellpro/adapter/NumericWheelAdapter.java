/*
 * Supplies a wheel picker with the consecutive integers from minValue to maxValue inclusive, each
 * shown as plain decimal or through an optional String.format pattern.
 */
package com.calmevel.android.swellpro.adapter;

import com.calmevel.android.swellpro.view.WheelAdapter;

public class NumericWheelAdapter implements WheelAdapter {
    private int minValue;
    private int maxValue;
    private String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemCount() {
        return this.maxValue - this.minValue + 1;
    }

    @Override
    public int getMaxTextLength() {
        // The width estimate is the digit count of the larger magnitude, plus the whole pattern
        // length when a format is set, plus one for a minus sign. For example, -5..12 with no
        // format gives 2 + 1 = 3.
        int maxLen = Math.max(Math.abs(this.maxValue), Math.abs(this.minValue));
        String fmt = this.format;
        int res = fmt != null ? Integer.toString(maxLen).length() + this.format.length() : Integer.toString(maxLen).length();
        return this.minValue < 0 ? res + 1 : res;
    }

    @Override
    public String getItem(int index) {
        // An index outside 0..count-1 returns null instead of throwing.
        if (index >= 0 && index < this.getItemCount()) {
            int value = this.minValue + index;
            return this.format != null ? String.format(this.format, new Object[]{Integer.valueOf(value)}) : Integer.toString(value);
        } else {
            return null;
        }
    }
}
