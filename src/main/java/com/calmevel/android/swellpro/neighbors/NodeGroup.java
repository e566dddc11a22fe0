package com.calmevel.android.swellpro.neighbors;

import com.calmevel.android.swellpro.geo.shape.Segment;

import java.util.ArrayList;
import java.util.List;

/**
 * The Node group.
 */
public class NodeGroup {

    /**
     * The Members.
     */
    private List<Node> members = new ArrayList<>();
    /**
     * The Nearest.
     */
    private Node nearest;
    /**
     * The Farthest.
     */
    private Node farthest;
    /**
     * The Max distance.
     */
    private double maxDistance = -1;

    /**
     * Metric segment.
     */
    public Segment metric;
    /**
     * The Min distance.
     */
    private double minDistance = -1;

    /**
     * Instantiates a new Node group.
     *
     * @param segment the metric segment
     */
    public NodeGroup(Segment segment) {
        this.metric = segment;
    }

    /**
     * Gets members.
     *
     * @return the members
     */
    public List<Node> getMembers() {
        return members;
    }

    /**
     * Add.
     *
     * @param node the node
     */
    public void add(Node node) {
        double distance = metric.start.distanceTo(node.location);
        // -1 marks "no member yet", so the first node always becomes nearest; distances are
        // measured from metric.start.
        if (minDistance == -1 || distance < minDistance) {
            minDistance = distance;
            nearest = node;
        }
        // Both checks run, so a single node is both nearest and farthest.
        if (maxDistance == -1 || distance > maxDistance) {
            maxDistance = distance;
            farthest = node;
        }
        // Duplicates are appended again; adding one node twice leaves two entries.
        this.members.add(node);
    }

    /**
     * Is extreme boolean.
     *
     * @param n the node
     * @return the boolean
     */
    public boolean isExtreme(Node n) {
        // Compares by identity; true for an endpoint node, false before any add since nearest is
        // null.
        return nearest == n || farthest == n;
    }

}
