/*
 * Callback with no arguments, invoked when the connection is reported lost.
 */
package com.torbetra.bluetooth;

/**
 * Bluetooth monitor
 * 
 */
public interface OnDisConnectedListener {
	void onDisConnected();

}
