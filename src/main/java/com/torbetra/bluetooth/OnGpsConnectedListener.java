package com.torbetra.bluetooth;

/**
 * GPS is connected or not
 * 
 */
public interface OnGpsConnectedListener {

	/**
	 * connected successfully ?
	 * 
	 * @param isConnected
	 */
	void OnGpsConnected(boolean isConnected);

}
