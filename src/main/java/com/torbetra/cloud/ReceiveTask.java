/*
 * Polls TorbetraService about every 100 ms while receiving is set, and calls checkHeartbeat every
 * HEARTBEAT_CYCLES passes.
 */
package com.torbetra.cloud;

import com.torbetra.network.TorbetraService;
import com.torbetra.util.L;

class ReceiveTask implements Runnable {
	final CloudClient client;

	ReceiveTask(CloudClient cli) {
		client = cli;
	}

	@Override
	public void run() {
		while (client.receiving) {
			TorbetraService.updateReceive(TorbetraService.getTorbetraService().mDelegate, TorbetraService.getTorbetraService().mConnid, 0);
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				L.e(e.getMessage());
			}			
			// Reset to 0 after each check, so later checks come roughly every 100 sleeps.
			client.receiveCounter++;
			if (client.receiveCounter >= CloudClient.HEARTBEAT_CYCLES) {
				client.checkHeartbeat();
				client.receiveCounter = 0;
			}
		}
	}
}
