/*
 * Reconnect listener that ignores every reconnect notification; the performer it holds is never
 * read here.
 */
package com.torbetra.bluetooth;

class NoOpReconnectListener implements ConnectPerformer.IReconnect {

	final ConnectPerformer performer;

	private NoOpReconnectListener(ConnectPerformer performer) {
		this.performer = performer;
	}

	@Override
	public void reconnect(boolean suc) {
	}
}
