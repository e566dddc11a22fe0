package com.calmevel.android.swellpro.firmware;

import android.content.Context;

import org.britevel.core.drone.j.c_2;
import org.britevel.core.drone.variables.Type;

/**
 * Makes the profile of a firmware type.
 */
public class FirmwareFactory {

	public static c_2 createFirmware(Context context, Type.FirmwareType firmware) {
		return new c_2(firmware);
	}
}
