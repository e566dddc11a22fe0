/*
 * Plain holder for navigation controller output and errors; each setter overwrites its group of
 * fields together.
 */
package org.britevel.core.drone.variables;

/**
 * What the navigation controller reports: its targets and errors.
 */
public class Navigation {
	public double navPitch;
	public double navRoll;
	public double navBearing;
	public double waypointDistance;
	public double altitudeError;
	public double airspeedError;

	public void updateNavOutput(double pitch, double roll, double bearing) {
		navPitch = pitch;
		navRoll = roll;
		navBearing = bearing;
	}

	/**
	 * Drone.updateNavErrors forwards its arguments here unchanged.
	 */
	public void updateNavErrors(double waypointDistance, double altitudeError, double airspeedError) {
		this.waypointDistance = waypointDistance;
		this.altitudeError = altitudeError;
		this.airspeedError = airspeedError;
	}
}
