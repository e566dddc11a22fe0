/*
 * Records when the latest heartbeat arrived and who sent it, overwriting the previous record.
 */
package org.britevel.core.drone.variables;

import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;

import org.britevel.core.drone.Clock;

/**
 * When the last heartbeat came (on the drone's clock) and from which system.
 */
public class HeartBeat {
	private final Clock clock;
	/**
	 * Stays -1 until the first heartbeat; later values come from the drone's clock.
	 */
	public long lastHeartbeatTime = -1;
	public int sysid;
	public int compid;

	public HeartBeat(Clock clock) {
		this.clock = clock;
	}

	public void onHeartbeat(msg_heartbeat heartbeat) {
		lastHeartbeatTime = clock.elapsedRealtime();
		sysid = heartbeat.sysid;
		compid = heartbeat.compid;
	}
}
