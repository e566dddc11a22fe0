package com.calmevel.android.swellpro.geo.shape;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link Polyline2} is a sequence of connected line segments.
 * The first and last vertex may or may not be identical.
 * 
 */
public class Polyline2 {
  private List<Point> points = new ArrayList<Point>();

  public static Polyline2 fromPoints(List<Point> points) {
    Polyline2 polyline = new Polyline2();
    polyline.addPoints(points);
    return polyline;
  }

  public void addPoints(List<Point> points)
  {
    // Points are appended, so repeated calls extend the line.
    this.points.addAll(points);
  }

  public double length() {
    double length = 0;
    // An open line: no closing edge back to the first point; under two points length is 0.
    for (int i = 0; i < points.size()-1; i++) {
      length += points.get(i).distanceTo(points.get(i+1));
    }
    return length;
  }
}
