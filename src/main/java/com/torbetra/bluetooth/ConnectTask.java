/*
 * Opens the performer's receive channel off the UI thread after a 500 ms pause, then reports the
 * result on the UI thread. The one-shot connection listeners in performer.mListeners are told the
 * result and then cleared. The status listeners in performer.mConnectStatusListeners stay
 * registered and are told Disconnected or Connected. startReceive is called only on the path where
 * the channel reports itself open, and only after every listener has been notified.
 */
package com.torbetra.bluetooth;

import com.torbetra.model.BtConnectStatus;
import com.torbetra.util.EmptyTaskCallback;
import com.torbetra.util.L;

/**
 * 连接
 * 
 * 
 */
class ConnectTask extends EmptyTaskCallback {

	final ConnectPerformer performer;

	ConnectTask(ConnectPerformer performer) {
		this.performer = performer;
	}

	@Override
	public Object onBGThread(Object... args) {
		// If the 500 ms wait is interrupted, the interrupt is swallowed and open() still runs.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {

		}
		// The Boolean returned by Receive.open() becomes rst in onUIThread; it is true when the
		// channel reports itself open after the attempt.
		return performer.receive.open();
	}

	@Override
	public void onUIThread(Object rst, Object... args) {
		// On a false result each connection listener gets false and the list is cleared, so a
		// later attempt notifies only newly added listeners. A listener that throws is logged and
		// does not stop the rest.
		if (!(Boolean) rst) {

			for (OnGpsConnectedListener listener : performer.mListeners) {
				try {
					listener.OnGpsConnected(false);
				} catch (Exception e) {
					L.e("OnGpsConnected error");
				}
			}
			performer.mListeners.clear();

			for (OnConnectStatusListener listener : performer.mConnectStatusListeners) {
				try {
					listener.OnConnectStatus(BtConnectStatus.Disconnected);
				} catch (Exception e) {
					L.e("OnGpsConnected error");
				}
			}

		} else {
			if (!performer.receive.isOpened()) {// 未能打开设备
				if (performer.mListeners != null) {
					for (int i = performer.mListeners.size() - 1; i >= 0; i--) {
						try {
							OnGpsConnectedListener mListener= performer.mListeners.get(i);
							if (mListener!=null) {
								mListener.OnGpsConnected(true);
								
							}
						} catch (Exception e) {
						}
						
					}
					performer.mListeners.clear();
				}
				
				if (performer.mConnectStatusListeners != null) {
					for (int i = performer.mConnectStatusListeners.size() - 1; i >= 0; i--) {
						try {
							OnConnectStatusListener mListener= performer.mConnectStatusListeners.get(i);
							if (mListener!=null) {
								mListener.OnConnectStatus(BtConnectStatus.Connected);
							}
							
						} catch (Exception e) {
						}
						
					}
				}
				
				return;
			}

			if (performer.mListeners != null) {
				// Listeners are walked from last to first, null entries are skipped, and an
				// exception from any one of them is ignored.
				for (int i = performer.mListeners.size() - 1; i >= 0; i--) {
					try {
						OnGpsConnectedListener mListener= performer.mListeners.get(i);
						if (mListener!=null) {
							mListener.OnGpsConnected(true);
							
						}
					} catch (Exception e) {
					}
					
				}
				// Connection listeners are dropped after the success call, while status listeners
				// below stay registered for later status changes.
				performer.mListeners.clear();
			}

			if (performer.mConnectStatusListeners != null) {
				for (int i = performer.mConnectStatusListeners.size() - 1; i >= 0; i--) {
					try {
						OnConnectStatusListener mListener= performer.mConnectStatusListeners.get(i);
						if (mListener!=null) {
							mListener.OnConnectStatus(BtConnectStatus.Connected);
						}
						
					} catch (Exception e) {
					}
					
				}
			}

			// The read loop starts last, once every listener has been told of the connection.
			performer.receive.startReceive();// 开始接收
		}
	}

	@Override
	public void onException(Exception e, Object... args) {
	}

}
