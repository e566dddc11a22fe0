package com.calmevel.android.swellpro.geometry.intersection;

/**
 * This range contains positive numbers and zero if the closed property is set to true.
 * Otherwise, the range includes only positive numbers (zero excluded).
 */
public class ParamRayRange implements ParamRange {

    private boolean includesZero;

    public ParamRayRange(boolean includesZero) {
        this.includesZero = includesZero;
    }

    @Override
    public boolean test(double n) {
        // Excluding zero drops hits at the ray origin itself.
        return (includesZero && n >= 0.0) || (!includesZero && n > 0.0);
    }
}
