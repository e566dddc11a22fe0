/*
 * Checks that the receiver answers after a read-mainframe request. It waits two seconds, and if
 * cmdRespond is still false it resends the request up to five times, two seconds apart, while
 * gpsConnected stays true. If cmdRespond is still false at the end, it marks GPS as disconnected,
 * tells mGpsConnectedListener and disconnects Bluetooth. In this package cmdRespond is set by
 * ReadCommandResponseCallback.onStationNumber.
 */
package com.torbetra.bluetooth;

import com.torbetra.util.EmptyTaskCallback;

class MainframeReconnectTask extends EmptyTaskCallback {

    final GeneralBluetooth bluetooth;

    MainframeReconnectTask(GeneralBluetooth bluetooth) {
        this.bluetooth = bluetooth;
    }

    @Override
    public Object onBGThread(Object... params) {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!bluetooth.cmdRespond) {
            boolean responded = false;
            // Example: if the reply lands during the third wait, the fourth pass sees cmdRespond
            // and breaks after three resends. At most there are five resends, spanning about
            // twelve seconds with the first wait.
            for (int i = 0; i < 5 && bluetooth.gpsConnected; i++) {
                if (bluetooth.cmdRespond) {
                    responded = true;
                    break;
                }
                if (bluetooth.mCommand != null) {
                    byte[] byteBuf = bluetooth.mCommand.readMainframe();
                    bluetooth.sendCommand(byteBuf);
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }
            }
            // only a receiver that answered during the retries counts as connected
            if (responded) {
                bluetooth.gpsConnected = true;
            }
        } else {
            bluetooth.gpsConnected = true;
        }
        // This final check alone decides disconnection, so a reply that arrives during the last
        // wait still keeps the link.
        if (!bluetooth.cmdRespond) {
            bluetooth.gpsConnected = false;
            if (bluetooth.mGpsConnectedListener != null) {
                bluetooth.mGpsConnectedListener.OnGpsConnected(bluetooth.gpsConnected);
            }
            bluetooth.disconnectBT();
        }
        return super.onBGThread(params);
    }

    @Override
    public void onException(Exception e, Object... params) {
        super.onException(e, params);
    }


    @Override
    public void onUIThread(Object result, Object... params) {
        super.onUIThread(result, params);
    }

}
