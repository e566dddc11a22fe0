/*
 * Process-wide tracker of network connectivity that fans changes out to listeners. init must store
 * the application context before getInstance, which throws otherwise. The first addListener
 * registers a connectivity broadcast receiver and starts a handler thread named networkListener.
 * Each broadcast caches the connected flag and, when listeners exist, posts it to ListenerHandler
 * on that thread. isNetworkAvailable queries the system directly until the first broadcast arrives
 * and returns the cached flag from then on.
 */
package com.qx.wz.util.internal.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ToggleManager {
	private static ToggleManager instance;
	private static Context appContext;
	private volatile boolean registered;
	List<ToggleListener> listeners;
	/**
	 * 0 until the receiver handles its first broadcast, then 1 for good; it decides whether
	 * isNetworkAvailable asks the system or returns the cached flag.
	 */
	int state = 0;
	boolean connected;
	Handler handler;

	ToggleManager() {
		state = 0;
		this.listeners = Collections
				.synchronizedList(new ArrayList<ToggleListener>());
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if ((context != null) && (intent != null)) {
				try {
					state = 1;
					String action = intent.getAction();
					if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
						ConnectivityManager connectManager = (ConnectivityManager) context
								.getSystemService("connectivity");
						boolean connected = false;
						NetworkInfo info = connectManager
								.getActiveNetworkInfo();
						// Here connected means available, while the direct query in
						// isNetworkAvailable also requires isConnected and a CONNECTED state, so
						// the two paths can answer differently for the same network.
						if ((info != null) && (info.isAvailable())) {
							connected = true;
						}
						ToggleManager.this.connected = connected;
						if ((ToggleManager.this.listeners.size() > 0)
								&& (handler != null)) {
							Message message = Message.obtain();
							message.obj = connected;
							handler.sendMessage(message);
						}
					}
				} catch (Exception e) {
				}
			}
		}
	};

	public final void addListener(ToggleListener listener) {
		if (listener == null) {
			return;
		}
		if (!this.registered) {
			registered = true;
			IntentFilter ifilter = new IntentFilter();
			ifilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			// appContext is set by this point because getInstance refuses to build an instance
			// before init. The receiver is registered once and is not unregistered when listeners
			// are removed.
			appContext.registerReceiver(receiver, ifilter);
		}
		if (handler == null) {
			HandlerThread th = new HandlerThread("networkListener");
			th.start();
			handler = new ListenerHandler(this, th.getLooper());
		}
		this.listeners.add(listener);
	}

	public final void removeListener(ToggleListener listener) {
		this.listeners.remove(listener);
	}

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static ToggleManager getInstance() {
		if (appContext == null) {
			throw new NullPointerException("please call init function");
		}
		if (instance == null) {
			// The second null check inside the lock stops two threads that both passed the first
			// check from each creating an instance.
			synchronized (ToggleManager.class) {
				if (instance == null) {
					instance = new ToggleManager();
				}
			}
		}
		return instance;
	}

	public final boolean isNetworkAvailable() {
		if (state != 1) {
			ConnectivityManager manage = (ConnectivityManager) appContext
					.getSystemService("connectivity");
			if (manage != null) {
				NetworkInfo info = manage.getActiveNetworkInfo();
				if ((info != null) && (info.isConnected())
						&& (info.getState() == NetworkInfo.State.CONNECTED)) {
					return true;
				}
			}
		} else {
			return connected;
		}
		return false;
	}
}
