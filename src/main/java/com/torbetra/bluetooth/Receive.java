/*
 * Wraps an ICommunication channel with open, close, write and command sending, and owns a
 * ReceiveController that runs the background read loop. Reads and writes reach the channel only
 * while it is open; otherwise they return -1 or false. sendCommand registers a Command with the
 * controller, writes it, polls every 200 ms until it has a response or its time limit passes, then
 * unregisters it. The controller posts stop and reconnect messages through mH, so a handler must
 * be set before those are sent.
 */
package com.torbetra.bluetooth;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收控制类
 * 
 * 
 */
public class Receive implements ICommandSender {
	/**
	 * Read buffer size in bytes, kept between 12288 and 65536 by changeBufferSize.
	 */
	static int DATA_BUFFER = 1024 * 12;

	/** 时间差 */
	private static final int TIME_INTERVAL = 10;

	public static final int WAIT_DATA_TIME = 3000;

	Handler mH;

	boolean blOverDay =false;

	public boolean ConnectLastGPS = false;

	List<Byte> mDataBuffer = new ArrayList<Byte>(new ArrayList<Byte>());

	protected ICommunication mComm;

	protected ReceiveController blhProvider;

	public Receive(ICommunication mComm) {
		// A null channel is not stored, so one must be given through setComm before any method
		// that uses mComm is called.
		if (mComm != null) {
			this.mComm = mComm;
		}

		blhProvider = new ReceiveController(this);

	}

	/**
	 * 设置读数据缓存空间的大小. 最小为12288,最大为65536
	 * 
	 * @param bufferSize
	 */
	public static void changeBufferSize(int bufferSize) {
		// Clamps the size: 4096 becomes 12288, 100000 becomes 65536, and 20000 stays as is.
		DATA_BUFFER = bufferSize < 1024 * 12 ? 1024 * 12 : bufferSize;
		DATA_BUFFER = DATA_BUFFER > 1024 * 64 ? 1024 * 64 : DATA_BUFFER;
	}

	final void send(Command c) {
		// Counts each send and stamps its time before writing. The write result is not checked, so
		// a failed write still counts as a send.
		c.setSendTimes(c.getSendTimes() + 1);
		c.setLastTimeSendMillisecond(System.currentTimeMillis());
		this.write(c.getCommand(), 0, c.getCommand().length);
	}

	private boolean sendCommand(Command command, boolean isWaitCommandFinsh) {
		// A closed channel fails at once, without registering the command.
		if (!mComm.isOpen()) {
			return false;
		}

		// The limit is measured from before registration and the write; for example, with a 1000
		// ms limit the loop gives up after about five 200 ms sleeps.
		long startSendDate = System.currentTimeMillis();

		blhProvider.addCommand(command);

		// Both public entry points pass true, so the command is always written before the wait.
		if (isWaitCommandFinsh) {
			this.send(command);
		}

		while (!command.hasResponse()) {
			long currentDate = System.currentTimeMillis();
			long interval = currentDate - startSendDate;

			if (interval >= command.getCmdMaxMillisecond()) {
				break;
			}
			
			try {
				Thread.sleep(200);
			} catch (Exception e) {
			}
		}

		// The command is removed after the wait on both success and timeout, so the controller's
		// list does not keep finished commands.
		blhProvider.removeCommand(command);

		boolean isSuccess = false;


		isSuccess = command.hasResponse();


		return isSuccess;
	}

	public boolean close() {
		// The read loop is stopped before the channel closes; the result is true when the channel
		// ends up closed.
		stopReceive();
		if (mComm.isOpen()) {
			mComm.close();
		}

		return !mComm.isOpen();
	}

	public ICommunication getComm() {
		return mComm;
	}

	public final String getDeviceSetting() {
		return mComm.getDeviceSetting();
	}

	protected Handler getHandler() {
		return mH;
	}

	public final boolean isOpened() {
		return mComm.isOpen();
	}
	
	public boolean isOverDay(){
		return blOverDay;
	}

	public boolean open() {
		// Passes the channel's current setting back through open(String).
		return this.open(this.getDeviceSetting());
	}

	public boolean open(String setting) {
		// Every open resets the over-day flag. A RuntimeException from applying the setting or
		// opening is swallowed, and the result comes from isOpen().
		blOverDay = false;
		try {
			setDeviceSetting(setting);
			mComm.open();
		} catch (RuntimeException e) {
		}
		
		return mComm.isOpen();
	}

	@Override
	public void pauseReadTask() {
		// The controller pauses only while running in the Normal state; the caller is then blocked
		// for 1 second in either case.
		blhProvider.pause();
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
		}
	}

	@Override
	public int read(byte[] dst, int dstOffset, int maxByteCount) {
		// Returns -1 for a closed channel. An open channel goes through ICommunication.read, which
		// returns -2 when there is no stream or the read fails.
		if (!mComm.isOpen()) {
			return -1;
		}

		int ret = mComm.read(dst, dstOffset, maxByteCount);
		
		return ret;
		
	}

	public void removeCommand(Command command) {
		blhProvider.removeCommand(command);
	}

	@Override
	public void resumeReadTask() {
		blhProvider.resume();
	}

	
	@Override
	public boolean sendCommand(Command command) {
		return sendCommand(command, true);
	}

	/**
	 * Behaves exactly like sendCommand: the command is written once and then waited on.
	 */
	@Override
	public boolean sendCommandAtLeastOnce(Command command) {
		return sendCommand(command, true);
	}

	public void setComm(ICommunication mComm) {
		this.mComm = mComm;
	}

	/**
	 * The channel's boolean result is discarded here.
	 */
	public final void setDeviceSetting(String deviceSetting) {
		mComm.setDeviceSetting(deviceSetting);
	}

	protected void setHandler(Handler mH) {
		this.mH = mH;
	}
	
	public void setIsOverDay(boolean blOverDay) {
		this.blOverDay=blOverDay;
	}


	/**
	 * 开始接收数据
	 */
	public void startReceive() {
		blhProvider.start();
	}

	public void startReconnect() {
		blhProvider.requestReconnect();
	}

	/**
	 * 停止接收数据
	 */
	public void stopReceive() {
		blhProvider.stop();
	}

	public void stopReconnect() {
		blhProvider.stopReconnect();
	}

	@Override
	public boolean write(String str) {
		if (!mComm.isOpen()) {
			return false;
		}
		boolean ret = mComm.write(str);
		return ret;
	}

	@Override
	public boolean write(byte[] src) {
		// This open check also covers the channel's single-argument write, which does not check
		// the open state itself.
		if (!mComm.isOpen()) {
			return false;
		}

		boolean ret = mComm.write(src);

		return ret;
	}

	@Override
	public boolean write(byte[] src, int srcOffset, int byteCount) {
		if (!mComm.isOpen()) {
			return false;
		}

		boolean ret = mComm.write(src, srcOffset, byteCount);

		return ret;
	}

	public boolean writeLine(String str) {
		// Appends CR LF; for example, "AB" is sent as the four bytes A, B, 13, 10.
		str = str + "\r\n";
		return this.write(str);
	}
}
