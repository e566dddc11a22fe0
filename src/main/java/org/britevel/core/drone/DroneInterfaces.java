/*
 * Groups the event kinds with the three single-method hooks Drone uses for incoming messages; each
 * hook can be supplied as a lambda.
 */
package org.britevel.core.drone;

import com.MAVLink.Messages.MAVLinkMessage;

public class DroneInterfaces {

	public enum DroneEventsType {
		CONNECTED, DISCONNECTED, HEART, MISSION_UPDATE, GPS, RC_IN, CALIBRATION_IMU
	}

	/** Decides which incoming messages the handler drops. */
	public interface MessageFilter {
		boolean isFiltered(MAVLinkMessage message);
	}

	/** Hears every incoming message the filter lets through. */
	public interface MessageListener {
		void onMessageReceived(MAVLinkMessage message);
	}

	/** Records the incoming messages. */
	public interface TelemetryLogger {
		void log(MAVLinkMessage message);
	}
}
