/*
 * When the timeout fires, posts message code 2 to the shared handler if there is one, then cancels
 * and clears the shared timer.
 */
package com.torbetra.bluetooth;

import java.util.TimerTask;

class ConnectTimeoutTask extends TimerTask {

    final GeneralBluetooth bluetooth;

    ConnectTimeoutTask(GeneralBluetooth bluetooth) {
        this.bluetooth = bluetooth;
    }

    @Override
    public void run() {
        if (bluetooth.mHandler != null)
            bluetooth.mHandler.obtainMessage(2).sendToTarget();
        if (bluetooth.mTimer != null) {
            bluetooth.mTimer.cancel();
            bluetooth.mTimer = null;
        }
    }
}
