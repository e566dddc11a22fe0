/*
 * Builds a coverage route over a polygon. planRoute shifts every edge along its normal and
 * rebuilds the vertices where neighbouring shifted lines meet. sampleTracks then lays rows
 * rowSpace apart, parallel to the edge chosen by reference. buildPath intersects each row with
 * each shifted edge, so every node belongs to one Cell and one NodeGroup, and walks the nodes
 * through pickStartPoint and repeated findNextPoint calls: a run along a row alternates with a
 * step along an edge, and nearestEdge supplies a hop when a row or edge is used up. Triangulated
 * hops and containment checks use the original polygon, and the flags findNextPoint writes on each
 * node (active, flagged, enabled, marked) steer the later steps. The walked nodes land in the
 * shared points list and, when obstacles exist, pass through avoidObstacle once per obstacle,
 * where shortestPath replaces each chord across an obstacle with the shorter way round its
 * outline.
 */
package com.calmevel.android.swellpro.neighbors;

import android.content.Context;
import android.util.Log;

import com.calmevel.android.swellpro.geo2.MercatorProjection;
import com.calmevel.android.swellpro.geo.shape.Coordinate;
import com.calmevel.android.swellpro.geo.shape.Line;
import com.calmevel.android.swellpro.geo.shape.Point;
import com.calmevel.android.swellpro.geo.shape.Polygon2;
import com.calmevel.android.swellpro.geo.shape.Polyline2;
import com.calmevel.android.swellpro.geo.shape.Segment;
import com.calmevel.android.swellpro.geometry.predicates.GeometryPredicates;
import com.calmevel.android.swellpro.geometry.triangulation.ConstrainedTriangulator;
import com.calmevel.android.swellpro.util.airport.MapOverlayHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Plans a back-and-forth route over a polygon and optionally routes it around obstacles.
 */
public class PathPlanner {
    /**
     * Only handed on to findNextPoint during the walk.
     */
    private Context context;
    /**
     * The unshifted outline; buildPath checks containment and routes hops against it, while rows
     * and their intersections come from the shifted copy built in planRoute.
     */
    private Polygon2 polygon;
    /**
     * May be null, in which case planRoute skips obstacle handling; entries are applied in list
     * order by avoidObstacles.
     */
    private List<Handle> obstacles;
    /**
     * Result list reused across planRoute calls: each call clears and refills it and returns this
     * same instance, so a caller holding an earlier result sees it change.
     */
    private List<Node> points;


    public PathPlanner(List<Point> polyVertices, List<Handle> obstacles, Context context) {
        polygon = new Polygon2(polyVertices);
        // The list reference is stored as given, so later changes to the caller's list affect
        // later planRoute calls.
        this.obstacles = obstacles;
        this.points = new ArrayList<Node>();
        this.context=context;
    }

    // Returns the constant term of the line (a, b, d) shifted by distance e towards p.
    public static double offsetCoordinate(double a, double b, double d, Point p, double e) {
        // The constant term is in the line's coefficient units, so e is scaled by the length of
        // (a, b) to move the line by e in real distance. Example: line x = 0 (a=1, b=0, d=0),
        // p=(5,0), e=2: p is on the positive side, the result is -2, giving x = 2, two units
        // closer to p.
        double q = Math.sqrt(a * a + b * b) * e;
        // Lowering d when p gives a positive value moves the line toward p; a point exactly on the
        // line takes the other branch.
        if (a * p.x + b * p.y + d > 0)
            return d - q;
        else
            return d + q;
    }
    // Translates a segment by the offset (x, y).
    private Segment translateSegment(Segment s, double x, double y) {
        return new Segment(new Point(s.start.x + x, s.start.y + y), new Point(s.end.x + x, s.end.y + y));
    }

    /**
     * Advances the walk by one node from fromPoint's state. With null it opens from the first
     * non-empty cell; with an active node it steps along that node's cell in the direction given
     * by flagged; with an inactive node it steps to the next member of that node's group. When the
     * cell or group has nothing further it jumps to the first member of the group nearestEdge
     * picks. A null result ends the walk in buildPath.
     */
    private static Node findNextPoint(Polygon2 polygon, List<NodeGroup> nodeGroups, List<Cell> cells, Node fromPoint, Context context) {
        if (fromPoint == null) {
            // Gets first node.
            for (Cell cell : cells) {
                if (cell.items.size() > 0) {
                    // Chooses a node closest to the track starting point.
                    int index;
                    Segment t = nodeGroups.get(0).metric; // There must be at least one segment.
                    // Cell items are sorted ascending by location, so when the first edge runs
                    // toward smaller x (or smaller y if vertical) the last item is chosen; e.g.
                    // start.x 10 and end.x 2 give a positive difference and pick the last index.
                    if (!GeometryPredicates.isEqual(t.start.x, t.end.x)) {
                        if (t.start.x - t.end.x > 0)
                            index = cell.items.size() - 1;
                        else
                            index = 0;
                    } else {
                        if (t.start.y - t.end.y > 0)
                            index = cell.items.size() - 1;
                        else
                            index = 0;
                    }
                    Node node = cell.items.get(index);
                    int line=nodeGroups.indexOf(node.group); //在第几条线段上
                    int cellNum =cells.indexOf(cell);
                    int result=node.cell.items.indexOf(node);
                    // An even position in the sorted cell makes the next call step toward higher
                    // indices, an odd one toward lower; e.g. position 0 leads to item 1, position
                    // 3 to item 2.
                    if (result%2==0){
                        node.flagged = true;
                    }else{
                        node.flagged = false;
                    }
                    // active true means the next call moves along the cell instead of along the
                    // edge group.
                    node.active = true;
                    node.enabled = false;
                    node.detach();
                    Log.d("NextPoint","在线段"+line+"平行线"+cellNum+"获取第一个点");
                    return node;
                }
            }
            return null;
        } else {
            NodeGroup group = fromPoint.group;
            Cell cell = fromPoint.cell;
            int line=nodeGroups.indexOf(group); //在第几条线段上
            int cellNum =cells.indexOf(cell);
            if (fromPoint.active) {
                // Looks for the next point on this cell - major with possible disabled start point.
                int index = cell.items.indexOf(fromPoint);
                boolean isNext;
                // Flagged nodes move up the sorted cell, others down; isNext turns false once the
                // step leaves the list, e.g. index 3 in a four-item cell stepping up reaches 4,
                // equal to size.
                if (fromPoint.flagged) {
                    index += 1;
                    isNext = index != cell.items.size();
                } else {
                    index -= 1;
                    isNext = index != -1;
                }
                if (isNext) {
                    // We have a next node on the cell.
                    Node next = cell.items.get(index);
                    // The row neighbour becomes inactive and has flagged flipped, so the following
                    // call turns to the edge group and the next row is run the opposite way.
                    next.active = !fromPoint.active;
                    next.flagged = !fromPoint.flagged;
                    NodeGroup group1 = next.group;
                    int index1 = nodeGroups.indexOf(group1);
                    // enabled marks the node that closes a run along a row; buildPath and
                    // avoidObstacle both read it.
                    next.enabled = true;
                    next.detach();
                    Log.d("NextPoint","在平行线上获取下一个点"+index+" isClockwise="+next.flagged+" 线段 "+index1+"还有"+group1.getMembers().size());
                    return next;
                } else {
                    // No more for this cell. Looks for the next cell intersecting with the chosen point.
                    NodeGroup nearestEdge = nearestEdge(polygon, nodeGroups, group, fromPoint);
                    // A null result or an empty group falls through to return null, which ends the
                    // walk.
                    if (nearestEdge != null && nearestEdge.getMembers().size() > 0) {
                        Node node=nearestEdge.getMembers().get(0);
                        node.active = true;
                        node.enabled = false;
                        int result=node.cell.items.indexOf(node);
                        if (result%2==0){
                            node.flagged = true;
                        }else{
                            node.flagged = false;
                        }
                        // marked makes buildPath link this node to the previous one through
                        // ConstrainedTriangulator instead of a straight hop.
                        node.marked=true;
                        node.detach();
                        Log.d("NextPoint","平行线"+cellNum+"已完,在下一个线段"+nodeGroups.indexOf(nearestEdge)+"上获取下一个点 isClockwise="+node.flagged+"  还有"+nearestEdge.getMembers().size());
                        return node;
                    }
                }
                return null;
            } else {
                // Looks for the next point on this group.
                int index = group.getMembers().indexOf(fromPoint);
                // Both an extreme node and the last member send the walk to nearestEdge instead of
                // to a following member.
                if (!group.isExtreme(fromPoint) && index != group.getMembers().size() - 1) {
                    Node next = group.getMembers().get(index + 1);
                    // The edge neighbour is active again but keeps flagged, so its row is run in
                    // the direction set by the last flip.
                    next.active = !fromPoint.active;
                    next.flagged = fromPoint.flagged;
                    next.enabled = false;
                    next.detach();
                    Log.d("NextPoint","在线段"+line+"上获取下一个点"+(index+1)+" isClockwise="+next.flagged+" 还有"+group.getMembers().size());
                    return next;
                } else {
                    // No more for this group. Looks for the next edge intersecting with the chosen point.
                    NodeGroup nearestEdge = nearestEdge(polygon, nodeGroups, group, fromPoint);
                    if (nearestEdge != null && nearestEdge.getMembers().size() > 0) {
                        Node node=nearestEdge.getMembers().get(0);
                        node.active = true;
                        node.enabled = false;
                        int result=node.cell.items.indexOf(node);
                        if (result%2==0){
                            node.flagged = true;
                        }else{
                            node.flagged = false;
                        }
                        node.marked=true;
                        node.detach();
                        Log.d("NextPoint","线段"+line+"已完,在下一个线段"+nodeGroups.indexOf(nearestEdge)+"上获取下一个点 isClockwise="+node.flagged+"  还有"+nearestEdge.getMembers().size());
                        return node;
                    }
                }
                return null;
            }
        }
    }


    /**
     * Chooses the node that opens the walk: the endpoint p of edge lineIndex (its start when
     * direction is 0, else its end) is searched for in the first cell, falling back to that cell's
     * first item. cells must be non-empty and lineIndex a valid group index, since both lists are
     * read without checks. flagged is true when p sorts before q, so the first row runs from p
     * toward q.
     */
    private Node pickStartPoint(List<NodeGroup> nodeGroups, List<Cell> cells, int lineIndex, int direction) {
        NodeGroup group = nodeGroups.get(lineIndex); //获取第lineIndex条线段
        Segment t = group.metric;
        //根据direction选择起始点是线段start还是end
        Point p;
        Point q;
        if (direction == 0) {
            p=t.start;
        } else {
            p=t.end;
        }
        if (direction == 0) {
            q=t.end;
        } else {
            q=t.start;
        }

        Node node = null;
        Cell cell = cells.get(0);  //获取第1条平行线
        for (Node n : cell.items) {
            // Exact location equality; if several items match, the last one wins.
            if (n.location.equals(p)) {
                node = n;
            }
        }
        // With no match the walk still starts, from the lowest item of the first row; an empty
        // first row leaves node null and buildPath records nothing.
        if (node == null && cell.items.size() > 0) {
            node = cell.items.get(0);
        }
        if (node != null) {
            int line=nodeGroups.indexOf(node.group); //在第几条线段上
            int cellNum =cells.indexOf(cell);
            node.cell.items.indexOf(node);
            if (p.compareTo(q)<0){
                node.flagged = true;
            }else{
                node.flagged = false;
            }
            node.active = true;
            node.enabled = false;
            node.detach();
            Log.d("NextPoint","在线段"+line+"平行线"+cellNum+"获取第一个点");
        }
        return node;
    }

    /**
     * Among groups that still have members, picks the one whose first member is closest to
     * fromPoint, measured as the length of a ConstrainedTriangulator path inside polygon rather
     * than a straight line. The first non-empty group seeds the minimum and a later one replaces
     * it only when strictly shorter, so ties keep the earlier group. fromPoint's own group counts
     * if it still has members; null comes back when every group is empty.
     */
    private static NodeGroup nearestEdge(Polygon2 polygon, List<NodeGroup> nodeGroups, NodeGroup group, Node fromPoint) {
        NodeGroup result = null;
        double resultLength = 0;
        boolean isLengthSet = false;
        for (NodeGroup nodeGroup : nodeGroups) {
            if (nodeGroup.getMembers().size() > 0) {
                // One triangulation per non-empty group, so each hop costs work in proportion to
                // the number of edges.
                List<Point> path = ConstrainedTriangulator.triangulate(polygon, fromPoint.location, nodeGroup.getMembers().get(0).location, null);
                Polyline2 polyline = Polyline2.fromPoints(path);
                double length = polyline.length();
                if (!isLengthSet) {
                    isLengthSet = true;
                    resultLength = length;
                    result = nodeGroup;
                }
                if (length < resultLength) {
                    resultLength = length;
                    result = nodeGroup;
                }
            }
        }
        return result;
    }

    /**
     * Lays rows parallel to isoline, first on the start side from the isoline outward, then on the
     * end side outward, each rowSpace apart, and returns them in that order. Example:
     * startDistance 25, endDistance 35 and rowSpace 10 give offsets 0, 10, 20 toward start, then
     * 10, 20, 30 toward end, six rows. Only whole steps get rows, so a remainder narrower than
     * rowSpace gets none.
     */
    private List<Cell> sampleTracks(Segment isoline, Point start, Point end, double rowSpace) {
        List<Cell> cellItems = new ArrayList<Cell>();
        List<Cell> firstCells = new ArrayList<Cell>();
        double startDistance = isoline.toLine().distanceTo(start);
        double endDistance = isoline.toLine().distanceTo(end);
        Line l = isoline.toLine();
        int firstRow = 0;

        // When start lies on the isoline this part adds nothing, and the isoline row comes from
        // the second loop at i = 0.
        if (!GeometryPredicates.isZero(startDistance)) {
            // Places items for the first part of the track segment, offset towards the start point.
            // Counts in steps and limits the count to ensure that we are protected from infinite loops.
            int rowCount = (int) (startDistance / rowSpace);
            // The cap also bounds rowSpace of zero, where the division gives infinity and the int
            // cast gives Integer.MAX_VALUE.
            if (rowCount > 2000) rowCount = 2000;
            for (int i = 0; i < rowCount + 1; i++) {
                Line m = new Line(l.getXCoefficient(), l.getYCoefficient(), offsetCoordinate(l.getXCoefficient(), l.getYCoefficient(), l.getOffset(), start, i * rowSpace));
                Cell cell = new Cell(m);
                firstCells.add(cell);
            }
            // The row on the isoline itself is already placed.
            firstRow = 1;
        }
        cellItems.addAll(firstCells);

        List<Cell> secondCells = new ArrayList<Cell>();

        // Places items for the remaining part, offset towards the end point.
        int rSteps = (int) (endDistance / rowSpace);
        if (rSteps > 2000) rSteps = 2000;
        for (int i = firstRow; i < rSteps + 1; i++) {
            Line m = new Line(l.getXCoefficient(), l.getYCoefficient(), offsetCoordinate(l.getXCoefficient(), l.getYCoefficient(), l.getOffset(), end, i * rowSpace));
            Cell cell = new Cell(m);
            secondCells.add(cell);
        }
        cellItems.addAll(secondCells);
        return cellItems;
    }

    /**
     * Turns rows into a route. Each edge of polygon (the shifted outline from planRoute) becomes a
     * NodeGroup and each row-edge intersection a Node linked to both, then the walk from
     * pickStartPoint appends nodes until findNextPoint returns null. reference indexes this
     * outline's edge list, so it must be a valid edge index.
     */
    private List<Node> buildPath(List<Cell> cellItems, Polygon2 polygon, int reference, int direction, PathPlanner.PointCallback pointCallback) {
        List<Node> nodes = new ArrayList<Node>();
        List<NodeGroup> nodeGroups = new ArrayList<NodeGroup>();
        for (Segment se : polygon.getSegments()) {
            NodeGroup g = new NodeGroup(se);
            nodeGroups.add(g);
        }
        int count = 0;
        for (Cell cell : cellItems) {
            for (int i = 0; i < nodeGroups.size(); i++) {
                NodeGroup group = nodeGroups.get(i);
                // Null means this row misses this edge segment, so no node is made for the pair.
                Point p = cell.parent.segmentIntersections(group.metric);
                if (p != null) {
                    Node node = new Node(p);
                    node.group = group;
                    node.cell = cell;
                    group.add(node);
                    cell.items.add(node);
                    count++;
                }
            }
            // Sorting by location gives findNextPoint a fixed order to step through by plus or
            // minus one.
            Collections.sort(cell.items, new Comparator<Node>() {
                @Override
                public int compare(Node n1, Node n2) {
                    return n1.location.compareTo(n2.location);
                }
            });
            // The count is checked after a whole row is filled, so the total can pass 2000 by up
            // to one row's nodes, and all later rows stay empty.
            if (count >= 2000) {
                break;
            }
        }
        // Walking, routing and containment use the original polygon.
        Node toPoint = pickStartPoint(nodeGroups, cellItems, reference, direction);
        while (toPoint != null) {
            Node from = null;
            if (nodes.size() >= 1) {
                from = nodes.get(nodes.size() - 1);
            }
            // When the next node closes a row run and the list length is even, the previous node
            // is appended again; e.g. with four nodes listed, the fourth is repeated as the fifth
            // before the new one.
            if (from != null && toPoint.enabled && nodes.size()%2==0) {
                nodes.add(from);
                if (pointCallback != null) {
                    pointCallback.onPointAdded(nodes.size(), from);
                }
            }
            if (from != null && toPoint.marked) {
                List<Point> path = ConstrainedTriangulator.triangulate(this.polygon, from.location, toPoint.location, null);
                // A two-point path adds nothing here; a longer one contributes every point after
                // its first, each with enabled false.
                if (path.size() > 2) {
                    for (Point point : path.subList(1, path.size())) {
                        Node node = new Node(point);
                        node.enabled = false;
                        nodes.add(node);
                        if (pointCallback != null) {
                            pointCallback.onPointAdded(nodes.size(), node);
                        }
                    }
                }

            }
            // Nodes on the shifted outline that fall outside the original polygon are not
            // recorded, yet the walk continues from them, so the next pass's from is the last
            // recorded node.
            if (this.polygon.containsPoint(toPoint.location, true)) {
                nodes.add(toPoint);
                if (pointCallback != null) {
                    pointCallback.onPointAdded(nodes.size(), toPoint);
                }
            }
            toPoint = findNextPoint(this.polygon, nodeGroups, cellItems, toPoint, context);
        }
        return nodes;
    }

    /**
     * Sums straight distances between consecutive points; an empty or single-point list gives 0.
     */
    public double pathLength(List<Point> path) {
        double length = 0;
        Point prevPath = null;
        for (Point p : path) {
            if (prevPath != null) {
                length += prevPath.distanceTo(p);
            }
            prevPath = p;
        }
        return length;
    }

    /**
     * Plans the route and returns the shared points list. reference selects both the edge the rows
     * run parallel to and the edge where the walk starts; direction picks which end of that edge
     * starts (0 for its start); rowSpace is the gap between rows. When size2() is below 2 the
     * emptied list is returned at once.
     */
    public List<Node> planRoute(int reference, int direction, double rowSpace, double lineSpace, PathPlanner.PointCallback pointCallback) {
        if (points!=null){
            points.clear();
        }
        if (polygon.size2() < 2) return points;
        MapOverlayHelper.clearLabelMarkers();
        // Shifts every segment of the polygon by its normal.
        List<Segment> translatedSegments = new LinkedList<Segment>();
        for (Segment segment : polygon.getSegments()) {
            Coordinate n;
            if (polygon.orientation() == -1) {
                n = segment.getNormal();
            } else {
                n = segment.getReverseNormal();
            }
            // Each segment moves by the whole normal vector, so the offset distance is that
            // vector's length.
            Segment translatedSegment = translateSegment(segment, n.x, n.y);
            translatedSegments.add(translatedSegment);
        }
        Polygon2 translatedPolygon = new Polygon2();
        //找出所有平移后的线段交点
        for (int i = 0; i < translatedSegments.size(); i++) {
            // Vertex i of the shifted outline is where shifted edge i meets shifted edge i-1,
            // taken cyclically; with five edges, i = 0 pairs with (5 + 0 - 1) % 5 = 4, the last
            // edge.
            Point p = Line.intersection(translatedSegments.get(i).toLine(), translatedSegments.get((translatedSegments.size() + i - 1) % translatedSegments.size()).toLine());
            translatedPolygon.addVertex(p);
        }
        Segment isoline = translatedPolygon.getSegments().get(reference);
        double angle = isoline.toLine().orientation();
        Point p = translatedPolygon.getVertex(0);
        Point q = translatedPolygon.getVertex(1);
        // Finds the pair of vertices farthest apart measured from a line through one of them at the isoline's orientation.
        double length = 0;
        for (Point i : translatedPolygon.getVertices()) {
            Line vertex = new Line(i, angle);
            for (Point j : translatedPolygon.getVertices()) {
                double distance = vertex.distanceTo(j);
                // Only strictly larger distances replace the pair, so if every vertex lies on the
                // line, p and q remain vertices 0 and 1.
                if (GeometryPredicates.compare(distance, length) == 1) {  //distance >length 才返回1
                    length = distance;
                    // The matched vertices.
                    p = i;
                    q = j;
                }
            }
        }
        //比较isoline与平行线距离p,距离近的就是start,end就是远的一个点
        Point start, end;
        // Equal distances make q the start.
        if (isoline.toLine().distanceTo(p) < isoline.toLine().distanceTo(q)) {
            start = p;
            end = q;
        } else {
            end = p;
            start = q;
        }
        // Samples the parallel track rows across the translated polygon.
        List<Cell> cells = sampleTracks(isoline, start, end, rowSpace);
        // Connects the row intersections into a route.
        List<Node> nodes = buildPath(cells, translatedPolygon, reference, direction, pointCallback);
        // With obstacles present only the adjusted route is stored; otherwise the walked nodes are
        // stored as they are.
        if (obstacles!=null){
            List<Node> resultNodes=this.avoidObstacles(nodes,obstacles);
            points.addAll(resultNodes);
        }else {
            points.addAll(nodes);
        }
        Log.d("NextPoint","总共"+points.size()+"个点");
        return points;
    }

    /**
     * 障碍物内部绕飞
     */
    public List<Node> avoidObstacle(List<Node> path, Handle obstacle) {
        // 新航点集
        LinkedList<Node> safePoints = new LinkedList<Node>();
        // Only obstacles whose state is 1 are processed; any other state leaves the path as it is.
        if (obstacle.state == 1) {
            // 极限点集
            List<Node> sortPoints = new ArrayList<Node>();
            // 寻找障碍物交点
            for (int index = 0; index < (path.size() - 1); index++) {
                // Pass one fills sortPoints: the first path node if outside, then for each leg its
                // boundary crossings ordered by distance from the leg's start, then the leg's end
                // when outside. Crossings get removed=true, marking boundary points where a detour
                // may begin or end.
                Node begain = path.get(index);
                Node end = path.get(index + 1);
                boolean isInObstacleBeain = obstacle.target.containsPoint(begain.location, true);
                boolean isInObstacleEnd = obstacle.target.containsPoint(end.location, true);
                Segment segment = new Segment(begain.location, end.location);
                // A route that starts inside the obstacle begins at the first entry added later
                // instead.
                if (index == 0) {
                    if (!isInObstacleBeain) {
                        Node node = new Node(begain.location);
                        node.removed = false;
                        sortPoints.add(node);
                    }
                }
                // Each array is one crossing: a point in slot 0, or, with slot 0 null, a pair in
                // slots 1 and 2 that both become nodes; the sort uses slot 0 or slot 1
                // accordingly.
                List<Point[]> intersectPoints = obstacle.target.segmentIntersections(segment);
                Collections.sort(intersectPoints, new Comparator<Point[]>() {
                    @Override
                    public int compare(Point[] p1, Point[] p2) {
                        double p1ToBegain = 0, p2ToBegain = 0;
                        if (p1[0] == null) {
                            p1ToBegain = p1[1].distanceTo(begain.location);
                        } else {
                            p1ToBegain = p1[0].distanceTo(begain.location);
                        }
                        if (p2[0] == null) {
                            p2ToBegain = p2[1].distanceTo(begain.location);
                        } else {
                            p2ToBegain = p2[0].distanceTo(begain.location);
                        }

                        return Double.compare(p1ToBegain, p2ToBegain);
                    }
                });
                Log.d("CrossPoint", "no=" + index + "-isInObstacleBeain=" + isInObstacleBeain + "-isInObstacleEnd=" + isInObstacleEnd + "-intersectPoints size=" + intersectPoints.size());
                if (isInObstacleBeain || isInObstacleEnd) {
                    if (intersectPoints.size() == 0) {
                        Node node = null;
                        // A leg with no crossing but one end inside records its end only when the
                        // end is the inside one; a leg that leaves the obstacle without a crossing
                        // adds nothing here.
                        if (isInObstacleEnd && !isInObstacleBeain) {
                            node = new Node(end.location);
                            double lat = end.location.y;
                            double lon = end.location.x;
                            MercatorProjection.latitudeToMercatorY(lat);
                            MercatorProjection.longitudeToMercatorX(lon);
                        }
                        if (node != null) {
                            node.removed = true;
                            if ((end.enabled) && (!isInObstacleBeain)) {
                                node.enabled = true;
                            }
                            sortPoints.add(node);
                        }
                    }
                }
                if (intersectPoints.size() > 0) {
                    int count = 0;
                    for (Point[] p : intersectPoints) {
                        Node node;
                        if (p[0] == null) {
                            Node node1 = new Node(p[1]);
                            node1.removed = true;
                            // Only the first crossing of a leg that starts outside inherits
                            // end.enabled.
                            if ((end.enabled) && (!isInObstacleBeain) && count == 0) {
                                node1.enabled = true;
                            }
                            sortPoints.add(node1);
                            node = new Node(p[2]);
                            node.removed = true;
                        } else {
                            node = new Node(p[0]);
                            node.removed = true;
                            if ((end.enabled) && (!isInObstacleBeain) && count == 0) {
                                node.enabled = true;
                            }
                        }
                        sortPoints.add(node);
                        count++;
                    }
                }
                // Ends inside the obstacle are dropped; the crossings added above take their
                // place.
                if (!isInObstacleEnd) {
                    Node node = new Node(end.location);
                    node.enabled = end.enabled;
                    sortPoints.add(node);
                }
            }
            // 计算飞行点集
            int indexRemoved = 0;
            // Pass two copies sortPoints into safePoints and inserts a boundary detour between
            // consecutive removed points whose chord midpoint is inside the obstacle. A path of
            // fewer than two nodes, or a sortPoints of one entry, leaves safePoints empty.
            for (int index = 0; index < (sortPoints.size() - 1); index++) {
                Node begain = sortPoints.get(index);
                Node end = sortPoints.get(index + 1);
                Segment segment = new Segment(begain.location, end.location);
                if (index == 0) {
                    Node node = new Node(begain.location);
                    safePoints.add(node);
                }
                if (begain.removed && end.removed) {
                    // Two boundary points whose chord midpoint is outside are joined directly,
                    // without a detour.
                    if ((obstacle.target.containsPoint(segment.midpoint(), false))) {
                        indexRemoved++;
                        Log.d("ShortestPath", "index:" + indexRemoved);
                        // shortestPath returns only the obstacle vertices between the two points,
                        // so end itself is still added just below.
                        List<Point> shotestPath = this.shortestPath(begain.location, end.location, obstacle.target);
                        Log.d("ShortestPath", "path size:" + shotestPath.size());
                        for (Point p : shotestPath) {
                            Node node = new Node(p);
                            safePoints.add(node);
                        }
                    }
                }
                // Copies carry only location and enabled; any other walk state on the source node
                // is not carried over.
                Node node = new Node(end.location);
                node.enabled = end.enabled;
                safePoints.add(node);
            }
        } else {
            // Obstacles in any other state give the path's nodes unchanged in a new list.
            safePoints.addAll(path);
        }
        return safePoints;
    }

    /**
     * 最短绕飞路径
     *
     * @param pS        起点
     * @param pE        终点
     * @param obstacles 内障碍物
     */
    public List<Point> shortestPath(Point pS, Point pE, Polygon2 obstacles) {
        // Both points must lie on the obstacle outline; if segmentContaining misses either one,
        // the empty result makes avoidObstacle join them directly.
        List<Point> resultPath = new ArrayList<Point>();
        Segment startSegment = obstacles.segmentContaining(pS);
        Segment endSegment = obstacles.segmentContaining(pE);
        if (endSegment == null || startSegment == null) {
            return resultPath;
        }

        List<Point> pathC = new ArrayList<Point>();
        pathC.add(pS);
        // The ascending way starts at the end vertex of pS's edge and stops at the start vertex of
        // pE's edge; e.g. pS on the edge from vertex 1 to 2 and pE on the edge from vertex 3 to 4
        // walk vertices 2, then 3.
        int indexCS = obstacles.indexOfVertex(startSegment.end);
        int indexCE = obstacles.indexOfVertex(endSegment.start);
        Log.d("ShortestPath", "ascendIndex:start=" + indexCS + " end=" + indexCE);
        // Walks vertex indices upward from the vertex after pS to the vertex before pE; the bound
        // of one full round lets the walk wrap past the last vertex via getVertexCyclic, and
        // wrapIndex makes the comparison with indexCE work after wrapping.
        for (int i = indexCS; i < indexCS + obstacles.size2(); i++) {
            Point p = obstacles.getVertexCyclic(i);
            pathC.add(p);
            if (indexCE == obstacles.wrapIndex(i)) {
                break;
            }
        }
        pathC.add(pE);

        List<Point> pathA = new ArrayList<Point>();
        pathA.add(pS);
        // The descending way mirrors it, from the start vertex of pS's edge down to the end vertex
        // of pE's edge.
        indexCS = obstacles.indexOfVertex(startSegment.start);
        indexCE = obstacles.indexOfVertex(endSegment.end);
        Log.d("ShortestPath", "descendIndex:start=" + indexCS + " end=" + indexCE);

        // This condition still holds as i decreases, so the walk ends at the break when the
        // wrapped index reaches indexCE.
        for (int i = indexCS; i <= obstacles.size2(); i--) {
            Point p = obstacles.getVertexCyclic(i);
            pathA.add(p);
            if (indexCE == obstacles.wrapIndex(i)) {
                break;
            }
        }
        pathA.add(pE);

        //计算最短路径
        double aLength = pathLength(pathA);
        double cLength = pathLength(pathC);
        int index = 0;
        // The shorter way wins, pathA on a tie; pS and pE are left out because avoidObstacle
        // already places them.
        if (cLength >= aLength) {
            for (Point p : pathA) {
                if (index > 0 && index < pathA.size() - 1) {
                    resultPath.add(p);
                }
                index++;
            }
        } else {
            for (Point p : pathC) {
                if (index > 0 && index < pathC.size() - 1) {
                    resultPath.add(p);
                }
                index++;
            }
        }

        return resultPath;
    }

    /**
     * 绕飞所有障碍
     */
    public List<Node> avoidObstacles(List<Node> path, List<Handle> obstacles) {
        // Each obstacle works on the previous one's output, so later obstacles see detours added
        // for earlier ones; an empty obstacle list returns the input list itself.
        if (obstacles.size() > 0) {
            List<Node> pathArr = path;
            for (Handle obstacle : obstacles) {
                pathArr = this.avoidObstacle(pathArr, obstacle);
            }
            return pathArr;
        }
        return path;
    }



    // Receives each point as it is added to the route.
    public interface PointCallback {
        /**
         * number is the route's size just after the point is added, i.e. its 1-based position; a
         * repeated node is reported again under its new number.
         */
        void onPointAdded(int number, Node point);
    }
}
