/*
 * Supplies the drone core with firmware profiles, built by FirmwareFactory from the held Context,
 * and with the firmware type currently chosen in the app's default shared preferences.
 */
package com.calmevel.android.swellpro.firmware;

import android.content.Context;
import android.preference.PreferenceManager;

import org.britevel.core.drone.FirmwareSource;
import org.britevel.core.drone.profiles.FirmwareProfile;
import org.britevel.core.drone.variables.Type;

public class FirmwareProvider implements FirmwareSource {
    private Context context;

    public FirmwareProvider(Context context) {
        this.context = context;
    }

    @Override
    public FirmwareProfile loadProfile(Type.FirmwareType firm) {
        return FirmwareFactory.createFirmware(context, firm);
    }

    @Override
    public Type.FirmwareType getFirmwareType() {
        // Reads the "pref_vehicle_type" string, falling back to ARDU_COPTER's string form when it
        // is unset, and converts it with firmwareFromString.
        return Type.FirmwareType.firmwareFromString(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("pref_vehicle_type", Type.FirmwareType.ARDU_COPTER.toString()));
    }

}
