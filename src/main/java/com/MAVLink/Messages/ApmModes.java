/*
 * Maps a heartbeat's numeric custom_mode to a named flight mode, but only when the vehicle's
 * MAV_TYPE is one of ROTOR_TYPES; getNumber gives the number back for sending.
 */
package com.MAVLink.Messages;

/**
 * Flight modes of the multirotor autopilot: the number is the heartbeat's custom_mode and what
 * SET_MODE sends.
 */
public enum ApmModes {
	ROTOR_STABILIZE(0),
	ROTOR_ALT_HOLD(2),
	ROTOR_AUTO(3),
	ROTOR_GUIDED(4),
	ROTOR_LOITER(5),
	ROTOR_RTL(6),
	ROTOR_LAND(9),
	UNKNOWN(-1);

	/** MAV_TYPE values of the multirotors and helicopters these modes belong to. */
	private static final int[] ROTOR_TYPES = {2, 3, 4, 13, 14, 15};

	private final int number;

	ApmModes(int number) {
		this.number = number;
	}

	public int getNumber() {
		return number;
	}

	/**
	 * The mode of a heartbeat's custom_mode for a vehicle of the given MAV_TYPE; UNKNOWN when the
	 * type is no rotor type or no mode has that number.
	 */
	public static ApmModes getMode(long customMode, int type) {
		for (int rotorType : ROTOR_TYPES) {
			if (rotorType == type) {
				for (ApmModes mode : values()) {
					// UNKNOWN is skipped so a custom_mode of -1 never matches it; e.g. customMode
					// 5 with type 2 gives ROTOR_LOITER, while customMode 5 with type 1 gives
					// UNKNOWN because 1 is not a listed type.
					if (mode != UNKNOWN && mode.number == customMode) {
						return mode;
					}
				}
			}
		}
		return UNKNOWN;
	}
}
