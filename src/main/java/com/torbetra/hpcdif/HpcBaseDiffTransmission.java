package com.torbetra.hpcdif;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.torbetra.bluetooth.NetWorkComm.ProtocolType;
import com.torbetra.hpcdif.HpcNetDifComm.ConnectServerState;
import com.torbetra.hpcdif.HpcNetDifComm.OnServerConnectingListener;
import com.torbetra.hpcdif.HpcNetDifComm.OnServerConnectionChangedListener;
import com.torbetra.model.RunState;
import com.torbetra.util.FileLogger;
import com.torbetra.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Wraps one HpcNetDifComm for a base-station differential stream. The listener lists are plain
 * ArrayLists read by the worker thread and the heartbeat timer, so changes should happen before
 * start or after stop.
 */
public class HpcBaseDiffTransmission {
	boolean mRun = false;
	HpcNetDifComm mNetDiffSocket;
	private WifiManager.MulticastLock mLock;
	private Thread mTransmitThread; // 传输线程
	Context mContext;
	// 状态
	RunState mMode = RunState.Normal;
	private final List<OnServerConnectedListener> mConnectedListeners = new ArrayList<OnServerConnectedListener>();
	// 接收数据后交出去
	final List<OnBaseDiffDataTransmitListener> mReceiveListeners = new ArrayList<OnBaseDiffDataTransmitListener>();
	private final List<OnServerDisConnectedListener> mDisconnectedListeners = new ArrayList<OnServerDisConnectedListener>();

	/**
	 * Register the state change event when the server is connected
	 *
	 * @param l
	 *            OnServerConnectedListener
	 */
	public void addConnectedListener(OnServerConnectedListener l) {
		// Registering the same listener twice is ignored, so each event reaches it once.
		if (!mConnectedListeners.contains(l)) {
			mConnectedListeners.add(l);
		}
	}

	/**
	 * Register the listener for the server connecting event
	 *
	 * @param l
	 *            OnServerConnectingListener
	 */
	public void addConnectingListener(OnServerConnectingListener l) {
		// The connecting listeners are kept by the socket object, not by this class, so stop does
		// not clear them.
		mNetDiffSocket.addOnConnectingListener(l);
	}

	/**
	 * Register to receive diff data event
	 *
	 * @param l
	 *            OnBaseDiffDataTransmitListener
	 */
	public void addDataTransmitListener(OnBaseDiffDataTransmitListener l) {
		if (!mReceiveListeners.contains(l)) {
			mReceiveListeners.add(l);
		}
	}

	/**
	 * Register the state change event when the server disconnected
	 *
	 * @param l
	 *            OnServerDisConnectedListener
	 */
	public void addDisconnectedListener(OnServerDisConnectedListener l) {
		if (!mDisconnectedListeners.contains(l)) {
			mDisconnectedListeners.add(l);
		}
	}

	/**
	 * Clear data receive listener
	 */
	public void clearDataTransmitListener() {
		mReceiveListeners.clear();
	}

	/**
	 * Close network connection manually
	 */
	public void cutConnect() {
		mNetDiffSocket.close();
	}

	/**
	 * Get the state of the current connection
	 * 
	 * @return state
	 */
	public ConnectServerState getState() {
		return mNetDiffSocket.getState();
	}

	/**
	 * Whether the network connection is already created
	 * 
	 * @return true to be created, false to not be created
	 */
	public boolean isConnected() {
		return mNetDiffSocket.isOpen();
	}

	public boolean isRuning() {
		return mRun;
	}

	/**
	 * User network communication login
	 * 
	 * @return whether the login succeeded
	 */
	public boolean logIn() {
		return mNetDiffSocket.logIn();
	}

	/**
	 * Open the network communication
	 * 
	 */
	public boolean openNetDifComm() {
		return mNetDiffSocket.open();
	}

	/**
	 * Reconnect the network communication
	 * 
	 */
	public boolean reconnect() {
		return mNetDiffSocket.reconnect();
	}

	/**
	 * Cancel the registration when the server is connected
	 *
	 * @param l
	 *            OnServerConnectedListener
	 */
	public void removeConnectedListener(OnServerConnectedListener l) {
		mConnectedListeners.remove(l);
	}

	/**
	 * Cancel the registration for the server connecting event
	 * 
	 */
	public void removeConnectingListener(OnServerConnectingListener l) {
		mNetDiffSocket.removeOnConnectingListener(l);
	}

	/**
	 * Cancel the registration for receiving diff data event
	 *
	 * @param l
	 *            OnBaseDiffDataTransmitListener
	 */
	public void removeDataTransmitListener(OnBaseDiffDataTransmitListener l) {
		mReceiveListeners.remove(l);
	}

	/**
	 * Cancels the registration when the server is disconnected
	 *
	 * @param l
	 *            OnServerDisConnectedListener
	 */
	public void removeDisconnectedListener(OnServerDisConnectedListener l) {
		mDisconnectedListeners.remove(l);
	}

	/**
	 * Set the network server name
	 *
	 * @param name
	 *            server node name
	 */
	public void setCorsNode(String name) {
		mNetDiffSocket.setCorsNode(name);
	}

	/**
	 * Set the server packet type
	 *
	 * @param type
	 *            The server packet type
	 */
	public void setGroupType(int type) {
		mNetDiffSocket.setGroupType(type);
	}

	public void setIDAndBaseID(String ID) {
		mNetDiffSocket.setIDAndBaseID(ID);
	}

	/**
	 * Set the login code made of ID and city number
	 *
	 * @param id
	 *            For the user name/city number
	 */
	public void setIDAndCityNumber(String id) {
		mNetDiffSocket.setIDAndCityNumber(id);
	}

	/**
	 * Register the server connection change event
	 *
	 * @param l
	 *            OnServerConnectionChangedListener
	 */
	public void setOnServerChangedListener(OnServerConnectionChangedListener l) {
		mNetDiffSocket.setOnServerChangedListener(l);
	}

	/**
	 * Set up a username and password for network communications
	 *
	 * @param str
	 *            user name and password
	 */
	public void setUserAndPassword(final String str) {
		mNetDiffSocket.setUserAndPassword(str);
	}

	/**
	 * Set the work group
	 * 
	 * @param type
	 *            The work group
	 */
	public void setWorkGroup(String type) {
		mNetDiffSocket.setWorkGroup(type);
	}

	/**
	 * Creates the transmission for the given server address and protocol
	 */
	public HpcBaseDiffTransmission(Context context, String ip, int port,
			ProtocolType protocol) {
		mContext = context;
		mNetDiffSocket = new HpcNetDifComm(context, ip, port, protocol, false);
	}

	/**
	 * To start the network communication a thread to start the send events
	 */
	public void start() {
		// Nothing runs without an open connection; call openNetDifComm first, or the connected
		// listeners never fire.
		if (!isConnected()) {
			return;
		}
		for (OnServerConnectedListener l : mConnectedListeners) {
			l.OnServerConnected();
		}
		// A thread left from an earlier start is told to stop, given up to 5 seconds to end its
		// loop, then forced to stop so two workers never share mRun.
		if (mTransmitThread != null) {
			try {
				mRun = false;
				mTransmitThread.join(5000);
				// only stopped when the join did not fail
				try {
					mTransmitThread.stop();
				} catch (Exception e) {
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mRun = true;
		mTransmitThread = new Thread(new Transmission());
		mTransmitThread
				.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
					// A crash in the worker resets the socket status from the live network check
					// so the next reconnect decision starts from a known state.
					public void uncaughtException(Thread thread, Throwable ex) {
						boolean isNetEnabled = NetworkUtils
								.isNetworkConnected(mContext);
						mNetDiffSocket
								.setStatus(isNetEnabled ? ConnectServerState.NETWROK_ENABLED
										: ConnectServerState.NONE);
						FileLogger.saveException(mContext, ex);
					}
				});
		// The mode is reset before the thread starts so a ReConnect left over from a previous run
		// does not trigger an immediate reconnect.
		mMode = RunState.Normal;
		mTransmitThread.start();
		startHeartBeat();
		try {
			Thread.sleep(5);
		} catch (Exception e) {
		}
	}

	private Timer mHeartBeatTimer = null;

	private void startHeartBeat() {// 编写心跳

		// Only one timer is created; calling start again keeps the running heartbeat instead of
		// adding a second one.
		if (mHeartBeatTimer == null) {
			mHeartBeatTimer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					if (mMode == RunState.Normal) {
						int ret = mNetDiffSocket.sendHeartBeat();
						// Return codes 0, 332 and 530 switch the mode to ReConnect; the worker
						// thread acts on it on its next pass.
						if (ret == 0 || ret == 332 || ret == 530) {
							mMode = RunState.ReConnect;
						}
						// For code 570 every data listener is told the base station is a
						// duplicate, and the mode is left as it is.
						if (ret == 570) {
							for (OnBaseDiffDataTransmitListener l : mReceiveListeners) {
								l.onBaseStationDuplicate();
							}
							return;
						}
					}

				}
			};// 每10秒执行一次。
			// The first heartbeat is sent at once, then one every 10000 ms.
			mHeartBeatTimer.schedule(task, 0, 10000);
		}
	}

	private void stopHeartBeat() {
		if (mHeartBeatTimer != null) {
			// A cancelled Timer cannot be reused, so the field is cleared and the next start
			// builds a new one.
			mHeartBeatTimer.cancel();
			mHeartBeatTimer = null;
		}
	}

	/**
	 * To stop the current network communication threads and events
	 */
	public void stop() {
		try {
			// The heartbeat is stopped first so it cannot flip the mode while the worker is being
			// shut down.
			stopHeartBeat();
			if (mTransmitThread != null) {
				mRun = false;
				mTransmitThread.join(5000);
				mTransmitThread.stop();
			}
		} catch (Exception e) {
		}
		// Disconnected listeners are called before every list is cleared, so a later start needs
		// the listeners registered again.
		for (OnServerDisConnectedListener l : mDisconnectedListeners) {
			l.onServerDisConnected();
		}
		mConnectedListeners.clear();
		mDisconnectedListeners.clear();
		mReceiveListeners.clear();
		cutConnect();
		// The lock is released at most once, and the field is cleared afterward.
		if (null != mLock) {
			try {
				mLock.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mLock = null;
		}
	}

	/**
	 * Runnable that reports the data timeout to the listeners and reconnects
	 * the server when the heartbeat asks for it
	 * 
	 */
	private class Transmission implements Runnable {
		/**
		 * Set only when the loop starts, so once 1500 ms have passed the no-data event fires on
		 * every pass, about every 10 ms.
		 */
		private long mReceiveDiffTime; // 接收差分数据的时间戳，在超过一定时间未更新数据时
										// 需要向监听类推送服务器无数据事件
		@Override
		public void run() {
			try {
				mReceiveDiffTime = System.currentTimeMillis();
				while (mRun) {
					// A gap of more than 1500 ms since mReceiveDiffTime counts as no data;
					// listeners get onHPCReceive with null and false.
					if (System.currentTimeMillis() - mReceiveDiffTime > 1500) { // data timeout, inform the listeners
						for (OnBaseDiffDataTransmitListener rl : mReceiveListeners) {
							rl.onHPCReceive(null, false);
						}
					}
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
					if (mMode == RunState.ReConnect) {
						for (OnBaseDiffDataTransmitListener rl : mReceiveListeners) {
							rl.onServerReceive(null, false);
						}
						boolean isNetEnabled = NetworkUtils
								.isNetworkConnected(mContext);
						mNetDiffSocket
								.setStatus(isNetEnabled ? ConnectServerState.NETWROK_ENABLED
										: ConnectServerState.NONE);
						FileLogger.writeLogFile(mContext,
								"HpcBaseDiff server disconnected. Network of the handler is " + (isNetEnabled ? "normal" : "unavailable"),
								false);
						// The loop only reconnects while running and while the network is reported
						// enabled; otherwise it waits 100 ms and checks again.
						if (!mRun
								|| mNetDiffSocket.getState() != ConnectServerState.NETWROK_ENABLED) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
							}
						} else {
							try {
								// The old link is cut before reconnecting. If reconnect fails or
								// throws, the mode stays ReConnect and the loop retries on its
								// next pass.
								mNetDiffSocket.cutConnect();
								if (mNetDiffSocket.reconnect()) { // 连接成功后
									synchronized (mMode) {
										mMode = RunState.Normal;
									}
								}
							} catch (Exception ex) {
							}
						}
					}
				}
			} catch (Exception ex) {
				mRun = false;
				ex.printStackTrace();
				FileLogger.saveException(mContext, ex);
			}
		}
	}
}
