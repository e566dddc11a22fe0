/*
 * Handles the result of a lone work-mode write. On success it calls setRoverFix, and if that also
 * succeeds it records work mode and data link in the command structure and reports success. A
 * non-zero status or a false setRoverFix sets isSuccess false and reports failure if a listener is
 * set. Results for any other command name are ignored.
 */
package com.torbetra.bluetooth;

import com.torbetra.command.WriteCommandCallback;

class MainframeWriteCallback implements WriteCommandCallback {

    final GeneralBluetooth bluetooth;

    MainframeWriteCallback(GeneralBluetooth bluetooth) {
        this.bluetooth = bluetooth;
    }

    @Override
    public void onWriteResults(String commandName,
            int status) {
        if (commandName.equals("setMainframe")) {
            if (status == 0) {
                // Only mode and link are stored. No caster, location or station number is involved
                // in this sequence.
                if (bluetooth.setRoverFix()) {
                    bluetooth.getCommandStructure().setWorkMode(bluetooth.mWorkMode);
                    bluetooth.getCommandStructure().setDataLinKMode(bluetooth.mDataLink);

                    bluetooth.isSuccess = true;
                    if (bluetooth.mOnSetStationListener == null)
                        return;
                    bluetooth.mOnSetStationListener.OnSetStation(bluetooth.isSuccess);
                } else {
                    // The work-mode write stood on the receiver, but the command structure is not
                    // updated when setRoverFix fails.
                    bluetooth.isSuccess = false;

                    if (bluetooth.mOnSetStationListener == null)
                        return;
                    bluetooth.mOnSetStationListener.OnSetStation(bluetooth.isSuccess);
                }
            } else {
                bluetooth.isSuccess = false;

                if (bluetooth.mOnSetStationListener == null)
                    return;
                bluetooth.mOnSetStationListener.OnSetStation(bluetooth.isSuccess);
            }
        }
    }
}
