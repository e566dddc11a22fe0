/*
 * Sends the RC calibration on or off command to system 1, component 1; start() and exit() differ
 * only in param4.
 */
package org.britevel.core.drone.variables;

import com.MAVLink.Messages.ardupilotmega.msg_command_long;

import org.britevel.core.drone.Drone;

/**
 * Enters and leaves the radio-control calibration (MAV_CMD_PREFLIGHT_CALIBRATION, param4); the
 * flight controller answers each with a COMMAND_ACK.
 */
public class RcCalibration {
	private final Drone drone;

	public RcCalibration(Drone drone) {
		this.drone = drone;
	}

	public void start() {
		send(1);
	}

	public void exit() {
		send(0);
	}

	private void send(float radio) {
		msg_command_long msg = new msg_command_long();
		msg.target_system = 1;
		msg.target_component = 1;
		msg.command = 241;
		// param4 is 1 to enter and 0 to leave; no other parameter is set here.
		msg.param4 = radio;
		drone.mavClient.sendMessage(msg.pack());
	}
}
