package org.britevel.core.drone.variables;

/**
 * The vehicle's MAV_TYPE from its heartbeat, and the firmware types the app knows.
 */
public class Type {
	private int type = -1;

	public enum FirmwareType {
		ARDU_COPTER;

		/** The type whose name is given; ARDU_COPTER for any other text. */
		public static FirmwareType firmwareFromString(String name) {
			for (FirmwareType firmware : values()) {
				if (firmware.toString().equals(name)) {
					return firmware;
				}
			}
			return ARDU_COPTER;
		}
	}

	public void setType(byte type) {
		this.type = type & 0xFF;
	}

	public int getType() {
		return type;
	}
}
