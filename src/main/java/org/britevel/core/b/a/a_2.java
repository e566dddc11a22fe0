package org.britevel.core.b.a;

/**
 * A 2-D coordinate: latitude and longitude, or x and y in metres.
 */
public class a_2 {
	private double x;
	private double y;

	public a_2(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/** The first value (latitude or x). */
	public double a() {
		return x;
	}

	/** The second value (longitude or y). */
	public double b() {
		return y;
	}

	public double c() {
		return x;
	}

	public double d() {
		return y;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
