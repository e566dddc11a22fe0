/*
 * Sets base coordinates alone. After "setMainframe" succeeds it writes baseB, baseL, baseH and
 * baseAntH. After "setLocation" succeeds it records work mode, data link and the four coordinates
 * in the command structure and reports success. A non-zero status at either step sets isSuccess
 * false and reports failure if a listener is set. No caster or station number is written.
 */
package com.torbetra.bluetooth;

import com.torbetra.command.WriteCommandCallback;

class LocationOnlyWriteCallback implements WriteCommandCallback {

    private final double baseH;

    private final double baseAntH;

    private final double baseL;

    private final double baseB;

    final GeneralBluetooth bluetooth;

    LocationOnlyWriteCallback(GeneralBluetooth bluetooth, double baseB, double baseL, double baseH, double baseAntH) {
        this.bluetooth = bluetooth;
        this.baseB = baseB;
        this.baseL = baseL;
        this.baseH = baseH;
        this.baseAntH = baseAntH;
    }

    @Override
    public void onWriteResults(String commandName, int status) {
        if (commandName.equals("setMainframe")) {

            if (status == 0) {

                // mCommand is used without a null check, so it must be set when this result
                // arrives.
                byte[] b = bluetooth.mCommand.setLocation(baseB, baseL, baseH, baseAntH);
                bluetooth.sendCommand(b);
            } else {
                bluetooth.isSuccess = false;
                if (bluetooth.mOnSetStationListener == null)
                    return;
                bluetooth.mOnSetStationListener.OnSetStation(bluetooth.isSuccess);
            }
        } else if (commandName.equals("setLocation")) {

            if (status == 0) {

                // On this path the coordinates are stored only after the receiver accepted the
                // location write, so the command structure never gets values that were rejected.
                bluetooth.getCommandStructure().setWorkMode(bluetooth.mWorkMode);
                bluetooth.getCommandStructure().setDataLinKMode(bluetooth.mDataLink);
                bluetooth.getCommandStructure().setBaseAntH(baseAntH);
                bluetooth.getCommandStructure().setBaseB(baseB);
                bluetooth.getCommandStructure().setBaseL(baseL);
                bluetooth.getCommandStructure().setBaseH(baseH);
                bluetooth.isSuccess = true;

                if (bluetooth.mOnSetStationListener == null)
                    return;
                bluetooth.mOnSetStationListener.OnSetStation(bluetooth.isSuccess);
            } else {
                // Even with no listener registered, isSuccess is still updated before returning.
                bluetooth.isSuccess = false;

                if (bluetooth.mOnSetStationListener == null)
                    return;
                bluetooth.mOnSetStationListener.OnSetStation(bluetooth.isSuccess);
            }
        }
    }
}
