package com.calmevel.android.swellpro.geo.shape;

import com.calmevel.android.swellpro.geometry.intersection.ParamIntersection;
import com.calmevel.android.swellpro.geometry.intersection.ParamRange;
import com.calmevel.android.swellpro.geometry.intersection.ParamRayRange;
import com.calmevel.android.swellpro.geometry.intersection.ParamUnitRange;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an abstract shape defined by a list of vertices.
 *
 */
public abstract class Shape implements Cloneable {

    private List<Point[]> clipEdges(Point start, Point end, ParamRange range) {
        ArrayList<Point[]> clipEdges = new ArrayList<Point[]>();
        List<Point> points = this.getVertices();
        ParamUnitRange segmentParam = new ParamUnitRange(true);
        // previous and current vertex
        // Check each edge looking for an intersection
        int p = points.size()-1, c=0;
        while (c<points.size()) {
            Point vp = points.get(p);
            Point vc = points.get(c);
            Point[] intersection = ParamIntersection.intersect(vp, vc, start, end, segmentParam, range);
            if (intersection != null) {
                // Entries hold {hit, edge start, edge end}; a null hit means the whole edge
                // overlaps.
                if (intersection.length==0) {
                    // Segment and ray have a full overlap
                    clipEdges.add(new Point[]{null,vp,vc});
                }
                else if (intersection[0].equals(vp)) {
                    // Intersection at the edge's start vertex
                    clipEdges.add(new Point[]{intersection[0],null,null});
                }
                else if (!intersection[0].equals(vc)) {
                    // Intersection inside the edge
                    clipEdges.add(new Point[]{intersection[0],vp,vc});
                }
            }
            // Next edge
            p = c++;
        }
        return clipEdges;
    }

    /**
     * Wraps an index so that it cycles through the vertices.
     */
    public int wrapIndex(int n) {
        // Example with 5 vertices: -1 maps to 4 and 7 maps to 2; with no vertices it divides by
        // zero.
        int m = n % size2();
        return (m < 0) ? m + size2() : m;
    }

    public int indexOfVertex(Point v) {
        return getVertices().indexOf(v);
    }

    public abstract int size2();

    public abstract List<Point> getVertices();

    public Point getVertex(int i) {
        return getVertices().get(i);
    }

    /**
     * Returns the vertex at an index that cycles through the vertices.
     */
    public Point getVertexCyclic(int i) {
        return getVertex(wrapIndex(i));
    }

    public List<Point[]> rayIntersections(Ray ray) {
        return rayIntersections(ray, true);
    }

    public List<Point[]> rayIntersections(Ray ray, boolean absoluteIntersection) {
        ParamRayRange rayParam = new ParamRayRange(absoluteIntersection);
        return clipEdges(ray.start, ray.end, rayParam);
    }

    public List<Point[]> segmentIntersections(Segment segment) {
        return segmentIntersections(segment,true);
    }

    public List<Point[]> segmentIntersections(Segment segment, boolean absoluteIntersection) {
        ParamRange segmentParam = new ParamUnitRange(absoluteIntersection);
        return clipEdges(segment.start, segment.end, segmentParam);
    }

    public boolean containsPoint(Point p, boolean boundaryIncluded) {
        List<Point> points = this.getVertices();

        int w = 0;
        int length = points.size();
        int j = length - 1;
        // Scan the edges, counting those that cross the horizontal line through the point
        for (int i = 0; i < length; i++) {
            Point pi = points.get(i);
            Point pj = points.get(j);
            // is vertices straddling?
            int waux = (pi.y - p.y > 0.001 ? 1 : null) == (pj.y - p.y > 0.001 ? 1 : null) ? 0 : 1;

            // If is straddling then calculate the intersection point of the X axes with the current
            // segment
            if (waux == 1)
            {
                // The x where this edge crosses the horizontal line through p; straddling keeps
                // pj.y - pi.y nonzero.
                double x = (pj.x - pi.x) * (p.y - pi.y) / (pj.y - pi.y) + pi.x;
                // Count the crossing if it lies to the right of the point
                if (p.x - x  < 0.001)
                    waux = 1;
                else
                    waux = 0;
            }
            w += waux;

            // Check if the vertex is contained in the segment
            Segment seg = new Segment(pj,pi);
            // Checked per edge, so an earlier crossing count does not affect boundary points.
            if (seg.contains(p))
                return boundaryIncluded;

            j = i;
        }
        // If the crossing count is even, the point is outside the Shape
        return (w & 1) != 0;
    }

    public int orientation()
    {
        // Fewer than three vertices cannot enclose area, so the result is 0.
        if (size2() < 3)
            return 0;

        List<Point> points = getVertices();
        double z = 0;
        // sum over the edges, (x2 - x1)(y2 + y1)
        for(int i = 0, next = size2() - 1; i < size2(); ++i)
        {
            // Shoelace-style sum; with y pointing up it is negative for counter-clockwise order.
            z += (points.get(i).x - points.get(next).x) *
                    (points.get(i).y + points.get(next).y);
            next = i;
        }
        return z < 0 ? -1 : z > 0 ? +1 : 0;
    }

    @Override
    public abstract Shape clone();

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Shape)) {
            return false;
        }
        Shape s = (Shape) obj;

        List<Point> points1 = this.getVertices();
        List<Point> points2 = s.getVertices();

        // Quick dimension test
        if (points1.size() != points2.size()) {
            return false;
        }

        // Find the first point of this shape in the other shape
        int firstIndex = points2.indexOf(points1.get(0));
        // The first point of this shape does not belong to the other shape
        if (firstIndex == -1) {
            return false;
        }

        // Compare the remaining points in order, starting from the aligned position
        for (int i = 1; i < points1.size(); i++) {
            Point re = points1.get(i);
            Point ce = s.getVertexCyclic(firstIndex + i);
            if (!re.equals(ce)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Point p : getVertices()) {
            sb.append(p.x).append(" ");
            sb.append(p.y).append("\n");
        }
        return sb.toString();
    }

}
