/*
 * Supplies the firmware type and its profile; Drone's constructor calls getFirmwareType() and
 * passes the result to loadProfile().
 */
package org.britevel.core.drone;

import org.britevel.core.drone.variables.Type;

/**
 * Gives the firmware type the drone runs and its profile (FirmwareProvider implements it).
 */
public interface FirmwareSource {

	org.britevel.core.drone.profiles.FirmwareProfile loadProfile(Type.FirmwareType firmware);

	Type.FirmwareType getFirmwareType();
}
