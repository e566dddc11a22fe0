package com.torbetra.hpcdif;

/**
 * NTRIP服务器联接成功 Listener 用于提供NTRIP服务器联接成功事件触发操作
 * {@link com.torbetra.hpcdif.HpcNetDifComm}
 *
 */
public abstract interface OnServerConnectedListener {

	/**
	 * 在NTRIPCaster / NTRIPServer 联接成功时触发事件
	 */
	void OnServerConnected();

}
