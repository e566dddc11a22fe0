/*
 * Sets up a rover from the caster values already in the command structure. After "setMainframe"
 * succeeds it resends that host, port, user, password and node with the current server type. After
 * "setCaster" succeeds it calls setRoverFix, records work mode, data link and server type, and
 * reports the outcome. A non-zero status, a false setRoverFix, or a caster command that fails to
 * send reports failure.
 */
package com.torbetra.bluetooth;

import com.torbetra.command.WriteCommandCallback;

class RoverCasterWriteCallback implements WriteCommandCallback {

    final GeneralBluetooth bluetooth;

    RoverCasterWriteCallback(GeneralBluetooth bluetooth) {
        this.bluetooth = bluetooth;
    }

    @Override
    public void onWriteResults(String commandName,
            int status) {
        if (commandName.equals("setMainframe")) {

            if (status == 0) {
                // No new caster values come in. The receiver is given exactly what the command
                // structure holds now.
                byte[] b = bluetooth.mCommand.setCaster( bluetooth.mCommand.getCommandStructure().getIP(),
                        bluetooth.mCommand.getCommandStructure().getPort(),
                        bluetooth.mCommand.getCommandStructure().getUser(),
                        bluetooth.mCommand.getCommandStructure().getPwd(),
                        bluetooth.mCommand.getCommandStructure().getNode(),
                        bluetooth.serverType);
                // The outcome arrives as a later setCaster callback; a send that fails gets none, so
                // the failure is reported here.
                if (!bluetooth.sendCommand(b)) {
                    bluetooth.isSuccess = false;
                    if (bluetooth.mOnSetStationListener != null)
                        bluetooth.mOnSetStationListener.OnSetStation(bluetooth.isSuccess);
                }
            } else {
                bluetooth.isSuccess = false;

                if (bluetooth.mOnSetStationListener == null)
                    return;
                bluetooth.mOnSetStationListener.OnSetStation(bluetooth.isSuccess);
            }
        } else if (commandName.equals("setCaster")) {
            if(status == 0) {
                if(bluetooth.setRoverFix()) {

                    bluetooth.getCommandStructure().setWorkMode(bluetooth.mWorkMode);
                    bluetooth.getCommandStructure().setDataLinKMode(bluetooth.mDataLink);
                    // Host, port and the account are not stored again because they were read from
                    // this same structure.
                    bluetooth.getCommandStructure().setGprsServerType(bluetooth.serverType);
                    bluetooth.isSuccess = true;

                    if (bluetooth.mOnSetStationListener == null)
                        return;

                    bluetooth.mOnSetStationListener.OnSetStation(bluetooth.isSuccess);
                } else {
                    // The caster write was accepted, but the rover step failed, so nothing is
                    // recorded.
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
