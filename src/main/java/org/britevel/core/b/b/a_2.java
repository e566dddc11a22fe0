package org.britevel.core.b.b;

/**
 * An altitude in metres.
 */
public class a_2 {
	private final double altitude;

	public a_2(double altitude) {
		this.altitude = altitude;
	}

	public double valueInMetres() {
		return altitude;
	}
}
