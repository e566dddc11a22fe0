/*
 * Fans drone events out to registered listeners on whatever thread calls notifyDroneEvent.
 */
package org.britevel.core.drone;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The drone's event hub: listeners added here hear every event, in the order they were added.
 */
public class DroneEvents {
	private final Drone drone;
	private final CopyOnWriteArrayList<DroneListener> listeners = new CopyOnWriteArrayList<>();

	public DroneEvents(Drone drone) {
		this.drone = drone;
	}

	public void addDroneListener(DroneListener listener) {
		// addIfAbsent keeps a listener from being registered twice, so it never hears one event
		// twice.
		listeners.addIfAbsent(listener);
	}

	public void removeDroneListener(DroneListener listener) {
		listeners.remove(listener);
	}

	public void notifyDroneEvent(DroneInterfaces.DroneEventsType event) {
		// The loop walks a snapshot, so listeners may add or remove themselves mid-notification
		// without changing the current round.
		for (DroneListener listener : listeners) {
			listener.onDroneEvent(event, drone);
		}
	}
}
