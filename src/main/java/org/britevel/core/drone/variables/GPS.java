/*
 * Holds the GPS state and announces each setter call as a GPS event, so setting state and position
 * together fires two events.
 */
package org.britevel.core.drone.variables;

import com.calmevel.android.swellpro.neighbors.LatLng2;

import org.britevel.core.drone.DroneEvents;
import org.britevel.core.drone.DroneInterfaces.DroneEventsType;

/**
 * GPS fix, satellites, horizontal dilution and position; each change is a GPS event.
 */
public class GPS {
	private final DroneEvents events;
	public int fixType;
	public int satellites;
	/** HDOP times 100, as GPS_RAW_INT carries it. */
	public int eph;
	public LatLng2 position;

	public GPS(DroneEvents events) {
		this.events = events;
	}

	public void setGpsState(byte fixType, byte satellites, short eph) {
		// The masks read the bytes as unsigned, so a byte of -1 gives 255 rather than -1.
		this.fixType = fixType & 0xFF;
		this.satellites = satellites & 0xFF;
		this.eph = eph & 0xFFFF;
		events.notifyDroneEvent(DroneEventsType.GPS);
	}

	public void setPosition(LatLng2 position) {
		this.position = position;
		events.notifyDroneEvent(DroneEventsType.GPS);
	}
}
