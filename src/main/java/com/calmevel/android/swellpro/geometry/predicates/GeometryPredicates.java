package com.calmevel.android.swellpro.geometry.predicates;

import com.calmevel.android.swellpro.geo.shape.Point;

/**
 * Computational geometry predicates using floating-point arithmetic with a fixed tolerance.
 */
public class GeometryPredicates {

    private static final double EPSILON = 1e-3;

    public static int compare(double a, double b) {
        if (a < (b - EPSILON)) return -1;
        else if (a > (b + EPSILON)) return 1;
        else return 0;
    }

    /**
     * Returns 1 for a left turn, -1 for a right turn and 0 near collinear. It uses twice the
     * signed triangle area, and a null third point counts as collinear.
     */
    public static int orientation(Point p1, Point p2, Point p3) {
        if (p3 == null) return 0;
        double dv = p1.x * (p2.y - p3.y) + p2.x * (p3.y - p1.y) +
                p3.x * (p1.y - p2.y);
        // The negative side uses a wider tolerance than the positive one
        if (dv > EPSILON) {
            return +1;
        } else if (dv < -0.01) {
            return -1;
        }
        return 0;
    }

    public static boolean isZero(double d) {
        return Math.abs(d) < EPSILON;
    }

    public static boolean isEqual(double a, double b) {
        return Math.abs(a - b) < EPSILON;
    }
}
