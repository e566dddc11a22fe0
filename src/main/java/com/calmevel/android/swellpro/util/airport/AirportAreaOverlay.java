/*
 * Loads airport protection areas from a classpath JSON file into AirportAreaStructure objects and
 * draws each one as three AMap polygons. buildAirportAreas reads the whole stream, parses it with
 * org.json and turns every airport's first 12 [lat, lng] pairs into one structure.
 * drawAirportAreas turns the integer degrees back into decimal ones, converts them from GPS
 * coordinates and adds one filled, outlined polygon per zone.
 */
package com.calmevel.android.swellpro.util.airport;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolygonOptions;
import com.calmevel.android.swellpro.bean.AirportAreaStructure;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Airport protection areas: each airport has three nested quadrilaterals A, B and C (points 1-4
 * each, WGS-84 degrees x 1e7). The list ships in airport_areas.json: an array of airports, each an
 * array of the 12 [lat, lng] points in the order A1..A4, B1..B4, C1..C4.
 */
public class AirportAreaOverlay {
    private static final String DATA = "/airport_areas.json";
    /**
     * Indexed by zone: 0 for A, 1 for B, 2 for C. Fill alpha drops from A to C, so A is drawn the
     * most opaque.
     */
    private static final int[] FILL = {0x55ff0000, 0x44ff8800, 0x33ffff00};
    private static final int[] STROKE = {0xffff0000, 0xffff8800, 0xffffcc00};

    public static List<AirportAreaStructure> buildAirportAreas() {
        List<AirportAreaStructure> areas = new ArrayList<>();
        // The leading slash makes the path absolute at the classpath root; a missing file gives an
        // empty list, not an error.
        try (InputStream in = AirportAreaOverlay.class.getResourceAsStream(DATA)) {
            if (in == null) return areas;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            JSONArray airports = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < airports.length(); i++) {
                JSONArray points = airports.getJSONArray(i);
                // An airport with fewer than 12 points makes getJSONArray throw, which ends as an
                // IllegalStateException for the whole list; points after the twelfth are ignored.
                int[][] p = new int[12][];
                for (int k = 0; k < 12; k++) {
                    p[k] = new int[]{points.getJSONArray(k).getInt(0), points.getJSONArray(k).getInt(1)};
                }
                areas.add(new AirportAreaStructure(p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], p[8], p[9], p[10], p[11]));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("airport areas unreadable: " + DATA, e);
        }
        return areas;
    }

    /** Draws each airport's A, B and C areas, converted to the map's GCJ-02 coordinates. */
    public static void drawAirportAreas(AMap map, Context context, List<AirportAreaStructure> areas) {
        CoordinateConverter converter = new CoordinateConverter(context);
        for (AirportAreaStructure area : areas) {
            List<int[][]> zones = Arrays.asList(
                    new int[][]{area.getA1_lat_lng(), area.getA2_lat_lng(), area.getA3_lat_lng(), area.getA4_lat_lng()},
                    new int[][]{area.getB1_lat_lng(), area.getB2_lat_lng(), area.getB3_lat_lng(), area.getB4_lat_lng()},
                    new int[][]{area.getC1_lat_lng(), area.getC2_lat_lng(), area.getC3_lat_lng(), area.getC4_lat_lng()});
            for (int z = 0; z < zones.size(); z++) {
                List<LatLng> corners = new ArrayList<>();
                for (int[] p : zones.get(z)) {
                    // Dividing by 1E07 gives decimal degrees, so 225000000 becomes 22.5. The one
                    // converter is reused, so each point is set with coord before it is converted.
                    converter.coord(new LatLng(p[0] / 1E07, p[1] / 1E07, false));
                    corners.add(converter.from(CoordinateConverter.CoordType.GPS).convert());
                }
                map.addPolygon(new PolygonOptions().addAll(corners).strokeColor(STROKE[z]).strokeWidth(2).fillColor(FILL[z]));
            }
        }
    }
}
