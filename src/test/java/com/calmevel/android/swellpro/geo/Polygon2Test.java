/*
 * Checks Polygon2.isSimple on two outlines. The first is an L-shaped outline of six vertices whose
 * edges meet only at shared corners. The second is a four-vertex outline whose edges cross each
 * other.
 */
package com.calmevel.android.swellpro.geo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calmevel.android.swellpro.geo.shape.Point;
import com.calmevel.android.swellpro.geo.shape.Polygon2;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class Polygon2Test {

    @Test
    public void aConcaveFieldIsSimpleAndACrossedOutlineIsNot() {
        Polygon2 field = new Polygon2(new ArrayList<>(Arrays.asList(new Point(0, 0), new Point(100, 0),
                new Point(100, 40), new Point(40, 40), new Point(40, 100), new Point(0, 100))));
        // The vertex order makes the edges (0,0)-(100,100) and (100,0)-(0,100) cross at (50,50),
        // so the outline is not simple even though its points are the corners of a square.
        Polygon2 bowTie = new Polygon2(new ArrayList<>(Arrays.asList(new Point(0, 0), new Point(100, 100),
                new Point(100, 0), new Point(0, 100))));

        assertTrue(field.isSimple());
        assertFalse(bowTie.isSimple());
    }
}
