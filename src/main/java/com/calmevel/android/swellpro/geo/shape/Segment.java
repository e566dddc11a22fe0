/*
 * Represents a segment by two public endpoints and two unit normals computed once in the
 * constructor. The normal is the direction rotated a quarter turn counterclockwise, and
 * reverseNormal is its opposite. contains checks whether a point lies between the endpoints by
 * comparing its offset from start with the direction along each axis. Intersection is delegated to
 * ParamIntersection with unit parameter ranges, and equals ignores direction.
 */
package com.calmevel.android.swellpro.geo.shape;

import com.calmevel.android.swellpro.geometry.predicates.GeometryPredicates;
import com.calmevel.android.swellpro.geometry.intersection.ParamIntersection;
import com.calmevel.android.swellpro.geometry.intersection.ParamUnitRange;

/**
 * A {@link Segment} represents a line segment in 2D space.
 *
 */
public class Segment implements java.lang.Cloneable {

    /**
     * These are computed only in the constructor, so reassigning start or end afterwards leaves
     * them unchanged.
     */
    private Coordinate normal, reverseNormal;

    public Point start, end;

    private Coordinate computeNormal() {
        double dx = end.x - start.x, dy = end.y - start.y;
        double norm = Math.sqrt(dx*dx + dy*dy);
        // Takes (-dy, dx) divided by the length. For (0,0) to (2,0), this gives the normal (0, 1).
        return new Coordinate(-dy/norm, dx/norm);
    }

    private Coordinate computeReverseNormal()
    {
        Coordinate result = computeNormal();
        return new Coordinate(-result.x, -result.y);
    }

    /**
     * Returns the normal vector to this line.
     */
    public Coordinate getNormal() {
        return this.normal;
    }

    /**
     * Returns <code>true</code> if p is on this LineSegment, <code>false</code> otherwise.
     */
    public boolean contains(Point p)
    {
        final Point p1 = new Vector2(this.start, p);
        final Point p2 = new Vector2(this.start, this.end);

        // dx and dy are the parameter t in p = start + t * (end - start), measured along each
        // axis. They are set to 0 where the direction has no component on that axis, and the
        // branches below handle that case.
        final double dx = p2.x == 0.0 ? 0.0 : p1.x/p2.x;
        final double dy = p2.y == 0.0 ? 0.0 : p1.y/p2.y;

        if (GeometryPredicates.isZero(p2.y))
        {	// Segment is parallel to x-axis
            // For a horizontal segment, p must lie at the segment's y within tolerance and have t
            // in [0, 1], with both ends included.
            return GeometryPredicates.isZero(p1.y) && dx >= 0 && dx <= 1;
        }
        else if (GeometryPredicates.isZero(p2.x))
        {	// Segment is parallel to y-axis
            return GeometryPredicates.isZero(p1.x) && dy >= 0 && dy <= 1;
        }
        else
        {
            // Both axis parameters must agree. For start (0,0), end (2,4) and p (1,2), both are
            // 0.5, so the result is true. For p (1,3), dy is 0.75, so the result is false.
            return GeometryPredicates.isEqual(dx, dy) && dx >= 0 && dx <= 1;
        }
    }

    public Segment(Point start, Point end) {
        this.start = start;
        this.end = end;

        // Calculate the unit vector on line direction
        this.normal = computeNormal();

        this.reverseNormal = computeReverseNormal();
    }

    public Point[] intersect(Segment s) {

        return intersect(s,false);
    }

    public Point[] intersect(Segment s, boolean includeEnds) {

        // The includeEnds flag is negated and applied to the parameter ranges of both segments.
        return ParamIntersection.intersect(this.start,this.end,s.start,s.end,new ParamUnitRange(!includeEnds),new ParamUnitRange(!includeEnds));
    }

    public Line toLine() {
        return new Line(this.start, this.end);
    }

    public Point midpoint() {
        return new Point((this.start.getX() + this.end.getX()) / 2, (this.start.getY() + this.end.getY()) / 2);
    }

    @Override
    public Segment clone() {
        return new Segment(this.start.clone(), this.end.clone());
    }

    public Coordinate getReverseNormal() {
        return reverseNormal;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Segment)) return false;
        Segment s = (Segment) obj;
        // Endpoints may match in either order, so [a,b] equals [b,a].
        return (s.start.equals(this.start) && s.end.equals(this.end)) ||
                (s.start.equals(this.end) &&  s.end.equals(this.start));
    }

    @Override
    public String toString() {
        return "[" + start + "," + end + "]";
    }

}
