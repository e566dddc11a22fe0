/*
 * Timer job that asks the device for its main frame and registers TimerPowerListener to take the
 * battery reading. If the read call fails or the stored rate is 0, it waits 3 seconds and reads
 * again with TimerRetryPowerListener. It requests the work mode only if the last read call
 * succeeded.
 */
package com.torbetra.bluetooth;

import java.util.TimerTask;

class PowerCheckTask extends TimerTask {

	final PowerCheckManager manager;
	
	PowerCheckTask(PowerCheckManager mgr) {
		this.manager=mgr;
	}

	@Override
	public void run() {
		boolean flag = GeneralBluetooth.getGeneralBluetooth(manager.mContext)
				.readMainframe();
		GeneralBluetooth.getGeneralBluetooth(manager.mContext)
				.setOnReadMainframeListener(new TimerPowerListener(this));
		// A stored rate of 0 is treated like a failed read and triggers the retry.
		if (!flag||manager.mPowerRate==0) {
			try {
				Thread.sleep(3000);// 等待三秒钟
			} catch (Exception e) {
			}
			flag = GeneralBluetooth.getGeneralBluetooth(manager.mContext)
					.readMainframe();
			GeneralBluetooth.getGeneralBluetooth(manager.mContext)
					.setOnReadMainframeListener(new TimerRetryPowerListener(this));
		}

		if (!flag) {
			return;
		}

		GeneralBluetooth.getGeneralBluetooth(manager.mContext)
				.getCommandStructure().getWorkMode();

	}

}
