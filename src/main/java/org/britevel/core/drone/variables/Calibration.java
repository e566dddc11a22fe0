package org.britevel.core.drone.variables;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_statustext;

import org.britevel.core.MAVLink.DroneCommands;
import org.britevel.core.drone.Drone;
import org.britevel.core.drone.DroneInterfaces.DroneEventsType;

/**
 * Follows the flight controller through the accelerometer and compass calibrations: each
 * STATUSTEXT it sends is kept with its severity and announced as CALIBRATION_IMU, each
 * accelerometer pose is confirmed with MAV_CMD_ACCELCAL_VEHICLE_POS and the compass calibration
 * is started with MAV_CMD_PREFLIGHT_CALIBRATION.
 */
public class Calibration {
	/** MAV_CMD_ACCELCAL_VEHICLE_POS: param1 is the pose (1 level, 2 left, 3 right, 4 nose down, 5 nose up, 6 back). */
	private static final int ACCELCAL_VEHICLE_POS = 42429;

	private final Drone drone;
	private String message = "";
	private byte severity;

	public Calibration(Drone drone) {
		this.drone = drone;
	}

	/** Tells the flight controller the vehicle now rests in the given pose. */
	public void confirmPose(int pose) {
		msg_command_long msg = new msg_command_long();
		msg.target_system = 1;
		msg.target_component = 1;
		msg.command = (short) ACCELCAL_VEHICLE_POS;
		msg.param1 = pose;
		drone.mavClient.sendMessage(msg.pack());
	}

	/** Starts the calibration that COMPASS_CAL_TYPE selects (written just before). */
	public void startCalibration() {
		DroneCommands.sendCalibrationRequest(drone);
	}

	/** The text of the last STATUSTEXT. */
	public String getMessage() {
		return message;
	}

	/** The severity of the last STATUSTEXT. */
	public byte getSeverity() {
		return severity;
	}

	public boolean processMessage(MAVLinkMessage message) {
		if (message.msgid != msg_statustext.MAVLINK_MSG_ID_STATUSTEXT) {
			return false;
		}
		msg_statustext m = (msg_statustext) message;
		this.message = m.getText();
		this.severity = m.severity;
		drone.events.notifyDroneEvent(DroneEventsType.CALIBRATION_IMU);
		return true;
	}
}
