/*
 * Holds the current mission seq, masked so the unsigned 16-bit value never turns negative.
 */
package org.britevel.core.drone.variables;

/**
 * The mission item the vehicle is flying to.
 */
public class MissionProgress {
	public int currentWaypoint;

	public void setCurrentWaypoint(short seq) {
		currentWaypoint = seq & 0xFFFF;
	}
}
