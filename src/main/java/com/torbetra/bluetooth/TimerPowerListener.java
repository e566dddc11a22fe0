/*
 * Handles the timer's first main frame read: stores the battery percentage in mPowerRate and posts
 * that value as the handler message what, regardless of isSuccess.
 */
package com.torbetra.bluetooth;

class TimerPowerListener implements
		com.torbetra.bluetooth.OnReadMainframeListener {
	final PowerCheckTask task;
	TimerPowerListener(PowerCheckTask powerCheckTask) {
		this.task=powerCheckTask;
	}
	@Override
	public void OnReadMainframe(boolean isSuccess) {
		task.manager.mPowerRate =(int) GeneralBluetooth
				.getGeneralBluetooth(task.manager.mContext)
				.getCommandStructure().getBatteryPresent();

		task.manager.mHandler.sendEmptyMessage(task.manager.mPowerRate);
	}
}
