/*
 * Plain holder of the latest attitude; the setter overwrites all three angles at once.
 */
package org.britevel.core.drone.variables;

/**
 * Roll, pitch and yaw in degrees.
 */
public class Orientation {
	public double roll;
	public double pitch;
	public double yaw;

	public void setRollPitchYaw(double roll, double pitch, double yaw) {
		this.roll = roll;
		this.pitch = pitch;
		this.yaw = yaw;
	}
}
