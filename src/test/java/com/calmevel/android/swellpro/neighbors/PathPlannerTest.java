package com.calmevel.android.swellpro.neighbors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calmevel.android.swellpro.geo.shape.Point;
import com.calmevel.android.swellpro.geo.shape.Polygon2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PathPlannerTest {

    @Test
    public void routeOverConcaveFieldStaysInsideAndBypassesTheObstacle() {
        // An L-shaped field (concave corner at 40,40) in Mercator metres, one square obstacle in its long arm.
        List<Point> field = new ArrayList<>(Arrays.asList(new Point(0, 0), new Point(100, 0), new Point(100, 40),
                new Point(40, 40), new Point(40, 100), new Point(0, 100)));
        Polygon2 obstacle = new Polygon2(new ArrayList<>(Arrays.asList(new Point(60, 10), new Point(75, 10),
                new Point(75, 25), new Point(60, 25))));
        PathPlanner planner = new PathPlanner(field, Collections.singletonList(new Handle(obstacle)),
                RuntimeEnvironment.getApplication());

        List<Node> route = planner.planRoute(0, 0, 5, 0, null);

        Polygon2 fieldShape = new Polygon2(new ArrayList<>(field));
        assertTrue("route too short: " + route.size(), route.size() > 20);
        boolean detoured = false;
        for (Node node : route) {
            assertTrue("outside the field: " + node.location, fieldShape.containsPoint(node.location, true));
            assertFalse("inside the obstacle: " + node.location, obstacle.containsPoint(node.location, false));
            detoured |= obstacle.getVertices().contains(node.location);
        }
        assertTrue("no leg goes round the obstacle", detoured);
        // Rows are 5 m apart, so the route reaches both arms of the L.
        boolean upperArm = false, rightArm = false;
        for (Node node : route) {
            upperArm |= node.location.y > 60;
            rightArm |= node.location.x > 60;
        }
        assertTrue(upperArm && rightArm);
    }

    @Test
    public void rowsOfAFieldWithANearlyVerticalEdgeStayInsideIt() {
        // A 73 x 40 m field as the screens hand it over in Mercator metres: the lat/lng round trip
        // leaves the two x of its west edge one bit apart.
        List<Point> field = new ArrayList<>(Arrays.asList(new Point(12684286.831210805, 2576117.648523104),
                new Point(12684360.020193767, 2576117.6485231025), new Point(12684360.020193767, 2576077.9007175956),
                new Point(12684286.831210803, 2576077.9007175956)));
        List<Node> route = new PathPlanner(field, null, RuntimeEnvironment.getApplication()).planRoute(0, 0, 4.87, 0, null);

        // 8 rows 4.87 m apart fit inside the outline shifted 1 m in, each flown end to end
        assertEquals(16, route.size());
        for (int i = 0; i < route.size(); i += 2) {
            assertEquals(route.get(i).location.y, route.get(i + 1).location.y, 1e-6);
        }
    }

    @Test
    public void aDetourWalksTheShortWayRoundEvenPastTheLastVertex() {
        // The row enters on the edge 4-5 and leaves on the edge 2-3; the short way round is 5, 0, 1, 2.
        List<Point> corners = Arrays.asList(new Point(0, 0), new Point(12, 0), new Point(14, 5),
                new Point(14, 100), new Point(0, 100), new Point(0, 5));
        PathPlanner planner = new PathPlanner(new ArrayList<>(corners), null, RuntimeEnvironment.getApplication());

        List<Point> detour = planner.shortestPath(new Point(0, 6), new Point(14, 6), new Polygon2(new ArrayList<>(corners)));

        assertEquals(Arrays.asList(corners.get(5), corners.get(0), corners.get(1), corners.get(2)), detour);
    }
}
