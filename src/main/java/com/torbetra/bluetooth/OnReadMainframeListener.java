package com.torbetra.bluetooth;

public interface OnReadMainframeListener {

	
	/**
	 * Call back after GeneralBluetooth.readMainframe() function finishes
	 * 
	 * @param isSuccess
	 */
	void OnReadMainframe(boolean isSuccess);

}
