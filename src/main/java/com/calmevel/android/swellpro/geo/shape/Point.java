/*
 * Holds a mutable 2D point whose ordering and equality use the GeometryPredicates tolerance.
 * compareTo orders by x and then by y, compareToY orders by y and then by x, and equals requires
 * both coordinates to match within tolerance. As a result, both comparisons return 0 exactly when
 * equals is true. It also offers Euclidean distance and a three-decimal string form.
 */
package com.calmevel.android.swellpro.geo.shape;

import com.calmevel.android.swellpro.geometry.predicates.GeometryPredicates;

import java.text.DecimalFormat;
import java.util.Comparator;

/**
 * A {@link Point} represents a point in 2D space with double-precision float data type.
 * 
 */
public class Point implements Comparable<Point> {
  static {
    Comparator<Point> XComparator = new Comparator<Point>() {

      public int compare(Point a, Point b) {
        return a.compareTo(b);
      }

    };
    Comparator<Point> inverseXComparator = new Comparator<Point>() {

      public int compare(Point a, Point b) {
        return b.compareTo(a);
      }

    };
    Comparator<Point> YComparator = new Comparator<Point>() {

      public int compare(Point a, Point b) {
        return a.compareToY(b);
      }

    };
  }
  public double x, y;

  /**
   * The pattern prints at most three fraction digits, so 1.23456 is printed as 1.235.
   */
  private static DecimalFormat FORMAT = new DecimalFormat("###.###");

  public Point(double x, double y) {
    super();
    this.x = x;
    this.y = y;
  }
  public Point(int x, int y) {
    this((double) x, (double) y);
  }

  public int compareTo(Point other) {
    // When the x values are equal within tolerance, the tie is broken by y. When y is also within
    // tolerance, the result is 0.
    if (GeometryPredicates.isEqual(x, other.x)) {
      if (GeometryPredicates.isEqual(y, other.y)) {
        return 0;
      }
      if (y >= other.y) {
        return 1;
      } else {
        return -1;
      }
    }
    if (x < other.x) {
      return -1;
    } else {
      return 1;
    }
  }
  public int compareToY(Point other) {
    if (GeometryPredicates.isEqual(this.y, other.y)) {
      if (GeometryPredicates.isEqual(x, other.x)) {
        return 0;
      }
      if (x >= other.x) {
        return 1;
      } else {
        return -1;
      }
    }
    if (y < other.y) {
      return -1;
    } else {
      return 1;
    }
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Point)) {
      return false;
    }
    // The instanceof test also accepts subclasses such as Vector2, which then compare by their
    // coordinates.
    return (GeometryPredicates.isEqual(this.x, ((Point) o).x) &&
        GeometryPredicates.isEqual(this.y, ((Point) o).y));
  }

  public int hashCode() {
    return (new Double(x)).hashCode() * 31 + (new Double(y)).hashCode();
  }

  @Override
  public Point clone() {
    return new Point(this.x, this.y);
  }

  public String toString() {
    return "(" + FORMAT.format(x) + "," + FORMAT.format(y) + ")";
  }

  public double distanceTo(Point point)
  {
    double dx = this.x - point.x;
    double dy = this.y - point.y;
    // For example, (0,0) to (3,4) gives sqrt(9 + 16) = 5.
    return Math.sqrt(dx * dx + dy * dy);
  }
}
