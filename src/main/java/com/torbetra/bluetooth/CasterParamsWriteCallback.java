/*
 * Drives a two-step station setup from write acknowledgements, using the IP, port, user, password
 * and node captured when the callback is built. A successful "setMainframe" write leads to sending
 * a "setCaster" command built from those values. A successful "setCaster" write leads to setRover
 * and, if that succeeds, to recording the settings and starting mHpcDiffHelp. Any failing step
 * sets isSuccess false on the shared GeneralBluetooth and reports it through
 * mOnSetStationListener, and only the end of the full chain reports true.
 */
package com.torbetra.bluetooth;

import com.torbetra.command.WriteCommandCallback;

class CasterParamsWriteCallback implements WriteCommandCallback {
	/**
	 * Owning connection; every step reads its command builder and send path and writes its shared
	 * status fields.
	 */
	final GeneralBluetooth bluetooth;
	private final String ip;
	private final int port;
	private final String user;
	private final String pwd;
	private final String node;

	CasterParamsWriteCallback(GeneralBluetooth bluetooth, String ip, int port, String user, String pwd, String node) {

		this.bluetooth = bluetooth;
		this.ip = ip;
		this.port = port;
		this.user = user;
		this.pwd = pwd;
		this.node = node;
	}

	@Override
	public void onWriteResults(String writeToken, int result) {
		if (writeToken.equals("setMainframe")) {
			if (result == 0) {
				byte[] data = null;
				// serverType is read from the connection when the acknowledgement arrives, not
				// when this callback was constructed.
				data = bluetooth.mCommand.setCaster(ip, port, user,
						pwd, node, bluetooth.serverType);
				bluetooth.sendCommand(data);

			} else {
				bluetooth.isSuccess = false;
				if (bluetooth.mOnSetStationListener != null)

					bluetooth.mOnSetStationListener.OnSetStation(bluetooth.isSuccess);

			}
		} else if (writeToken.equals("setCaster")) {
			if (result == 0) {// 设置差分参数成功
				if (!bluetooth.setRover()) {
					bluetooth.isSuccess = false;
					if (bluetooth.mOnSetStationListener != null) {
						bluetooth.mOnSetStationListener.OnSetStation(bluetooth.isSuccess);

					}
				} else {
					// The captured values are recorded only after setRover succeeds, so a failed
					// chain leaves the command structure's earlier settings in place.
					bluetooth.getCommandStructure().setWorkMode(bluetooth.mWorkMode);
					bluetooth.getCommandStructure().setDataLinKMode(bluetooth.mDataLink);
					bluetooth.getCommandStructure().setIP(ip);
					bluetooth.getCommandStructure().setPort(port);
					bluetooth.getCommandStructure().setUser(user);
					bluetooth.getCommandStructure().setPwd(pwd);
					bluetooth.getCommandStructure().setNode(node);
					bluetooth.getCommandStructure().setGprsServerType(bluetooth.serverType);
					// The two-second pause blocks the callback thread before mHpcDiffHelp starts
					// and before success is reported.
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (bluetooth.mHpcDiffHelp != null) {
						bluetooth.mHpcDiffHelp.start();
					}

					bluetooth.isSuccess = true;
					if (bluetooth.mOnSetStationListener != null) {
						bluetooth.mOnSetStationListener.OnSetStation(bluetooth.isSuccess);

					}
				}
			} else {
				bluetooth.isSuccess = false;
				if (bluetooth.mOnSetStationListener != null) {
					bluetooth.mOnSetStationListener.OnSetStation(bluetooth.isSuccess);
				}

			}

		}

	}

}
