package org.britevel.core.drone.variables;

import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;

import org.britevel.core.drone.c_2;

/**
 * When the last heartbeat came (on the drone's clock) and from which system.
 */
public class HeartBeat {
	private final c_2 clock;
	public long lastHeartbeatTime = -1;
	public int sysid;
	public int compid;

	public HeartBeat(c_2 clock) {
		this.clock = clock;
	}

	public void onHeartbeat(msg_heartbeat heartbeat) {
		lastHeartbeatTime = clock.a();
		sysid = heartbeat.sysid;
		compid = heartbeat.compid;
	}
}
