/*
 * Finds the one crossing point of two lines, or null when they are equal or parallel.
 */
package com.calmevel.android.swellpro.geometry.intersection;

import com.calmevel.android.swellpro.geo.shape.Line;
import com.calmevel.android.swellpro.geo.shape.Point;

public class LineIntersection {

    public static Point intersect(Line l1, Line l2) {
        if (l1.equals(l2) || l1.isParallelTo(l2)) {
            return null;
        }
        // Cramer's rule on x*XCoefficient + y*YCoefficient + offset = 0: detLute is the
        // determinant, and the next two give the x and y numerators.
        double detLute = l1.getXCoefficient() * l2.getYCoefficient() -
                l1.getYCoefficient() * l2.getXCoefficient();
        double detb1b2 = l1.getYCoefficient() * l2.getOffset() -
                l1.getOffset() * l2.getYCoefficient();
        double detlb2 = l1.getOffset() * l2.getXCoefficient() -
                l1.getXCoefficient() * l2.getOffset();
        Point p = new Point(detb1b2 / detLute, detlb2 / detLute);
        return p;
    }
}
