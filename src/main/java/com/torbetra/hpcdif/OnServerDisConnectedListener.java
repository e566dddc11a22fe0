package com.torbetra.hpcdif;

/**
 * NTRIP服务器断开监听 Listener 用于提供NTRIP服务器联接断开事件触发操作
 * {@link com.torbetra.hpcdif.HpcNetDifComm}
 *
 */
public abstract interface OnServerDisConnectedListener {

	/**
	 * 当 NTRIPCaster / NTRIPServer 链接断开时触发事件
	 */
	void onServerDisConnected();

}
