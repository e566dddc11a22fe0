/*
 * On a message with what 2 it restarts reconnection on the performer's current Receive; other
 * messages, or a missing Receive, are ignored.
 */
package com.torbetra.bluetooth;

import android.os.Handler;
import android.os.Message;

class ReconnectHandler extends Handler {

	final GeneralBluetooth bluetooth;

	ReconnectHandler(GeneralBluetooth bluetooth) {
		this.bluetooth = bluetooth;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2 && bluetooth.mConnectPerformer.getReceive() != null)
			bluetooth.mConnectPerformer.getReceive().startReconnect();
	}
}
