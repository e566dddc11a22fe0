/*
 * When a main frame read finishes, takes the battery percentage from the command structure, stores
 * it in the manager and posts it as the message what to the manager's handler; isSuccess is
 * ignored.
 */
package com.torbetra.bluetooth;

class PowerReadListener implements
		com.torbetra.bluetooth.OnReadMainframeListener {
	final PowerRequestThread owner;
	PowerReadListener(PowerRequestThread powerRequestThread) {
		this.owner=powerRequestThread;
	}
	@Override
	public void OnReadMainframe(boolean isSuccess) {
		owner.manager.mPowerRate = (int) GeneralBluetooth
				.getGeneralBluetooth(owner.manager.mContext)
				.getCommandStructure().getBatteryPresent();

		owner.manager.mHandler.sendEmptyMessage(owner.manager.mPowerRate);
	}
}
