/*
 * Cloneable point: clone() gives a field-by-field copy, and the AssertionError cannot be reached
 * because the class implements Cloneable.
 */
package com.torbetra.model;

/**
 * A point given as latitude (B), longitude (L) and height (H); TrackInfo keeps its own copy
 * through clone().
 */
public class BlhCoordinate implements Cloneable {

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
