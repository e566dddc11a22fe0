/*
 * Callback with one boolean: true when the network becomes available, false when it is lost.
 */
package com.qx.wz.util.internal.network;

/**
 * Told by ToggleManager, on its networkListener thread, when connectivity comes or goes.
 */
public interface ToggleListener {
	void onNetworkChanged(boolean connected);
}
