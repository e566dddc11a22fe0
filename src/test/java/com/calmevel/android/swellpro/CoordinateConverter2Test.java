/*
 * Checks the WGS-84 to GCJ-02 conversion: points in China move by the expected offsets, points
 * outside China come back unchanged in both directions, and gcjToWgs returns a converted Beijing
 * point to within 1e-9 degrees of where it started.
 */
package com.calmevel.android.swellpro;

import static org.junit.Assert.*;

import org.junit.Test;

public class CoordinateConverter2Test {

    // Reference values from an independent implementation of the published GCJ-02 formula.
    @Test
    public void wgsToGcjShiftsPointsInChinaOnlyAndGcjToWgsUndoesIt() {
        double[] beijing = CoordinateConverter2.wgsToGcj(39.90923, 116.397428);
        assertEquals(39.91063350638631, beijing[0], 1e-9);
        assertEquals(116.40367162595768, beijing[1], 1e-9);
        double[] shanghai = CoordinateConverter2.wgsToGcj(31.230416, 121.473701);
        assertEquals(31.22847374224698, shanghai[0], 1e-9);
        assertEquals(121.47822405739267, shanghai[1], 1e-9);

        // London and Tokyo lie outside China, so each direction must return its input exactly,
        // with a delta of 0.
        assertArrayEquals(new double[]{51.5072, -0.1276}, CoordinateConverter2.wgsToGcj(51.5072, -0.1276), 0);
        assertArrayEquals(new double[]{35.6895, 139.6917}, CoordinateConverter2.gcjToWgs(35.6895, 139.6917), 0);

        double[] back = CoordinateConverter2.gcjToWgs(beijing[0], beijing[1]);
        assertEquals(39.90923, back[0], 1e-9);
        assertEquals(116.397428, back[1], 1e-9);
    }
}
