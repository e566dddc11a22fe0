/*
 * Logs each server status change and forwards it to onServerStatusListener. On status 200 it sets
 * work mode 1, data link 4 and server type 2, then sends the mainframe command built from the mode
 * and link. Only a failed send is reported to mOnSetStationListener; a successful send reports
 * nothing at this point.
 */
package com.torbetra.bluetooth;

import com.torbetra.hpcdif.OnServerConnectedStatusListener;
import com.torbetra.util.L;

class ServerStatusLoggingListener implements OnServerConnectedStatusListener {

	final GeneralBluetooth bluetooth;

	ServerStatusLoggingListener(GeneralBluetooth bluetooth) {
		this.bluetooth = bluetooth;
	}

	@Override
	public void onStatusChanaged(int status, String msg) {
		L.e("onStatusChanaged-" + "==status::" + status + "==extras::" + msg);
		if (bluetooth.onServerStatusListener != null) {
			bluetooth.onServerStatusListener.onStatusChanaged(status, msg);
		}
		switch (status) {
			case 200:
				bluetooth.mWorkMode = 1;
				bluetooth.mDataLink = 4;
				bluetooth.serverType = 2;
				byte[] datas0 = bluetooth.mCommand.setMainframe(bluetooth.mWorkMode,
						bluetooth.mDataLink);
				bluetooth.isSuccess = false;
				bluetooth.isSuccess = bluetooth.sendCommand(datas0);
				if (bluetooth.isSuccess != true) {
					if (bluetooth.mOnSetStationListener != null) {
						bluetooth.mOnSetStationListener.OnSetStation(bluetooth.isSuccess);
					}
				}

				break;

			default:
				break;
		}
	}

}
