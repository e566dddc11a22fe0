/*
 * Callback that gets a buffer and the positive count of bytes that a UartControl byte read
 * obtained.
 */
package com.torbetra.uart;

public interface OnUartListener {
	  void onReceive(byte[] buf,int len);
}
