/*
 * One-off thread started by checkPower(). It reads the main frame and registers PowerReadListener
 * for the result. If the read call fails or the stored rate is 0, it waits 3 seconds, reads again
 * and registers PowerRetryListener.
 */
package com.torbetra.bluetooth;

class PowerRequestThread extends Thread{
	final PowerCheckManager manager;
	PowerRequestThread(PowerCheckManager powerCheckManager) {
		this.manager=powerCheckManager;
	}
	@Override
	public void run() {

		boolean flag = GeneralBluetooth.getGeneralBluetooth(manager.mContext)
				.readMainframe();
		GeneralBluetooth.getGeneralBluetooth(manager.mContext)
				.setOnReadMainframeListener(new PowerReadListener(this));
		if (!flag||manager.mPowerRate==0) {
			try {
				Thread.sleep(3000);// 等待三秒钟
			} catch (Exception e) {
			}
			GeneralBluetooth.getGeneralBluetooth(manager.mContext)
					.readMainframe();
			GeneralBluetooth.getGeneralBluetooth(manager.mContext)
					.setOnReadMainframeListener(new PowerRetryListener(this));
		}

	
	}

}
