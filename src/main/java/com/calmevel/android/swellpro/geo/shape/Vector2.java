package com.calmevel.android.swellpro.geo.shape;

/**
 * A {@link Vector2} is the difference between two points, pointing from the first to the second.
 */
public class Vector2 extends Point {

    public Vector2(final Point a, final Point b)
    {
        // Components are b minus a, so the vector points from a to b.
        super(b.x - a.x, b.y - a.y);
    }

}
