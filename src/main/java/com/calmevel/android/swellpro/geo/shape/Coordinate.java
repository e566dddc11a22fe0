package com.calmevel.android.swellpro.geo.shape;

/**
 * Coordinate is an <code>(x, y)</code> pair.
 * 
 */
public class Coordinate  {
  /**
   * Fields are public and mutable, so holders of a reference can change it.
   */
  public double x, y;
  public Coordinate(double x, double y) {
    super();
    this.x = x;
    this.y = y;
  }
}
