/*
 * Immutable holder naming one firmware type; Drone keeps the profile its FirmwareSource loads.
 */
package org.britevel.core.drone.profiles;

import org.britevel.core.drone.variables.Type;

/**
 * The profile of one firmware type.
 */
public class FirmwareProfile {
	public final Type.FirmwareType type;

	public FirmwareProfile(Type.FirmwareType type) {
		this.type = type;
	}
}
