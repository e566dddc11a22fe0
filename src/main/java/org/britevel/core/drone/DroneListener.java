/*
 * Single callback for drone events; the Drone passed is the one that fired the event.
 */
package org.britevel.core.drone;

public interface DroneListener {
	void onDroneEvent(DroneInterfaces.DroneEventsType event, Drone drone);
}
