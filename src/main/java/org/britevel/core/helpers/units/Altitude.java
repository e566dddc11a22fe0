/*
 * Holds one altitude in metres, fixed once constructed.
 */
package org.britevel.core.helpers.units;

/**
 * An altitude in metres.
 */
public class Altitude {
	private final double altitude;

	public Altitude(double altitude) {
		this.altitude = altitude;
	}

	public double valueInMetres() {
		return altitude;
	}
}
