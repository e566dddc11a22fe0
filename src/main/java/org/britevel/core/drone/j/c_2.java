package org.britevel.core.drone.j;

import org.britevel.core.drone.variables.Type;

/**
 * The profile of one firmware type.
 */
public class c_2 {
	public final Type.FirmwareType type;

	public c_2(Type.FirmwareType type) {
		this.type = type;
	}
}
