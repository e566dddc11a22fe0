package org.britevel.core.helpers.coordinates;

/**
 * A 2-D coordinate: latitude and longitude, or x and y in metres.
 */
public class Coord2D {
	private double x;
	private double y;

	public Coord2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/** The first value (latitude or x). */
	public double getX() {
		return x;
	}

	/** The second value (longitude or y). */
	public double getY() {
		return y;
	}

	public double getLat() {
		return x;
	}

	public double getLng() {
		return y;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
