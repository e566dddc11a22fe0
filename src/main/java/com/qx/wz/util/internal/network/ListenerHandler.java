/*
 * Runs on the looper ToggleManager hands in and passes each message's Boolean connected flag to
 * every registered listener in list order. Any exception, such as one thrown by a listener,
 * silently ends that delivery.
 */
package com.qx.wz.util.internal.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ListenerHandler extends Handler {
	private ToggleManager manager;

	ListenerHandler(ToggleManager manager, Looper looper) {
		super(looper);
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			boolean connected = ((Boolean) msg.obj).booleanValue();
			for (int i = 0; i < this.manager.listeners.size(); i++) {
				this.manager.listeners.get(i).onNetworkChanged(connected);
			}
		} catch (Exception e) {
		}
	}

}
