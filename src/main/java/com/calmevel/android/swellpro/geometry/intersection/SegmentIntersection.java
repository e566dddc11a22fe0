/*
 * Finds where a line meets a segment: an endpoint on the line is returned directly, a crossing is
 * solved through LineIntersection, and anything else gives null.
 */
package com.calmevel.android.swellpro.geometry.intersection;

import com.calmevel.android.swellpro.geo.shape.Line;
import com.calmevel.android.swellpro.geo.shape.Point;
import com.calmevel.android.swellpro.geo.shape.Segment;

public class SegmentIntersection {

    public static Point intersect(Line l, Segment s) {
        if (l.contains(s.start) &&
                l.contains(s.end)) {
            return null;
        }
        if (l.contains(s.start)) return s.start;
        if (l.contains(s.end)) return s.end;
        // Endpoint distances of opposite signs, e.g. 2 and -3 giving -6, mean the segment crosses
        // the line.
        if ((l.signedDistance(s.start) * l.signedDistance(s.end)) <= 0.0) {
            return LineIntersection.intersect(l, s.toLine());
        }
        return null;
    }
}
