/*
 * Sets up a rover that takes corrections from a caster. After "setMainframe" succeeds it sends
 * caster settings with the new host and port but the user, password and node already held in the
 * command structure. After "setCaster" succeeds it calls setRover, records mode, link, host, port
 * and server type, waits two seconds, starts mHpcDiffHelp if present, and reports success. A
 * non-zero status or a false setRover reports failure.
 */
package com.torbetra.bluetooth;

import com.torbetra.command.WriteCommandCallback;

class CasterWriteCallback implements WriteCommandCallback {

    private final int port;

    private final String ip;

    final GeneralBluetooth bluetooth;

    CasterWriteCallback(GeneralBluetooth bluetooth, String ip, int port) {
        this.bluetooth = bluetooth;
        this.ip = ip;
        this.port = port;
    }

    @Override
    public void onWriteResults(String commandName, int status) {
        if (commandName.equals("setMainframe")) {

            if (status == 0) {

                byte[] b = bluetooth.mCommand.setCaster(ip, port,
                        bluetooth.mCommand.getCommandStructure().getUser(),
                        bluetooth.mCommand.getCommandStructure().getPwd(),
                        bluetooth.mCommand.getCommandStructure().getNode(),
                        bluetooth.serverType);
                bluetooth.sendCommand(b);
            } else {
                bluetooth.isSuccess = false;
                if (bluetooth.mOnSetStationListener == null)
                    return;
                bluetooth.mOnSetStationListener.OnSetStation(bluetooth.isSuccess);
            }
        } else if (commandName.equals("setCaster")) {
            if (status == 0) {
                // This path calls setRover, while the other caster callbacks in this package call
                // setRoverFix.
                if (bluetooth.setRover()) {

                    bluetooth.getCommandStructure().setWorkMode(bluetooth.mWorkMode);
                    bluetooth.getCommandStructure().setDataLinKMode(bluetooth.mDataLink);
                    bluetooth.getCommandStructure().setIP(ip);
                    bluetooth.getCommandStructure().setPort(port);
                    bluetooth.getCommandStructure().setGprsServerType(bluetooth.serverType);
                    try {
                        // Blocks the callback's thread for two seconds before mHpcDiffHelp starts
                        // and before the listener hears success. An interrupt only prints its
                        // trace, and the sequence carries on.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // mHpcDiffHelp is optional, and success is reported whether or not it exists.
                    if (bluetooth.mHpcDiffHelp != null) {
                        bluetooth.mHpcDiffHelp.start();
                    }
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
                bluetooth.isSuccess = false;
                if (bluetooth.mOnSetStationListener == null)
                    return;
                bluetooth.mOnSetStationListener.OnSetStation(bluetooth.isSuccess);
            }
        }
    }
}
