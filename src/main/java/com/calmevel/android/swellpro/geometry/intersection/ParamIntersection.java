package com.calmevel.android.swellpro.geometry.intersection;

import com.calmevel.android.swellpro.geo.shape.Point;

import static com.calmevel.android.swellpro.geometry.predicates.GeometryPredicates.isZero;

/**
 * Computes the intersection of two parametric functions. A functional test is passed in order to
 * reject values that do not belong in a specific interval of the two functions. For example, the
 * intersection of two line segments is computed by ensuring that the found value is in [0, 1] or
 * (0, 1) .
 */
public class ParamIntersection {

    public static Point[] intersect(Point a, Point b, Point c, Point d, ParamRange rs,
                                    ParamRange rt) {
        // Cross product of the two direction vectors. It is near zero when the lines are parallel.
        double denom = (d.y - c.y) * (b.x - a.x) - (d.x - c.x) * (b.y - a.y);
        double s = (d.x - c.x) * (a.y - c.y) - (d.y - c.y) * (a.x - c.x);
        double t = (b.x - a.x) * (a.y - c.y) - (b.y - a.y) * (a.x - c.x);
        // All three near zero means the lines overlap. An empty array signals this, while null
        // means no point.
        if (isZero(s) && isZero(t) && isZero(denom)) {
            // The two lines are collinear
            return new Point[0];
        } else if (isZero(denom)) {
            // The two lines are parallel
            return null;
        }
        // Example: a=(0,0), b=(2,0), c=(1,-1), d=(1,1) gives denom 4, s 2, t 2. Both parameters
        // are 0.5, which yields the point (1,0).
        double sDenom = s / denom;
        double tDenom = t / denom;

        // If the parameter does not satisfy constraints, the interval does not intersect.
        if (rs.test(sDenom) && rt.test(tDenom)) {
            return new Point[]{new Point(a.x + (b.x - a.x) * sDenom, a.y + (b.y - a.y) * sDenom)};
        }

        return null;
    }
}
