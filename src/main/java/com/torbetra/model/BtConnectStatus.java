/*
 * Connection states encoded as their declaration position.
 */
package com.torbetra.model;

public enum BtConnectStatus {
	Connected,Disconnected,ReConnecting,ReConnectSuc;
	
	public static BtConnectStatus forValue(int code)
	{
		// Codes outside 0..3 throw ArrayIndexOutOfBoundsException.
		return values()[code];
	}
	
	public int getValue()
	{
		return ordinal();
	}
}
