/*
 * Handles the retry read: stores the battery percentage in mPowerRate and posts it as the message
 * what to the manager's handler, whatever isSuccess says.
 */
package com.torbetra.bluetooth;

class PowerRetryListener implements
		com.torbetra.bluetooth.OnReadMainframeListener {
	final PowerRequestThread owner;

	PowerRetryListener(PowerRequestThread powerRequestThread) {
		this.owner = powerRequestThread;
	}

	@Override
	public void OnReadMainframe(boolean isSuccess) {
		owner.manager.mPowerRate = (int) GeneralBluetooth
				.getGeneralBluetooth(owner.manager.mContext)
				.getCommandStructure().getBatteryPresent();
		owner.manager.mHandler.sendEmptyMessage(owner.manager.mPowerRate);
	}
}
