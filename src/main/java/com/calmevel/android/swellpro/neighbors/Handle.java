package com.calmevel.android.swellpro.neighbors;

import com.calmevel.android.swellpro.geo.shape.Polygon2;

/**
 * Handle
 */
public class Handle {
    /**
     * state
     */
    public int state = 0;
    /**
     * target polygon
     */
    public Polygon2 target;

    /**
     * Handle
     *
     * @param polygon2 the polygon 2
     */
    public Handle(final Polygon2 polygon2) {
        // Any constructed handle starts in state 1, not the field default 0.
        this.state = 1;
        this.target = polygon2;
    }
}
