/*
 * Tests drive the drone by handing messages to handler and then read back what it did. Every
 * packet the drone sends lands in sent, every posted delayed task goes into timers without
 * running, and every drone event goes into events. The clock always returns now.
 */
package org.britevel.core;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.calmevel.android.swellpro.firmware.FirmwareProvider;

import org.britevel.core.MAVLink.MavClient;
import org.britevel.core.MAVLink.MavlinkMessageHandler;
import org.britevel.core.drone.Drone;
import org.britevel.core.drone.DroneInterfaces.DroneEventsType;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The drone and its handler built as BriteVelApp builds them, with the link, clock and timer captured. */
class DroneHarness {
	final List<MAVLinkPacket> sent = new ArrayList<>();
	final List<Runnable> timers = new ArrayList<>();
	final List<DroneEventsType> events = new ArrayList<>();
	/**
	 * Read by the clock lambda on each call, so a test may change it between steps.
	 */
	long now = 5000;

	final Drone drone = new Drone(new MavClient() {
		public void toggleConnection() {
		}

		public void sendMessage(MAVLinkPacket packet) {
			sent.add(packet);
		}

		public void sendData(String text) {
		}

		public void notifyConnectionState() {
		}

		public boolean isConnected() {
			return true;
		}

		public void connect() {
		}
	}, () -> now, new org.britevel.core.drone.TaskHandler() {
		public void removeCallbacks(Runnable task) {
			timers.remove(task);
		}

		// The delay is ignored. The task waits in timers until a test runs it or removeCallbacks
		// takes it out.
		public void postDelayed(Runnable task, long timeInMillis) {
			timers.add(task);
		}
	}, new FirmwareProvider(RuntimeEnvironment.getApplication()));

	final MavlinkMessageHandler handler = new MavlinkMessageHandler(drone);

	DroneHarness() {
		drone.events.addDroneListener((event, d) -> events.add(event));
	}

	/** The k-th packet the drone sent, decoded. */
	MAVLinkMessage sent(int k) {
		return sent.get(k).unpack();
	}

	/**
	 * Reads bytes up to the first zero, or the whole array when there is none, taking each byte as
	 * one char.
	 */
	static String text(byte[] bytes) {
		StringBuilder s = new StringBuilder();
		for (byte b : bytes) {
			if (b == 0) {
				break;
			}
			s.append((char) b);
		}
		return s.toString();
	}

	static void put(String text, byte[] into) {
		System.arraycopy(text.getBytes(), 0, into, 0, text.length());
	}
}
