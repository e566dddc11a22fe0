/*
 * Runs a two-step write sequence that gives the receiver a caster account. Once the work-mode
 * write ("setMainframe") succeeds, it sends caster settings built from the stored host, port,
 * user, password and node. Once that write ("setCaster") succeeds, it calls setRoverFix on the
 * shared GeneralBluetooth. Only when both writes and setRoverFix succeed are the values copied
 * into the command structure and isSuccess set true. Any failing step sets isSuccess false. The
 * station listener, if one is registered, hears the outcome at the end of the chain or at the
 * first failure.
 */
package com.torbetra.bluetooth;

import com.torbetra.command.WriteCommandCallback;

class CasterAccountWriteCallback implements WriteCommandCallback {

    private final int port;

    private final String ip;

    private final String node;

    private final String pwd;

    private final String user;

    final GeneralBluetooth bluetooth;

    CasterAccountWriteCallback(GeneralBluetooth bluetooth, String ip, int port, String user, String pwd, String node) {
        this.bluetooth = bluetooth;
        this.ip = ip;
        this.port = port;
        this.user = user;
        this.pwd = pwd;
        this.node = node;
    }

    @Override
    public void onWriteResults(String commandName, int status) {

        if (commandName.equals("setMainframe")) {
            if (status == 0) {
                // A status of 0 counts as success. serverType is read from the bluetooth object
                // when this result arrives, so it is the value current now, not when the callback
                // was built.
                byte[] b = bluetooth.mCommand.setCaster(ip, port, user, pwd, node, bluetooth.serverType);
                bluetooth.sendCommand(b);
            } else {
                // A rejected work-mode write stops the chain here and no caster write is sent.
                bluetooth.isSuccess = false;
                if (bluetooth.mOnSetStationListener == null)
                    return;
                bluetooth.mOnSetStationListener.OnSetStation(bluetooth.isSuccess);
            }

        } else if (commandName.equals("setCaster")) {

            if (status == 0) {
                // If setRoverFix returns false, the receiver has accepted the caster write but
                // nothing is recorded in the command structure and failure is reported.
                if (bluetooth.setRoverFix()) {

                    bluetooth.getCommandStructure().setWorkMode(bluetooth.mWorkMode);
                    bluetooth.getCommandStructure().setDataLinKMode(bluetooth.mDataLink);
                    bluetooth.getCommandStructure().setIP(ip);
                    bluetooth.getCommandStructure().setPort(port);
                    bluetooth.getCommandStructure().setUser(user);
                    bluetooth.getCommandStructure().setPwd(pwd);
                    bluetooth.getCommandStructure().setNode(node);
                    bluetooth.getCommandStructure().setGprsServerType(bluetooth.serverType);
                    bluetooth.isSuccess = true;
                    // With no listener registered, the outcome is kept only in isSuccess.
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
