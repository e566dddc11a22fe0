/*
 * Passes each received byte block to the shared command parser, then, when the delay is positive,
 * restarts a one-shot timer on GeneralBluetooth so that ConnectTimeoutTask runs only after that
 * many milliseconds pass with no new data.
 */
package com.torbetra.bluetooth;

import java.util.Timer;

public class GeneralBluetooth$ByteReceiveListener implements OnReceiveListener {

	final GeneralBluetooth bluetooth;


	 public GeneralBluetooth$ByteReceiveListener(GeneralBluetooth bluetooth)
	{
		this.bluetooth = bluetooth;
	}


	/**
	 * @param receiveBytes 拿到的是蓝牙数据
	 */
	@Override
	public void onReceive(byte[] receiveBytes)
	{
		// 解析数据
		if (bluetooth.mCommand != null)
		{
			// 将数据传递给消息处理类来解析
			bluetooth.mCommand.addBtData(receiveBytes);
		}

		if (bluetooth.mTimeDelay > 0)
		{
			// With the default 3000 ms delay, a block that arrives 1200 ms after the previous one
			// cancels the pending timer before a new one is scheduled.
			if (bluetooth.mTimer != null
					&& System.currentTimeMillis()
					- bluetooth.mLastUpdateTime < bluetooth.mTimeDelay)
			{
				// 超时时间内收到新数据，取消上一次的计时
				bluetooth.mTimer.cancel();
				bluetooth.mTimer = null;
			}
			bluetooth.mLastUpdateTime = System.currentTimeMillis();
			bluetooth.mTimer = new Timer();
			try
			{
				bluetooth.mTimer.schedule(
						new ConnectTimeoutTask(bluetooth),
						bluetooth.mTimeDelay);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
