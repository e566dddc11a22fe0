/*
 * Dispatches messages on the Handler's thread to the listener lists of a ConnectPerformer,
 * choosing the action from msg.arg1. Codes 1282, 1283 and 1284 fan out disconnect, exception and
 * reconnect events, then give every connect-status listener Disconnected, ReConnecting or
 * ReConnectSuc. Code 1286 hands the byte array in msg.obj to each receive listener. A listener
 * that throws is logged or skipped, so the remaining listeners still run.
 */
package com.torbetra.bluetooth;

import android.os.Handler;
import android.os.Message;

import com.torbetra.model.BtConnectStatus;
import com.torbetra.util.L;

class ConnectPerformerHandler extends Handler {

	final ConnectPerformer performer;

	public ConnectPerformerHandler(ConnectPerformer performer) {
		this.performer = performer;
	}

	@Override
	public void handleMessage(Message msg) {
		// 1281 enters the shared block but matches none of its inner branches, so it triggers no
		// callback.
		switch (msg.arg1) {
		case 1281:
		case 1282:
		case 1284: {
			// arg2 1285 marks a status message from the read thread
			if (msg.arg2 == 1285) {
				// Only a 1282 tagged with 1285 also notifies mBackDisConnectedListener, and it
				// does so first, outside any try, so an exception there stops the rest of this
				// dispatch.
				if (msg.arg1 == 1282) {
					if (performer.mBackDisConnectedListener != null) {
						performer.mBackDisConnectedListener.onDisConnected();
					}
					for (int i = 0, size = performer.mDisConnectedListeners.size(); i < size; i++) {
						try {
							performer.mDisConnectedListeners.get(i).onDisConnected();
						} catch (Exception e) {
							L.e(e);
						}
					}
					if (performer.mConnectStatusListeners != null) {
						// Status listeners run from the highest index down, null entries are
						// skipped, and an exception from one is swallowed without logging.
						for (int i = performer.mConnectStatusListeners.size() - 1; i >= 0; i--) 
						{
							try 
							{
								OnConnectStatusListener lis = performer.mConnectStatusListeners
										.get(i);
								if (lis != null)
									lis.OnConnectStatus(BtConnectStatus.Disconnected);
							} catch (Exception ex) {
							}
						}
					}
				} else if (msg.arg1 == 1284) {
					for (int i = 0, size = performer.mReConnectListeners.size(); i < size; i++) {
						try {
							performer.mReConnectListeners.get(i).reconnect(true);
						} catch (Exception e) {
							L.e(e);
						}
					}
					if (performer.mConnectStatusListeners != null) {
						for (int i = performer.mConnectStatusListeners.size() - 1; i >= 0; i--) {
							try {
								OnConnectStatusListener lis = performer.mConnectStatusListeners
										.get(i);
								if (lis != null)
									lis.OnConnectStatus(BtConnectStatus.ReConnectSuc);
							} catch (Exception ex) {
							}
						}
					}
				}
			} else if (msg.arg1 == 1282) {
				for (int i = 0, size = performer.mDisConnectedListeners.size(); i < size; i++) {
					try {
						performer.mDisConnectedListeners.get(i).onDisConnected();
					} catch (Exception e) {
						L.e(e);
					}
				}
				if (performer.mConnectStatusListeners != null) {
					for (int i = performer.mConnectStatusListeners.size() - 1; i >= 0; i--) {
						try {
							OnConnectStatusListener lis = performer.mConnectStatusListeners
									.get(i);
							if (lis != null)
								lis.OnConnectStatus(BtConnectStatus.Disconnected);
						} catch (Exception ex) {
						}
					}
				}
			}
		}
			break;
		case 1283: {
			for (int i = 0, size = performer.mOnExceptionListeners.size(); i < size; i++) {
				try {
					performer.mOnExceptionListeners.get(i).onException();
				} catch (Exception e) {
					L.e(e);
				}
			}
			if (performer.mConnectStatusListeners != null) {
				for (int i = performer.mConnectStatusListeners.size() - 1; i >= 0; i--) {
					try {
						OnConnectStatusListener lis = performer.mConnectStatusListeners
								.get(i);
						if (lis != null)
							lis.OnConnectStatus(BtConnectStatus.ReConnecting);
					} catch (Exception ex) {
					}
				}
			}
		}
			break;
		case 1286: {
			// The cast requires obj to be a byte array; any other object throws ClassCastException
			// here.
			byte[] data = (byte[]) msg.obj;
			int len = performer.mReceiveListeners.size();
			OnReceiveListener listener;
			// mErrorListeners is cleared before every dispatch, so it holds only the listeners
			// that failed on this message.
			performer.mErrorListeners.clear();
			for (int i = 0; i < len; i++) {
				listener = performer.mReceiveListeners.get(i);
				try {
					listener.onReceive(data);
				} catch (Exception e) {
					// failing listeners are removed after dispatch
					performer.mErrorListeners.add(listener);
				}
			}
			int le = performer.mErrorListeners.size();
			// Removal waits until after the dispatch loop because removing during it would shift
			// indexes while len stays fixed.
			for (int i = 0; i < le; i++) {
				performer.removeOnReceiveListener(performer.mErrorListeners
						.get(i));
			}
		}
			break;
		default:
			break;

		}
	}
}
