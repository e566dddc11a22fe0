/*
 * Represents a 2D line as a*x + b*y + c = 0, with the coefficients normalized so that (a, b) is a
 * unit vector whose a is positive, or whose b is positive when a is zero. All three constructors
 * end in normalize, so contains, distanceTo and signedDistance evaluate the same canonical form
 * whichever constructor was used. The static intersection solves the two line equations by
 * elimination, dividing by the larger of the first line's coefficients. Segment intersection is
 * delegated to SegmentIntersection, and tolerance tests are delegated to GeometryPredicates.
 */
package com.calmevel.android.swellpro.geo.shape;

import com.calmevel.android.swellpro.geometry.predicates.GeometryPredicates;
import com.calmevel.android.swellpro.geometry.intersection.SegmentIntersection;

/**
 * A {@link Line} represents a line in 2D space in the form a*x + b*y + c = 0.
 * 
 */
public class Line {
    private double coefA;
    private double coefB;
    private double offset;

    public Line(double a, double b, double c)
    {
        coefA = a;
        coefB = b;
        offset = c;
        // Normalizing here means the same line built from any constructor carries the same
        // coefficients, up to rounding.
        normalize();
    }

    public Line(Point point, double angle)
    {
        // The line y = tan(angle) * (x - px) + py is rewritten as tan(angle) * x - y + (py -
        // tan(angle) * px) = 0.
        coefA = Math.tan(angle);
        coefB = -1.0;
        offset = -Math.tan(angle) * point.x + point.y;
        normalize();
    }

    public Line(Point p1, Point p2)
    {
        // Two-point form: for (0,0) and (1,1) this gives a = -1, b = 1, c = 0, which normalize
        // turns into a = 0.707, b = -0.707, c = 0.
        coefA = p1.y - p2.y;
        coefB = p2.x - p1.x;
        offset = p1.x * p2.y - p2.x * p1.y;
        normalize();
    }

    // Coefficient of x
    public double getXCoefficient() {
        return coefA;
    }

    public static Point intersection(Line line1, Line line2)
    {
        Point intersect = null;

        // line1 is closer to horizontal than to vertical
        if (Math.abs(line1.coefB) >= Math.abs(line1.coefA))
        {
            // denominator of formulas for coordinates
            double den = line2.coefA - line2.coefB * line1.coefA / line1.coefB;
            // A zero denominator means the lines are parallel, so there is no single intersection
            // point.
            if (den == 0.0)
                return null;

            double x = (-line2.offset + line2.coefB * line1.offset / line1.coefB) / den;
            double y = (-line1.offset - line1.coefA * x) / line1.coefB;
            intersect = new Point(x, y);
        }
        // line1 is closer to vertical
        else if (line1.coefA != 0.0)
        {
            // denominator of formulas for coordinates
            double den = line2.coefB - line2.coefA * line1.coefB / line1.coefA;
            if (den == 0.0)
                return null;

            double y = (-line2.offset + line2.coefA * line1.offset / line1.coefA) / den;
            double x = (-line1.offset - line1.coefB * y) / line1.coefA;
            intersect = new Point(x, y);
        }

        return intersect;
    }

    public Point segmentIntersections(Segment segment)
    {
        return SegmentIntersection.intersect(this, segment);
    }

    public boolean isParallelTo(Line line)
    {
        // Compares the slopes -a/b of both lines within the GeometryPredicates tolerance.
        return GeometryPredicates.isZero(line.getSlope() - getSlope());
    }

    public boolean contains(Point point)
    {
        // Point-on-line test with the GeometryPredicates tolerance.
        return GeometryPredicates.isZero(coefA * point.x + coefB * point.y + offset);
    }

    public double orientation()
    {
        if (isVertical())
            return Math.PI / 2.0;

        // atan gives an angle in (-pi/2, pi/2), and negative angles are shifted into [0, pi). For
        // slope -1, atan(-1) = -pi/4 becomes 3pi/4.
        double angle = Math.atan(-1.0 * coefA / coefB);
        if (angle < 0)
            angle += Math.PI;

        return angle;
    }

    public boolean isVertical()
    {
        // After normalize, a vertical line always has a = 1 and b = 0.
        return (coefB == 0.0) && (coefA != 0.0);
    }

    public double distanceTo(Point point)
    {
        // The general point-line distance formula; because of normalize the denominator is 1 up to
        // rounding.
        return Math.abs(coefA * point.x + coefB * point.y + offset) /
                Math.sqrt(Math.pow(coefA, 2) + Math.pow(coefB, 2));
    }

    // Coefficient of y
    public double getYCoefficient() {
        return coefB;
    }

    public double signedDistance(Point point)
    {
        double distance = coefA * point.getX() + coefB * point.getY() + offset;
        // Unlike contains, this uses a fixed 0.001 cutoff. The sign tells which side of the line
        // the point is on, and after normalize the magnitude is the distance.
        return Math.abs(distance) < 0.001 ? 0.0 : distance;
    }

    // Clone
    @Override
    public Line clone()
    {
        return new Line(coefA, coefB, offset);
    }

    public double getOffset()
    {
        return offset;
    }

    public double getSlope()
    {
        return -1.0 * coefA / coefB;
    }

    public String toString()
    {
        return coefA + "*x + " + coefB + "*y + " + offset + " = 0.0";
    }

    // Normalize line parameters
    private void normalize()
    {
        double norm = Math.sqrt(coefA * coefA + coefB * coefB);
        coefA /= norm;
        coefB /= norm;
        offset /= norm;

        // Forces a positive a, or a positive b when a is 0, so that (a, b, c) and (-a, -b, -c) end
        // up with identical coefficients.
        if (coefA < 0.0)
        {
            coefA = -coefA;
            coefB = -coefB;
            offset = -offset;
        }
        else if ((coefA == 0) && (coefB < 0))
        {
            coefB = -coefB;
            offset = -offset;
        }
    }

}
