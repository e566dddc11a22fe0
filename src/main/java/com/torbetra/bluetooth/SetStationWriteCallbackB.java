/*
 * Responds to write acknowledgements to advance a two-command setup. After "setMainframe" succeeds
 * it builds "setCaster" from the IP, port, user, password and node held by the command structure
 * plus serverType, and reports failure at once if that send fails. After "setCaster" succeeds it
 * calls setRover; on success it records work mode, data link and server type, pauses two seconds,
 * starts mHpcDiffHelp if present and reports true. Any non-zero result, or a false setRover,
 * reports false through mOnSetStationListener.
 */
package com.torbetra.bluetooth;

import com.torbetra.command.WriteCommandCallback;

class SetStationWriteCallbackB implements WriteCommandCallback {
	final GeneralBluetooth bluetooth;

	SetStationWriteCallbackB(GeneralBluetooth bluetooth) {
		this.bluetooth = bluetooth;
	}

	@Override
	public void onWriteResults(String writeToken, int result) {
		// Tokens other than these two are ignored.
		if (writeToken.equals("setMainframe")) {
			if (result == 0) {
				byte[] data = null;
				data = bluetooth.mCommand
						.setCaster(bluetooth.mCommand.getCommandStructure().getIP(),
								bluetooth.mCommand.getCommandStructure().getPort(),
								bluetooth.mCommand.getCommandStructure().getUser(),
								bluetooth.mCommand.getCommandStructure().getPwd(),
								bluetooth.mCommand.getCommandStructure().getNode(),
								bluetooth.serverType);
				// The outcome arrives as a later setCaster callback; a send that fails gets none, so
				// the failure is reported here.
				if (!bluetooth.sendCommand(data)) {
					bluetooth.isSuccess = false;
					if (bluetooth.mOnSetStationListener != null)
						bluetooth.mOnSetStationListener.OnSetStation(bluetooth.isSuccess);
				}

			} else {
				bluetooth.isSuccess = false;
				if (bluetooth.mOnSetStationListener != null)

					bluetooth.mOnSetStationListener.OnSetStation(bluetooth.isSuccess);

			}
		} else if (writeToken.equals("setCaster")) {
			if (result == 0) {// 设置差分参数成功
				// A false setRover ends the chain as a failure even though the caster write
				// succeeded, and nothing is recorded in the command structure.
				if (!bluetooth.setRover()) {
					bluetooth.isSuccess = false;
					if (bluetooth.mOnSetStationListener != null) {
						bluetooth.mOnSetStationListener.OnSetStation(bluetooth.isSuccess);

					}
				} else {
					bluetooth.getCommandStructure().setWorkMode(bluetooth.mWorkMode);
					bluetooth.getCommandStructure().setDataLinKMode(bluetooth.mDataLink);

					bluetooth.getCommandStructure().setGprsServerType(bluetooth.serverType);
					// Blocks the callback thread for two seconds before mHpcDiffHelp is started.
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
