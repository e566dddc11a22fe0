package com.calmevel.android.swellpro.geometry.intersection;

/**
 * A predicate on a parameter value. Intersections use it to limit a line to a segment or a ray.
 */
public interface ParamRange {

    /**
     * Test a real number
     *
     * @param n input number
     * @return true if the number meets the criteria for the range
     */
    boolean test(double n);
}
