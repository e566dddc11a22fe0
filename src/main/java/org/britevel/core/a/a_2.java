package org.britevel.core.a;

import org.britevel.core.drone.Drone;

/**
 * A handle on the drone that the flight screens keep (drone and system id).
 */
public class a_2 {
	public final Drone drone;
	public final int systemId;

	public a_2(Drone drone, int systemId) {
		this.drone = drone;
		this.systemId = systemId;
	}
}
