/*
 * Immutable pair of a Drone and an int system id, both final and set once in the constructor.
 */
package org.britevel.core.api;

import org.britevel.core.drone.Drone;

/**
 * A handle on the drone that the flight screens keep (drone and system id).
 */
public class DroneApi {
	public final Drone drone;
	public final int systemId;

	public DroneApi(Drone drone, int systemId) {
		this.drone = drone;
		this.systemId = systemId;
	}
}
