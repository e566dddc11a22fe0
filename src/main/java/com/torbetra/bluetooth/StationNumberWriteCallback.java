/*
 * Writes a station number after the work mode. A successful "setMainframe" leads to writing
 * mBaseID. A successful "setStationNumber" leads to calling setRoverFix, and if that succeeds the
 * work mode, data link and base ID are recorded in the command structure and success is reported.
 * A non-zero status or a false setRoverFix reports failure if a listener is set.
 */
package com.torbetra.bluetooth;

import com.torbetra.command.WriteCommandCallback;

class StationNumberWriteCallback implements WriteCommandCallback {

    final GeneralBluetooth bluetooth;

    StationNumberWriteCallback(GeneralBluetooth bluetooth) {
        this.bluetooth = bluetooth;
    }

    @Override
    public void onWriteResults(String commandName, int status) {
        if (commandName.equals("setMainframe")) {

            if (status == 0) {

                // mBaseID is read from the shared object when this result arrives, not captured
                // when the callback was built.
                byte[] b = bluetooth.mCommand.setStationNumber(bluetooth.mBaseID);
                bluetooth.sendCommand(b);
            } else {
                bluetooth.isSuccess = false;
                if (bluetooth.mOnSetStationListener == null)
                    return;
                bluetooth.mOnSetStationListener.OnSetStation(bluetooth.isSuccess);
            }

        } else if (commandName.equals("setStationNumber")) {

            if (status == 0) {
                if (bluetooth.setRoverFix()) {

                    bluetooth.getCommandStructure().setWorkMode(bluetooth.mWorkMode);
                    bluetooth.getCommandStructure().setDataLinKMode(bluetooth.mDataLink);
                    // mBaseID is read again here, so it matches what was written only if nothing
                    // changed it in between.
                    bluetooth.getCommandStructure().setUhfBaseID(bluetooth.mBaseID);
                    bluetooth.isSuccess = true;

                    if (bluetooth.mOnSetStationListener == null)
                        return;


                    bluetooth.mOnSetStationListener.OnSetStation(bluetooth.isSuccess);
                } else {
                    bluetooth.isSuccess = false;

                    if (bluetooth.mOnSetStationListener == null)
                        return;

                    bluetooth.mOnSetStationListener.OnSetStation(bluetooth.isSuccess);
                }
            } else {
                // A rejected station-number write leaves the command structure's base ID
                // unchanged.
                bluetooth.isSuccess = false;

                if (bluetooth.mOnSetStationListener == null)
                    return;

                bluetooth.mOnSetStationListener.OnSetStation(bluetooth.isSuccess);
            }

        }
    }
}
