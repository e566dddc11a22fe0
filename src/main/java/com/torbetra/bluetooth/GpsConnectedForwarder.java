/*
 * Wraps a GPS-connection listener. On connect, it installs a fresh byte receiver, sends a
 * read-mainframe request and queues MainframeReconnectTask to check that the receiver answers. On
 * disconnect, it passes the event straight to the wrapped listener, so a true value is never
 * forwarded from here.
 */
package com.torbetra.bluetooth;

import com.torbetra.util.TaskManager;

class GpsConnectedForwarder implements OnGpsConnectedListener {

    final GeneralBluetooth bluetooth;

    private final OnGpsConnectedListener listener;

    GpsConnectedForwarder(GeneralBluetooth bluetooth, OnGpsConnectedListener listener) {
        this.bluetooth = bluetooth;
        this.listener = listener;
    }

    @Override
    public void OnGpsConnected(boolean isConnect) {
        // gpsConnected is set first so MainframeReconnectTask's loop, which runs while this flag
        // is true, sees the new state.
        bluetooth.gpsConnected = isConnect;
        if (isConnect) {
            bluetooth.mByteListener = new GeneralBluetooth$ByteReceiveListener(bluetooth);
            bluetooth.setByteReceiveListener(bluetooth.mByteListener);
            bluetooth.addLastListener();

            if (bluetooth.mCommand != null) {
                byte[] byteBuf = bluetooth.mCommand.readMainframe();
                bluetooth.sendCommand(byteBuf);
                // The task is queued only when mCommand exists, so without it nothing checks for a
                // reply.
                TaskManager.getInstance().postTask(new MainframeReconnectTask(bluetooth));
            }

        } else {
            listener.OnGpsConnected(isConnect);
        }
    }
}
