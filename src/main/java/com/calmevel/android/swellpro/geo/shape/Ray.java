package com.calmevel.android.swellpro.geo.shape;

/**
 * A {@link Ray} goes from a start coordinate to an end coordinate and hence has a direction
 * as opposed to a segment.
 */
public class Ray {

	/**
	 * Endpoints are shared, not copied, unlike in clone.
	 */
	public Point start;
	public Point end;

	/**
	 * Constructs a ray from the start to the end point.
	 * @param a one point
	 * @param b another point
	 */
	public Ray(Point a, Point b) {
		this.start = a;
		this.end = b;
	}

	@Override
	public Ray clone() {
		return new Ray(start.clone(), end.clone());
	}

	public String toString() {
		return "Ray[" + start + "," + end + "]";
	}
}
