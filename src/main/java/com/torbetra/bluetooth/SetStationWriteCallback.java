/*
 * Carries out the station setup chain from write acknowledgements, using the connection details
 * already held in the command structure. A successful "setMainframe" write sends "setCaster" built
 * from the stored IP, port, user, password and node and the current serverType. A successful
 * "setCaster" write runs setRover; if that succeeds it records work mode, data link and server
 * type, waits two seconds, starts mHpcDiffHelp and reports true. Every failing step sets isSuccess
 * false and reports it through mOnSetStationListener.
 */
package com.torbetra.bluetooth;

import com.torbetra.command.WriteCommandCallback;

class SetStationWriteCallback implements WriteCommandCallback {
	final GeneralBluetooth bluetooth;

	SetStationWriteCallback(GeneralBluetooth bluetooth) {
		this.bluetooth = bluetooth;
	}

	@Override
	public void onWriteResults(String writeToken, int result) {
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
			if (result == 0) {
				if (!bluetooth.setRover()) {
					bluetooth.isSuccess = false;
					if (bluetooth.mOnSetStationListener != null) {
						bluetooth.mOnSetStationListener.OnSetStation(bluetooth.isSuccess);

					}
				} else {
					// Only work mode, data link and server type are recorded here; the caster
					// fields are left as they were read above.
					bluetooth.getCommandStructure().setWorkMode(bluetooth.mWorkMode);
					bluetooth.getCommandStructure().setDataLinKMode(bluetooth.mDataLink);

					bluetooth.getCommandStructure().setGprsServerType(bluetooth.serverType);
					// The two-second pause blocks the callback thread before mHpcDiffHelp starts
					// and success is reported.
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (bluetooth.mHpcDiffHelp != null)
						bluetooth.mHpcDiffHelp.start();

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
