/*
 * Callback that receives each connection status change as a BtConnectStatus value.
 */
package com.torbetra.bluetooth;

import com.torbetra.model.BtConnectStatus;

public interface OnConnectStatusListener {
	void OnConnectStatus(BtConnectStatus status);
}
