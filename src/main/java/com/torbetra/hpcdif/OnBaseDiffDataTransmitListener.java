package com.torbetra.hpcdif;

/**
 * 基站推送方式接收变化监听
 *
 */
public abstract interface OnBaseDiffDataTransmitListener {

	/**
	 * 服务端数据接收监听
	 */
	void onServerReceive(byte[] data, boolean isValidata);

	/**
	 * 基站重复
	 */
	void onBaseStationDuplicate();

	/**
	 * HPC数据接收监听
	 */
	void onHPCReceive(byte[] data, boolean isValidata);

}
