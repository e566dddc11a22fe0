/*
 * Wraps the given firmware type in a new FirmwareProfile; the context takes no part in the result.
 */
package com.calmevel.android.swellpro.firmware;

import android.content.Context;

import org.britevel.core.drone.profiles.FirmwareProfile;
import org.britevel.core.drone.variables.Type;

/**
 * Makes the profile of a firmware type.
 */
public class FirmwareFactory {

	public static FirmwareProfile createFirmware(Context context, Type.FirmwareType firmware) {
		return new FirmwareProfile(firmware);
	}
}
