/*
 * Pairs a latitude and longitude with an Altitude; the constructor takes the two values out of the
 * given Coord2D and does not keep that object.
 */
package org.britevel.core.helpers.coordinates;

/**
 * A 2-D coordinate with an altitude.
 */
public class Coord3D extends Coord2D {
	private final org.britevel.core.helpers.units.Altitude altitude;

	public Coord3D(Coord2D coordinate, org.britevel.core.helpers.units.Altitude altitude) {
		super(coordinate.getLat(), coordinate.getLng());
		this.altitude = altitude;
	}

	public org.britevel.core.helpers.units.Altitude getAltitude() {
		return altitude;
	}
}
