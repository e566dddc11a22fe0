/*
 * Chains three writes for a base that reports through a caster. After "setMainframe" succeeds it
 * sends caster settings. After "setCaster" succeeds it sends the base coordinates baseB, baseL,
 * baseH and baseAntH. After "setLocation" succeeds it copies work mode, data link, the four
 * coordinates, host, port and server type into the command structure and reports success. A
 * non-zero status at any step sets isSuccess false and reports failure to the listener if one is
 * set.
 */
package com.torbetra.bluetooth;

import com.torbetra.command.WriteCommandCallback;

class CasterLocationWriteCallback implements WriteCommandCallback {

    private final double baseH;

    private final double baseAntH;

    private final int port;

    private final double baseL;

    private final String ip;

    private final double baseB;

    final GeneralBluetooth bluetooth;

    CasterLocationWriteCallback(GeneralBluetooth bluetooth, String ip, int port, double baseB, double baseL, double baseH, double baseAntH) {
        this.bluetooth = bluetooth;
        this.ip = ip;
        this.port = port;
        this.baseB = baseB;
        this.baseL = baseL;
        this.baseH = baseH;
        this.baseAntH = baseAntH;
    }

    @Override
    public void onWriteResults(String commandName, int status) {
        if (commandName.equals("setMainframe")) {

            if (status == 0) {

                // User and node are both filled from the receiver serial number held in the
                // command structure, and the password is a fixed string. This callback carries no
                // account of its own.
                byte[] b = bluetooth.mCommand.setCaster(ip,port, bluetooth.mCommand.getCommandStructure().getSn(),
                        "CASTER_PASSWORD", bluetooth.mCommand.getCommandStructure().getSn(),
                        bluetooth.serverType);
                bluetooth.sendCommand(b);

            } else {
                bluetooth.isSuccess = false;
                if (bluetooth.mOnSetStationListener == null)
                    return;
                bluetooth.mOnSetStationListener.OnSetStation(bluetooth.isSuccess);
            }

        } else if (commandName.equals("setCaster")){
            if (status == 0) {

                // isSuccess turns true before the location write, but no listener hears anything
                // until the "setLocation" result arrives, and that step sets isSuccess again
                // either way.
                bluetooth.isSuccess = true;

                byte[] b = bluetooth.mCommand.setLocation(baseB, baseL, baseH, baseAntH);
                bluetooth.sendCommand(b);
            } else {
                // A rejected caster write ends the chain, so the location is never sent.
                bluetooth.isSuccess = false;
                if (bluetooth.mOnSetStationListener == null)
                    return;
                bluetooth.mOnSetStationListener.OnSetStation(bluetooth.isSuccess);
            }
        } else if (commandName.equals("setLocation")) {
            if (status == 0) {
                bluetooth.getCommandStructure().setWorkMode(bluetooth.mWorkMode);
                bluetooth.getCommandStructure().setDataLinKMode(bluetooth.mDataLink);
                bluetooth.getCommandStructure().setBaseAntH(baseAntH);
                bluetooth.getCommandStructure().setBaseB(baseB);
                bluetooth.getCommandStructure().setBaseL(baseL);
                bluetooth.getCommandStructure().setBaseH(baseH);
                // Only host and port are stored here. The user, password and node already in the
                // command structure are left unchanged.
                bluetooth.getCommandStructure().setIP(ip);
                bluetooth.getCommandStructure().setPort(port);
                bluetooth.getCommandStructure().setGprsServerType(bluetooth.serverType);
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
        }
    }
}
