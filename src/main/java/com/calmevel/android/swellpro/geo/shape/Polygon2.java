/*
 * Keeps a polygon as an ordered vertex list plus an edge list, where edge i runs from vertex i to
 * vertex i+1 and the last edge wraps back to vertex 0. The edges are rebuilt after addVertex and
 * reverse. The constructor keeps the given list itself, and getVertices returns that same list, so
 * edits made through it reach the segments only at the next rebuild. selfIntersections tests each
 * pair of edges with Segment.intersect, and isSimple is true when no pair is reported.
 */
package com.calmevel.android.swellpro.geo.shape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A Polygon2 is an ordered list of vertices defining a polygon.
 * The vertices are given in sequence around the polygon.
 * 
 */
public class Polygon2 extends Shape {
    /**
     * With the no-argument constructor, segments stays null until addVertex or reverse builds it.
     */
    private List<Point> vertices = new ArrayList<Point>();
    private List<Segment> segments;
    public Polygon2() {
    }

    public Polygon2(List<Point> vertices) {
        this.vertices = vertices;
        this.segments = new ArrayList<Segment>();
        this.buildSegments();
    }

    private void buildSegments()
    {
        this.segments = new ArrayList<Segment>();
        for (int i = 0; i < this.vertices.size(); i++) {
            // The index wraps to 0 at the last vertex, so three vertices give the edges 0-1, 1-2
            // and 2-0. A single vertex gives one edge from that vertex to itself.
            int j = (i + 1) == this.vertices.size() ? 0 : i + 1;
            this.segments.add(new Segment(this.vertices.get(i), this.vertices.get(j)));
        }
    }

    public List<Point> getVertices() {
        return vertices;
    }

    public void addVertex(Point p) {
        this.vertices.add(p);
        this.buildSegments();
    }

    public int size2() {
        return vertices.size();
    }

    /**
     * Edges are checked in order, and Segment.contains includes endpoints. A vertex shared by
     * edges 0 and 1 therefore returns edge 0.
     */
    public Segment segmentContaining(Point p) {
        for (Segment s : this.segments) {
            if (s.contains(p)) {
                return s;
            }
        }
        return null;
    }

    public Polygon2 clone() {
        // Cloning each point makes the copy independent of this polygon's points.
        List<Point> points = new ArrayList<Point>(this.vertices.size());
        for (Point p : this.vertices) {
            points.add(p.clone());
        }

        return new Polygon2(points);
    }

    /**
     * Find the self intersections of the Polygon2.
     * @return List of Integer pairs array containing the indexes of each segment
     * that is involved in the self-intersection.
     */
    public List<Integer[]> selfIntersections() {

        List intersectionsIndexes = new ArrayList();
        int size = vertices.size();
        // Two segments
        Segment s1,s2;
        // These two segments are reused for every pair. Only start and end are reassigned, and
        // intersect reads only those, so the normals set here are never used.
        s1 = new Segment(new Point(0,0),new Point(0,0));
        s2 = new Segment(new Point(0,0),new Point(0,0));

        // Edge i stops at size-2, so the closing edge appears only as s2 (j = size-1). With j > i,
        // each unordered pair, adjacent ones included, is tested once.
        for (int i = 0; i < size-1; i++) {
            s1.start = vertices.get(i);
            s1.end = vertices.get(i+1);

            for (int j = i+1; j < size; j++) {
                s2.start = vertices.get(j);
                s2.end = vertices.get((j+1)%size);
                // Find the intersection points
                Point[] intersections = s1.intersect(s2);

                if (intersections != null) {
                    boolean noPoints = false;
                    boolean touchVertex1 = false;
                    boolean touchVertex2 = false;
                    // An empty result array is still recorded as an intersection.
                    if (intersections.length==0) {
                        noPoints = true;
                    } else {
                        // Check if the intersection is only a vertex shared by the two segments
                        touchVertex1 = ((intersections[0].equals(vertices.get(i)) &&
                                vertices.get(i).equals(vertices.get((j+1)%size))));
                        touchVertex2 = ((intersections[0].equals(vertices.get(j)) &&
                                vertices.get(j).equals(vertices.get(i+1))));

                    }

                    if (noPoints || (!touchVertex1 && !touchVertex2)) {
                        Integer[] indexes ={i,j};
                        intersectionsIndexes.add(indexes);
                    }
                }
            }
        }

        // Each entry is {i, j} with i < j, giving the indexes of the two intersecting edges.
        return intersectionsIndexes;
    }

    public List<Segment> getSegments() {
        return segments;
    }

    public boolean isSimple() {
        return this.selfIntersections().size() == 0;
    }

    public void reverse() {
        // Reversing the vertex order flips the sign of Shape.orientation. The segments are rebuilt
        // so that edge i again runs from vertex i to vertex i+1.
        Collections.reverse(this.vertices);
        this.buildSegments();
    }
}
