package com.torbetra.bluetooth;

/**
 * Callback for data received from a communication channel.
 * 
 * 
 */
public interface OnReceiveListener {
	/**
	 * Called when data is received
	 * 
	 * @param dataBuffer
	 */
	public void onReceive(byte[] dataBuffer);
}
