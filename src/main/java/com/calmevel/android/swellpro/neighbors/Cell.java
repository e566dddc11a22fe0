/*
 * Pairs a Line with a list of Node items that starts empty and is filled by callers directly.
 */
package com.calmevel.android.swellpro.neighbors;

import com.calmevel.android.swellpro.geo.shape.Line;

import java.util.ArrayList;
import java.util.List;

/**
 * Cell
 */
public class Cell {
    /**
     * The Parent.
     */
    public Line parent;
    /**
     * Items.
     */
    public List<Node> items = new ArrayList();

    /**
     * Cell
     *
     * @param line
     */
    public Cell(Line line) {
        this.parent = line;
    }
}
