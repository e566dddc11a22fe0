/*
 * Carries a point location, status flags, and links to a Cell and a NodeGroup.
 */
package com.calmevel.android.swellpro.neighbors;

import com.calmevel.android.swellpro.geo.shape.Point;

/**
 * node
 */
public class Node {
    boolean flagged;
    boolean marked;
    public Point location;
    public boolean active;
    /**
     * cell
     */
    Cell cell;
    boolean removed = false;
    public boolean enabled = false;
    /**
     * node group
     */
    NodeGroup group;

    public Node(Point location) {
        this.location = location;
    }

    void detach() {
        // Edits the group's list directly; nearest and farthest stay unchanged.
        this.group.getMembers().remove(this);
    }
}
