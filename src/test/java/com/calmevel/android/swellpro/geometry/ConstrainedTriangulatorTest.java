/*
 * Checks that ConstrainedTriangulator.triangulate returns a path between two points of an L-shaped
 * outline that keeps inside it. The test asserts the two end points, the inner corner, and sampled
 * points along each leg, so any route that meets those checks passes.
 */
package com.calmevel.android.swellpro.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calmevel.android.swellpro.geo.shape.Point;
import com.calmevel.android.swellpro.geo.shape.Polygon2;
import com.calmevel.android.swellpro.geometry.triangulation.ConstrainedTriangulator;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConstrainedTriangulatorTest {

    @Test
    public void pathBetweenTheArmsOfAConcaveFieldTurnsAtTheInnerCorner() {
        Polygon2 field = new Polygon2(new ArrayList<>(Arrays.asList(new Point(0, 0), new Point(100, 0),
                new Point(100, 40), new Point(40, 40), new Point(40, 100), new Point(0, 100))));
        // The points a and b lie on the line x + y = 110, in different arms of the field; its
        // midpoint (55,55) is outside the L, so the path has to bend.
        Point a = new Point(20, 90), b = new Point(90, 20);

        List<Point> path = ConstrainedTriangulator.triangulate(field, a, b, null);

        assertEquals(a, path.get(0));
        assertEquals(b, path.get(path.size() - 1));
        assertTrue("the straight line would leave the field: " + path, path.contains(new Point(40, 40)));
        for (int i = 0; i + 1 < path.size(); i++) {
            Point p = path.get(i), q = path.get(i + 1);
            for (int k = 1; k < 10; k++) {
                // Samples each leg at nine evenly spaced interior points, k tenths of the way from
                // p to q, and requires each sample to lie in the field.
                Point m = new Point(p.x + (q.x - p.x) * k / 10, p.y + (q.y - p.y) * k / 10);
                assertTrue("leg leaves the field at " + m, field.containsPoint(m, true));
            }
        }
    }
}
