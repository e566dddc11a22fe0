/*
 * Dispatches each incoming MAVLink message to the drone's state objects. processMessage drops
 * messages the drone's filter rejects, then passes the rest to the message listener and telemetry
 * logger. After that it switches on the message id, casts to the matching class and converts units
 * where needed. Heartbeats set the vehicle type before the flight mode is resolved, because mode
 * lookup depends on that type, and they also drive the armed state and failsafe warning. Message
 * ids without a case still reach the listener and logger but change no state.
 */
package org.britevel.core.MAVLink;

import android.util.Log;

import com.MAVLink.Messages.ApmModes;
import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_attitude;
import com.MAVLink.Messages.ardupilotmega.msg_global_position_int;
import com.MAVLink.Messages.ardupilotmega.msg_gps_raw_int;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.MAVLink.Messages.ardupilotmega.msg_mission_current;
import com.MAVLink.Messages.ardupilotmega.msg_nav_controller_output;
import com.MAVLink.Messages.ardupilotmega.msg_radio;
import com.MAVLink.Messages.ardupilotmega.msg_rc_channels;
import com.MAVLink.Messages.ardupilotmega.msg_rc_channels_raw;
import com.MAVLink.Messages.ardupilotmega.msg_servo_output_raw;
import com.MAVLink.Messages.ardupilotmega.msg_statustext;
import com.MAVLink.Messages.ardupilotmega.msg_sys_status;
import com.MAVLink.Messages.ardupilotmega.msg_vfr_hud;

import com.calmevel.android.swellpro.neighbors.LatLng2;
import org.britevel.core.drone.Drone;
import org.britevel.core.drone.DroneInterfaces.DroneEventsType;

public class MavlinkMessageHandler {

	/**
	 * Every message touches this drone's messageFilter, messageListener and telemetryLogger, and
	 * each case updates one of its sub-objects.
	 */
	private Drone drone;
	
	public MavlinkMessageHandler(Drone drone) {
		this.drone = drone;
	}
	
	/**
	 * Processes messages received from the mavlink enabled drone.
	 * It receives mavlink message objects, and updates the correct drone state variables accordingly.
     *
	 */
	public void processMessage(MAVLinkMessage message){
		// Filtered messages return before the listener and logger run, so they never appear in the
		// telemetry log.
		if (drone.messageFilter.isFiltered(message))
			return;
		
		drone.messageListener.onMessageReceived(message);
		drone.telemetryLogger.log(message);
		switch (message.msgid) {
		case msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT: {
		    msg_heartbeat m = (msg_heartbeat) message;
			// The type must be stored first, because getMode below reads it back from typeState to
			// interpret custom_mode.
			drone.typeState.setType(m.type);
			processHeartbeat(m);

            Log.d("guge", "custom_mode=="+ m.custom_mode);
			ApmModes mode = ApmModes.getMode(m.custom_mode,
					drone.typeState.getType());
			drone.alerts.setMode(mode);
			drone.heartbeatTracker.onHeartbeat(m);
			drone.events.notifyDroneEvent(DroneEventsType.HEART);
			break;
		}

		case msg_gps_raw_int.MAVLINK_MSG_ID_GPS_RAW_INT: {
			msg_gps_raw_int m = (msg_gps_raw_int) message;
			drone.gps.setGpsState(m.fix_type, m.satellites_visible, m.eph);
			break;
		}
		case msg_sys_status.MAVLINK_MSG_ID_SYS_STATUS: {
			msg_sys_status m = (msg_sys_status) message;
			long drop = m.drop_rate_comm;
			drone.battery.setDropRate(drop);
			
			// Voltage is divided by 1000 and current by 100, so 12600 becomes 12.6 and 1550
			// becomes 15.5. battery_remaining is passed unchanged.
			drone.battery.setBatteryState(m.voltage_battery / 1000d, m.battery_remaining, m.current_battery / 100d);
			break;
		}

		case msg_nav_controller_output.MAVLINK_MSG_ID_NAV_CONTROLLER_OUTPUT: {
			msg_nav_controller_output m = (msg_nav_controller_output) message;
			drone.updateNavErrors(m.wp_dist, m.alt_error, m.aspd_error);
			drone.navController.updateNavOutput(m.nav_pitch, m.nav_roll, m.nav_bearing);
			break;
		}

		case msg_attitude.MAVLINK_MSG_ID_ATTITUDE: {
			msg_attitude m = (msg_attitude) message;
			// Radians are converted to degrees, so a roll of 0.5236 becomes about 30.0.
			drone.attitude.setRollPitchYaw(m.roll * 180.0 / Math.PI, m.pitch * 180.0 / Math.PI, m.yaw * 180.0 / Math.PI);
			break;
		}

		case msg_radio.MAVLINK_MSG_ID_RADIO: {
			msg_radio m = (msg_radio) message;
			drone.radioState.setRadioState(m.rxerrors, m.fixed, m.rssi, m.remrssi, m.txbuf, m.noise, m.remnoise);
			break;
		}

		case msg_rc_channels.MAVLINK_MSG_ID_RC_CHANNELS: {
			drone.rc.setRcChannels((msg_rc_channels) message);
			break;
		}

		case msg_rc_channels_raw.MAVLINK_MSG_ID_RC_CHANNELS_RAW: {
			drone.rc.setRcChannelsRaw((msg_rc_channels_raw) message);
			break;
		}
		case msg_servo_output_raw.MAVLINK_MSG_ID_SERVO_OUTPUT_RAW: {
			drone.rc.setServoOutputRaw((msg_servo_output_raw) message);
			break;
		}

		case msg_vfr_hud.MAVLINK_MSG_ID_VFR_HUD: {
			msg_vfr_hud m = (msg_vfr_hud) message;
			drone.updateVfrHud(m.alt, m.groundspeed, m.airspeed, m.climb);
			processVfrHud(m);
			break;
		}

		case msg_mission_current.MAVLINK_MSG_ID_MISSION_CURRENT: {
			msg_mission_current m = (msg_mission_current) message;
			drone.missionProgress.setCurrentWaypoint(m.seq);
			break;
		}

		case msg_global_position_int.MAVLINK_MSG_ID_GLOBAL_POSITION_INT: {
			msg_global_position_int m = (msg_global_position_int) message;
			// Integer lat/lon are divided by 1E7, reversing the encoding used in DroneCommands, so
			// 225000000 becomes 22.5.
			drone.gps.setPosition(new LatLng2(m.lat / 1E7, m.lon / 1E7));
			break;
		}

		case msg_statustext.MAVLINK_MSG_ID_STATUSTEXT: {
			String text = ((msg_statustext) message).getText();
			// Only texts longer than 7 characters that start with "PreArm:" or "Arm:" become
			// warnings. The length check guards both substring calls, so "Arm: x" (6 characters)
			// is ignored even though it starts with "Arm:".
			if (text.length() > 7
					&& (text.substring(0, 7).equals("PreArm:") || text
							.substring(0, 4).equals("Arm:"))) {
				drone.alerts.setWarning(text);
			}
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Received when a heartbeat is received.
	 */
	public void processHeartbeat(msg_heartbeat msg) {
		// The armed state is rewritten on every heartbeat. The failsafe check can only add a
		// warning and never clears one.
		updateArmedState(msg);
		checkRcFailsafe(msg);
	}

	private void updateArmedState(msg_heartbeat msg){
		// Only bit 128 of base_mode decides armed, so 209 (128 + 81) reads as armed and 81 does
		// not.
		boolean armed = (msg.base_mode & 128) == 128;
		drone.alerts.setArmed(armed);
	}

	private void checkRcFailsafe(msg_heartbeat heartbeat){
		// A warning is raised only when system_status equals 5. Other values leave existing
		// warnings untouched.
		boolean rcFailsafe = heartbeat.system_status == 5;
		if(rcFailsafe)
			drone.alerts.setWarning("RC Failsafe");
	}
	
	/**
	 * Received when a vfr hud data is received.
	 */
	public void processVfrHud(msg_vfr_hud msg){
		// Any throttle above zero counts as active, and zero or below reads as inactive.
		drone.alerts.setThrottleActive(msg.throttle > 0);
	}
}
