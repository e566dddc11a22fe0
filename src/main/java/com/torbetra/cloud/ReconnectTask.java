/*
 * Retries the stored login once a second, up to 100 times, until a login reply sets connected;
 * otherwise it disconnects.
 */
package com.torbetra.cloud;

import com.torbetra.util.L;

class ReconnectTask implements Runnable {
	final CloudClient client;

	ReconnectTask(CloudClient cli) {
		client = cli;
	}

	@Override
	public void run() {
		int counter = 0;
		while (counter < CloudClient.MAX_RECONNECT_TIMES && !client.connected) {
			client.relogin();
			counter++;
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				L.i(e.getMessage());
			}
		}
		if (!client.connected) {
			client.disconnect();
		}
	}
}
