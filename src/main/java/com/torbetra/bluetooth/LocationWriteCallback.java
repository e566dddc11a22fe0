/*
 * Writes the base position after the work mode. A successful "setMainframe" leads to a location
 * write of baseB, baseL, baseH and baseAntH. A successful "setLocation" copies mode, link and the
 * four coordinates into the command structure, sets isSuccess true and tells the station listener.
 * A non-zero status at either step reports failure instead. Results for other command names are
 * ignored.
 */
package com.torbetra.bluetooth;

import com.torbetra.command.WriteCommandCallback;

class LocationWriteCallback implements WriteCommandCallback {

    private final double baseH;

    private final double baseAntH;

    private final double baseL;

    private final double baseB;

    final GeneralBluetooth bluetooth;

    LocationWriteCallback(GeneralBluetooth bluetooth, double baseB, double baseL, double baseH, double baseAntH) {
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

                // The coordinates captured at construction are sent as they are, with no range
                // check here.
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
                // mWorkMode and mDataLink are read from the shared object now, so they reflect any
                // change made since the sequence began.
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
                // A rejected location write leaves the command structure holding its earlier
                // coordinates.
                bluetooth.isSuccess = false;
                if (bluetooth.mOnSetStationListener == null)
                    return;
                bluetooth.mOnSetStationListener.OnSetStation(bluetooth.isSuccess);
            }
        }
    }
}
