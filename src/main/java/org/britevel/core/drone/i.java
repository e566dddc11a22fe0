package org.britevel.core.drone;

import org.britevel.core.drone.variables.Type;

/**
 * Gives the firmware type the drone runs and its profile (FirmwareProvider implements it).
 */
public interface i {

	org.britevel.core.drone.j.c_2 a(Type.FirmwareType firmware);

	Type.FirmwareType a();
}
