/*
 * Callback reporting whether setting the station mode succeeded.
 */
package com.torbetra.bluetooth;

public interface OnSetStationListener {

	/**
	 * 使用模式，单基站或网络基站.
	 * 
	 * @param isSuccess
	 */
	void OnSetStation(boolean isSuccess);

}
