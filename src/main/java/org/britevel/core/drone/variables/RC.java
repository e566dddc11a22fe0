/*
 * Turns RC and servo messages into arrays of unsigned PWM values; input updates fire RC_IN, servo
 * updates fire nothing.
 */
package org.britevel.core.drone.variables;

import com.MAVLink.Messages.ardupilotmega.msg_rc_channels;
import com.MAVLink.Messages.ardupilotmega.msg_rc_channels_raw;
import com.MAVLink.Messages.ardupilotmega.msg_servo_output_raw;

import org.britevel.core.drone.DroneEvents;
import org.britevel.core.drone.DroneInterfaces.DroneEventsType;

/**
 * Radio-control inputs (PWM, channel 1 at index 0) and servo outputs; new inputs are an RC_IN
 * event.
 */
public class RC {
	private final DroneEvents events;
	/**
	 * Eighteen slots, one for each channel RC_CHANNELS carries.
	 */
	public final int[] channels = new int[18];
	public final int[] servoOutputs = new int[8];

	public RC(DroneEvents events) {
		this.events = events;
	}

	public void setRcChannels(msg_rc_channels m) {
		short[] raw = {m.chan1_raw, m.chan2_raw, m.chan3_raw, m.chan4_raw, m.chan5_raw, m.chan6_raw,
				m.chan7_raw, m.chan8_raw, m.chan9_raw, m.chan10_raw, m.chan11_raw, m.chan12_raw,
				m.chan13_raw, m.chan14_raw, m.chan15_raw, m.chan16_raw, m.chan17_raw, m.chan18_raw};
		copy(raw, channels);
		events.notifyDroneEvent(DroneEventsType.RC_IN);
	}

	public void setRcChannelsRaw(msg_rc_channels_raw m) {
		short[] raw = {m.chan1_raw, m.chan2_raw, m.chan3_raw, m.chan4_raw, m.chan5_raw, m.chan6_raw,
				m.chan7_raw, m.chan8_raw};
		// RC_CHANNELS_RAW fills only slots 0 to 7; slots 8 to 17 keep whatever an earlier
		// RC_CHANNELS put there.
		copy(raw, channels);
		events.notifyDroneEvent(DroneEventsType.RC_IN);
	}

	public void setServoOutputRaw(msg_servo_output_raw m) {
		short[] raw = {m.servo1_raw, m.servo2_raw, m.servo3_raw, m.servo4_raw, m.servo5_raw, m.servo6_raw,
				m.servo7_raw, m.servo8_raw};
		copy(raw, servoOutputs);
	}

	private static void copy(short[] raw, int[] into) {
		for (int k = 0; k < raw.length; k++) {
			// Each short is read as unsigned 16-bit: 65535, which arrives as short -1, stays 65535
			// instead of going negative.
			into[k] = raw[k] & 0xFFFF;
		}
	}
}
