package com.torbetra.hpcdif;

/**
 * NTRIP服务器联接状态变化 Listener 用于提供NTRIP服务器联接状态变化事件触发操作
 * {@link HpcDiffTransmission}
 *
 */
public  interface OnServerConnectedStatusListener {

	/**
	 * 在连接状态变化时触发事件
	 */
	void onStatusChanaged(int state, String message);

}
