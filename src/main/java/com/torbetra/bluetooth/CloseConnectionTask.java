/*
 * Tears down the receiver connection on a background thread. It stops mHpcDiffHelp if present,
 * waits 4.6 seconds, then clears the shared flags cmdRespond, gpsConnected and isReadMainframe.
 * Next it stops reconnection, closes the link, and detaches the receive, status and GPS-connected
 * listeners from the connect performer and the NMEA listeners from the command object.
 * Reconnection is stopped before close is called.
 */
package com.torbetra.bluetooth;

import com.torbetra.util.EmptyTaskCallback;
import com.torbetra.util.L;

class CloseConnectionTask extends EmptyTaskCallback {

    final GeneralBluetooth bluetooth;

    CloseConnectionTask(GeneralBluetooth bluetooth) {
        this.bluetooth = bluetooth;
    }

    @Override
    public Object onBGThread(Object... params) {
        if (bluetooth.mHpcDiffHelp != null) {
            L.i("CloseTask==0");
            bluetooth.mHpcDiffHelp.stop();
        }
        try {
            // An interrupt is swallowed, so teardown goes on even if the wait is cut short.
            Thread.sleep(4600L);
        } catch (InterruptedException e) {
        }

        // Clearing gpsConnected also ends MainframeReconnectTask's retry loop, which only runs
        // while that flag is true.
        bluetooth.cmdRespond = false;
        bluetooth.gpsConnected = false;
        bluetooth.isReadMainframe = false;
        L.i("CloseTask==1");
        bluetooth.mConnectPerformer.stopReconnect();
        L.i("CloseTask==2");
        bluetooth.mConnectPerformer.close();
        L.i("CloseTask==3");
        bluetooth.mConnectPerformer.clearOnReceiveListener();
        bluetooth.mConnectPerformer.clearOnConnectStatusListener();
        bluetooth.mConnectPerformer.removeOnGpsConnectedListener(bluetooth.mGpsConnectedListener);
        bluetooth.mCommand.clearGetGGAListener();
        bluetooth.mCommand.clearOnGGARawListener();
        bluetooth.mCommand.clearOnGetGSAListener();
        bluetooth.mCommand.clearOnGetGSTListener();
        return super.onBGThread(params);
    }

    @Override
    public void onException(Exception e, Object... params) {
        super.onException(e, params);
        // If a call in onBGThread throws, the steps after it do not run, and this handler only
        // adds a log line.
        L.i("CloseTask==exception::" + e);
    }

    @Override
    public void onUIThread(Object result, Object... params) {

        super.onUIThread(result, params);
    }

}
