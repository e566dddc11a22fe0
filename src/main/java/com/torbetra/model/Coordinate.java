/*
 * Read access to a point given as x, y and z doubles.
 */
package com.torbetra.model;

public interface Coordinate
{

	public double getX();

	public double getY();

	public double getZ();

}
