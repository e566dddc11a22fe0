package com.calmevel.android.swellpro.geometry.intersection;

/**
 * This range contains numbers from 0 to 1. If the inclusiveness of the ends is set to false,
 * the range becomes (0, 1).
 */
public class ParamUnitRange implements ParamRange {

    private boolean includesEnds;

    public ParamUnitRange(boolean includesEnds) {
        this.includesEnds = includesEnds;
    }

    @Override
    public boolean test(double n) {
        // The upper bound is one ulp above 1.0, so rounding at the far end still counts as inside.
        return (includesEnds && n >= 0.0 && n <= 1.0000000000000002) ||
                (!includesEnds && n > 0.0 && n < 1.0000000000000002);
    }
}
