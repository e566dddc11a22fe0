package com.torbetra.hpcdif;

/**
 * 网络基站接收监听Listener
 * 用于提供网络差分数据捕获
 * @see HpcNetDifComm
 *
 */
public abstract interface OnDataTransmitListener {

	/**
	 * Gives the payload extracted from the network data, before it is split into 790-byte chunks
	 * for Bluetooth.
	 */
	void onRTKReceive(byte[] data, boolean isValidata);// cors请求到的服务端数据

	/**
	 * Gives the raw 1024-byte read buffer, which can hold stale bytes past the received length; it
	 * is flagged false when the base station is lost.
	 */
	void onHPCReceive(byte[] data, boolean isValidata);// 接收到的原始网络数据

	void onBaseStationDisconnect();// 基站断开通知

}
