package com.calmevel.android.swellpro.geometry.triangulation;

import com.calmevel.android.swellpro.geometry.predicates.GeometryPredicates;
import com.calmevel.android.swellpro.geo.shape.Point;
import com.calmevel.android.swellpro.geo.shape.Polygon2;
import com.calmevel.android.swellpro.geo.shape.Ray;
import com.calmevel.android.swellpro.geo.shape.Segment;
import com.calmevel.android.swellpro.geo.task.StubTask;

import java.util.LinkedList;
import java.util.List;

/**
 * Builds a path of points from a start point to an end point inside a polygon by advancing a
 * triangle of boundary points that are visible from its first vertex.
 */
public class ConstrainedTriangulator {

    /**
     * Returns the path as a list starting at the start point. With a null task the triangle walk
     * runs; with a non-null task only the task runs. Any exception is caught and turns the result
     * into the straight pair a, b.
     */
    public static List<Point> triangulate(Polygon2 polygon, Point a, Point b, StubTask stubTask) {
        List<Point> before = new LinkedList<Point>();

        try {
            if (stubTask == null) {
                // Normalize the winding order of the polygon
                if (polygon.orientation() == 1) {
                    // Reversing mutates the caller's polygon. The predicates below assume the
                    // winding that orientation() does not report as 1.
                    polygon.reverse();
                }

                // Find the starting triangle. This is the first triangle of the algorithm.
                Point[] t = findStartTriangle(polygon, a, b);
                // Counts the steps in which the first vertex did not move. This bounds the loop
                // when the triangle stops making progress.
                int ctr = 0;
                // Advance until b can be reached straight from the first vertex of the triangle
                while (!isBoundaryEdge(polygon, t[0], b)) {

                    // advanceTriangle may append t[0] to the path before returning a triangle with
                    // a new first vertex.
                    Point[] s = advanceTriangle(polygon, before, t, b);
                    if (s[0].equals(t[0])) {
                        ctr++;
                    }
                    // Stop once the first vertex has stayed in place too often
                    if (ctr > polygon.size2() * 2) {
                        break;
                    }
                    t = s;
                }

                // The last visible vertex and the target close the path. This also happens after
                // the loop breaks early.
                before.add(t[0]);
                before.add(b);
                return before;
            }
            stubTask.run();
        } catch (Exception e) {
            // A null start triangle or a null apex ends up here as an exception, so the straight
            // segment a, b is returned.
            e.printStackTrace();
            before.clear();
            before.add(a);
            before.add(b);
            return before;
        }
        // Reached only after the task returned normally
        throw new NullPointerException();
    }

    /**
     * Advancing step: replaces one vertex of the current triangle.
     *
     * @param polygon The polygon in normalized winding order
     * @param before  List of path points; receives t[0] when the triangle moves on
     * @param t       The current triangle
     * @param b       The target point
     * @return The next triangle
     */
    private static Point[] advanceTriangle(Polygon2 polygon, List<Point> before, Point[] t, Point b) {

        // The boundary turns right after t[1]
        if (GeometryPredicates.orientation(t[0], t[1], findSuccessor(polygon, t[1])) == -1) {
            // Build the cavity chain
            Polygon2 c = buildCavityChain(polygon, t[1], findSuccessor(polygon, t[1]),
                    findClosestApex(polygon, t[0], t[1], false));

            // Check if the point b is inside the candidate cavity
            if (c.containsPoint(b, false)) {

                // If so, the path moves on to t[1]
                before.add(t[0]);
                // The new triangle is anchored at t[1] and aims at b.
                return new Point[]{t[1], findSuccessor(polygon, t[1]), b};
            }

            // Otherwise, narrow the triangle on the t[1] side
            return new Point[]{t[0], findClosestApex(polygon, t[0], t[1], false), t[2]};
        } else if (GeometryPredicates.orientation(t[0], t[2], findAdjacentVertex(polygon, t[2])) == 1) {
            // The boundary turns left before t[2]

            // Build the cavity chain
            Polygon2 c = buildCavityChain(polygon, t[2], findClosestApex(polygon, t[0], t[2], false),
                    findAdjacentVertex(polygon, t[2]));

            if (c.containsPoint(b, false)) {
                // If so, the path moves on to t[2]
                before.add(t[0]);
                // Here the vertex order is t[2], b, predecessor, which is the mirror of the t[1]
                // case.
                return new Point[]{t[2], b, findAdjacentVertex(polygon, t[2])};
            }

            // Otherwise, narrow the triangle on the t[2] side
            return new Point[]{t[0], t[1], findClosestApex(polygon, t[0], t[2], false)};
        } else {
            // Check if the successor of t[1] lies between the rays t[0]t[1] and t[0]t[2]
            Point at1 = findSuccessor(polygon, t[1]);
            // at1 counts as between the rays only when it is strictly left of t[0]t[1] and
            // strictly right of t[0]t[2], within the predicate's tolerance.
            if (GeometryPredicates.orientation(t[0], t[1], at1) == 1 &&
                    GeometryPredicates.orientation(t[0], t[2], at1) == -1) {

                // This search is exhaustive, so an intersection exactly at at1 still counts.
                // Equality with at1 then means nothing closer blocks the view.
                Point e = findClosestApex(polygon, t[0], at1, true);
                if (e.equals(at1)) {
                    // Nothing blocks the view from t[0] to at1
                    return new Point[]{t[0], e, t[2]};
                } else {
                    // Check if b is inside the cavity between t[1] and e
                    Polygon2 c = buildCavityChain(polygon, t[0], t[1], e);

                    if (c.containsPoint(b, false)) {
                        // If so, discard t[2] and consider <t[0], t[1], e>
                        return new Point[]{t[0], t[1], e};
                    } else {
                        // If not, discard t[1]
                        return new Point[]{t[0], e, t[2]};
                    }
                }
            } else {
                // Otherwise, use the predecessor of t[2] and the closest apex towards it
                Point at2 = findAdjacentVertex(polygon, t[2]);
                Point e = findClosestApex(polygon, t[0], at2, true);

                if (e.equals(at2)) {
                    // Nothing blocks the view from t[0] to at2
                    return new Point[]{t[0], t[1], e};
                }
                Polygon2 c = buildCavityChain(polygon, t[0], e, t[2]);

                if (c.containsPoint(b, false)) {
                    // If b is inside the cavity, discard t[1]
                    return new Point[]{t[0], e, t[2]};
                } else {
                    // If b is outside the cavity, discard t[2]
                    return new Point[]{t[0], t[1], e};
                }
            }
        }

    }


    /*
     * Returns the starting triangle of the algorithm: a together with two consecutive boundary
     * points that are visible from a and whose cavity contains b, or null if there is none.
     */
    private static Point[] findStartTriangle(Polygon2 polygon, Point a, Point b) {
        // Store the first boundary point met on the way from a to each vertex
        List<Point> pl = new LinkedList<Point>();
        // Each vertex contributes a point only when the segment from a to it hits the boundary
        // exactly once at a proper point. Vertices hidden from a are skipped.
        for (Point v : polygon.getVertices()) {
            Segment s = new Segment(a, v);
            List<Point[]> intersections = polygon.segmentIntersections(s);
            if (intersections.size() <= 1 && intersections.size() > 0 && intersections.get(0)[0] != null)
                pl.add(intersections.get(0)[0]);
        }

        // Pairs each collected point with the one before it cyclically, starting with the last and
        // the first. The pairs follow polygon order.
        for (int i = pl.size() - 1, j = 0; j < pl.size(); i = j++) {
            Polygon2 c = buildCavityChain(polygon, a, pl.get(i), pl.get(j));
            // This is the only containsPoint call that passes true, unlike the other containsPoint
            // calls.
            if (c.containsPoint(b, true)) {
                return new Point[]{a, pl.get(i), pl.get(j)};
            }
        }
        // Callers index the result directly, so a null here surfaces as an exception in
        // triangulate.
        return null;
    }

    /**
     * Returns the successor of a given point in a loop.
     *
     * @param polygon Polygon.
     * @param p       Input point.
     * @return The successor of p, or null if p is not present in polygon.
     */
    private static Point findSuccessor(Polygon2 polygon, Point p) {
        for (int i = 0; i < polygon.size2(); i++) {
            // A point lying on an edge has that edge's end vertex as its successor.
            if (polygon.getVertex(i).equals(p))
                return polygon.getVertexCyclic(i + 1);
            else if (new Segment(polygon.getVertexCyclic(i - 1), polygon.getVertex(i)).contains(p))
                return polygon.getVertex(i);
        }
        return null;
    }

    /**
     * Returns the predecessor of a given point in a loop.
     *
     * @param polygon Polygon.
     * @param p       Input point.
     * @return The predecessor of p, or null if p is not present in polygon.
     */
    private static Point findAdjacentVertex(Polygon2 polygon, Point p) {
        for (int i = 0; i < polygon.size2(); i++) {
            if (polygon.getVertex(i).equals(p)) {
                // A point lying on an edge has that edge's start vertex as its predecessor.
                return polygon.getVertexCyclic(i - 1);
            } else if (new Segment(polygon.getVertex(i), polygon.getVertexCyclic(i + 1)).contains(p))
                return polygon.getVertex(i);
        }
        return null;
    }

    /*
     * Finds the closest boundary intersection of the ray from a through b
     */
    private static Point findClosestApex(Polygon2 polygon, Point a, Point b, boolean exhaustive) {
        // If no qualifying intersection is found, the result is null.
        double minDist = Double.MAX_VALUE;
        Point apex = null;

        // Make sure the arguments are not null
        if (a == null || b == null)
            return apex;

        Ray ray = new Ray(a, b);
        List<Point[]> intersections = polygon.rayIntersections(ray);
        for (Point[] p : intersections) {
            if (p[0] == null) {
                // A null first entry marks an overlap along an edge. This is tolerated only when
                // that edge touches a or b.
                if (!(p[1].equals(a) || p[1].equals(b) || p[2].equals(a) || p[2].equals(b)))
                    throw new RuntimeException("Not in general position.");
            } else {
                // A plain hit at the ray origin is skipped so the origin is never its own apex.
                if (p[0].equals(a) && p[1] == null && p[2] == null)
                    continue;
                // The non-exhaustive search also skips b itself, so it finds the boundary beyond
                // b. The exhaustive search can return b.
                if (p[0].equals(b) && p[1] == null && p[2] == null && !exhaustive)
                    continue;

                // Find the closest point
                double dist = a.distanceTo(p[0]);
                if (dist < minDist) {
                    minDist = dist;
                    apex = p[0];
                }
            }
        }

        return apex;
    }

    private static boolean isBoundaryEdge(Polygon2 polygon, Point a, Point b) {
        Segment s = new Segment(a, b);
        List<Point[]> intersection = polygon.segmentIntersections(s);
        // The segment is clear if it meets the boundary nowhere, or only at a single point a
        if (intersection.size() == 0 || (intersection.size() == 1 && intersection.get(0)[0].equals(a)
                && intersection.get(0)[1] == null && intersection.get(0)[2] == null))
            return true;
        return false;
    }

    private static Polygon2 buildCavityChain(Polygon2 polygon, Point a, Point b, Point c) {
        Polygon2 chain = new Polygon2();
        chain.addVertex(a);
        chain.addVertex(b);
        // Stays -1 if b is neither a vertex nor on an edge. Cyclic access then starts from the
        // last vertex.
        int min = -1;
        for (int i = 0; i < polygon.size2(); i++) {
            if (polygon.getVertex(i).equals(b)) {
                min = polygon.wrapIndex(i + 1);
                break;
            } else if ((i + 1 < polygon.size2() && polygon.getVertex(i + 1).equals(b))) {
                min = polygon.wrapIndex(i + 2);
                break;
            } else if (new Segment(polygon.getVertex(i), polygon.getVertexCyclic(i + 1)).contains(b)) {
                min = polygon.wrapIndex(i + 1);
                break;
            }
        }

        // Walk the boundary from the point after b up to c, unless c lies inside the first edge
        if (!new Segment(polygon.getVertexCyclic(min - 1), polygon.getVertexCyclic(min)).contains(c) ||
                polygon.getVertexCyclic(min - 1).equals(c)) {
            // Walks at most one full turn of the boundary. It stops at c, or just before the edge
            // that contains c.
            for (int i = min; i < polygon.size2() + min; i++) {
                if (polygon.getVertexCyclic(i).equals(c)) break;
                chain.addVertex(polygon.getVertexCyclic(i));
                if (polygon.getVertexCyclic(i + 1).equals(c) || new Segment(polygon.getVertexCyclic(i),
                        polygon.getVertexCyclic(i + 1)).contains(c))
                    break;
            }
            // On this path c is added twice, once here and once below.
            chain.addVertex(c);
        }
        chain.addVertex(c);


        return chain;
    }
}
