package org.britevel.core.b.a;

/**
 * A 2-D coordinate with an altitude.
 */
public class b_2 extends a_2 {
	private final org.britevel.core.b.b.a_2 altitude;

	public b_2(a_2 coordinate, org.britevel.core.b.b.a_2 altitude) {
		super(coordinate.c(), coordinate.d());
		this.altitude = altitude;
	}

	public org.britevel.core.b.b.a_2 getAltitude() {
		return altitude;
	}
}
