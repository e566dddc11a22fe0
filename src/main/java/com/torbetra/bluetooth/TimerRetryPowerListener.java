/*
 * Handles the timer's retry read: the battery percentage replaces mPowerRate and is posted to the
 * manager's handler as the message what, with isSuccess unused.
 */
package com.torbetra.bluetooth;

class TimerRetryPowerListener implements
		com.torbetra.bluetooth.OnReadMainframeListener {
	final PowerCheckTask task;

	TimerRetryPowerListener( PowerCheckTask powerCheckTask) {
		this.task = powerCheckTask;
	}

	@Override
	public void OnReadMainframe(boolean isSuccess) {
		task.manager.mPowerRate =(int) GeneralBluetooth
				.getGeneralBluetooth(task.manager.mContext)
				.getCommandStructure().getBatteryPresent();
		task.manager.mHandler.sendEmptyMessage(task.manager.mPowerRate);
	}
}
