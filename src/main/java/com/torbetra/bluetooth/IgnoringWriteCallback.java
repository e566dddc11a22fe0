/*
 * Accepts results for setMainframe, setLocation, setCaster and setStationNumber, and for any other
 * name, and takes no action on any of them.
 */
package com.torbetra.bluetooth;

import com.torbetra.command.WriteCommandCallback;

class IgnoringWriteCallback implements WriteCommandCallback {

    final GeneralBluetooth bluetooth;

    private IgnoringWriteCallback(GeneralBluetooth bluetooth) {
        this.bluetooth = bluetooth;
    }

    @Override
    public void onWriteResults(String commandName,
            int status) {
        if (commandName.equals("setMainframe")) {

        } else if (commandName.equals("setLocation")) {

        } else if (commandName.equals("setCaster")) {

        } else if (commandName.equals("setStationNumber")) {

        }
    }
}
