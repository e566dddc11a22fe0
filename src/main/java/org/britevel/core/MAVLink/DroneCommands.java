/*
 * Builds outgoing MAVLink messages for flight, calibration, mode, mission and relay-point
 * commands, and sends each one packed through the drone's mavClient. Every method is static and
 * keeps no state: it fills a fresh message object, sets fields by hand and passes the packed bytes
 * to drone.mavClient.sendMessage. Most messages are addressed to system 1 and component 1. Nothing
 * here waits for or checks a reply. Several calibration methods share command number 241 and
 * differ only in which parameter carries the non-zero selector value.
 */
package org.britevel.core.MAVLink;

import com.MAVLink.Messages.ApmModes;
import com.MAVLink.Messages.ardupilotmega.mavlink_auto_break_relay_point_t;
import com.MAVLink.Messages.ardupilotmega.mavlink_msg_set_square_noflyzone;
import com.MAVLink.Messages.ardupilotmega.mavlink_rtl_relay_point_t;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_drone_information;
import com.MAVLink.Messages.ardupilotmega.msg_mission_clear_all;
import com.MAVLink.Messages.ardupilotmega.msg_set_mode;

import org.britevel.core.drone.Drone;

public class DroneCommands {

	//发起校准的命令
	public static void sendCalibrationRequest(Drone drone) {
		msg_command_long calibrate = new msg_command_long();
		calibrate.target_component = 1;
		calibrate.target_system = 1;
		calibrate.command = 241;
		calibrate.confirmation = 0;
		calibrate.param1 = 0;
		calibrate.param2 = 0;
		calibrate.param3 = 0;
		calibrate.param4 = 0;
		calibrate.param5 = 0;
		calibrate.param6 = 10;
		calibrate.param7 = 0;
		drone.mavClient.sendMessage(calibrate.pack());
	}

	//着陆的命令
	public static void sendLandCommand(Drone drone , double altitude)
	{
		msg_command_long land = new msg_command_long();
		land.target_system = 1;
		land.target_component = 1;
		land.command = 21;
		land.confirmation = 0;
		land.param1 = 0;
		land.param2 = 0;
		land.param3 = 0;
		land.param4 = 0;
		land.param5 = 0;
		land.param6 = 0;
		// The int cast truncates toward zero before the value is stored, so an altitude of 12.7 is
		// sent as 12 and -0.5 as 0.
		land.param7 = (int)altitude;
		drone.mavClient.sendMessage(land.pack());
	}
	
	/**
	 * Sets RTL Relay point as a way point
	 */
	public static void sendRtlRelayPoint(Drone drone, double lat, double lng) {
		mavlink_rtl_relay_point_t rtl_relay = new mavlink_rtl_relay_point_t();
		// Degrees are scaled by 1E7 and truncated to int, so 22.5 becomes 225000000. Values up to
		// about ±214.7 degrees fit in an int, which covers any valid latitude or longitude.
		rtl_relay.latitude[0] = (int) (lat * 1E7);
		rtl_relay.longitude[0] = (int) (lng * 1E7);
		// Only slot 0 of the latitude and longitude arrays is filled, and count is set to 1 to
		// match that single point.
		rtl_relay.count = 1;
		drone.mavClient.sendMessage(rtl_relay.pack());
		
	
	}  
	/**
	 * Sends a square no fly zone given by its four corners, with count set to 0
	 */
	public static void sendSquareNoFlyZone(Drone drone, double LatLng1x, double LatLng1y,
			double LatLng2x, double LatLng2y, double LatLng3x, double LatLng3y,
			double LatLng4x, double LatLng4y) {
		mavlink_msg_set_square_noflyzone fence = new mavlink_msg_set_square_noflyzone();
		// Corners keep the argument order. Each x argument fills a latitude field and each y
		// argument a longitude field, scaled by 1E7 as in sendRtlRelayPoint.
		fence.a1_latitude = (int) (LatLng1x * 1E7);
		fence.a1_longitude = (int) (LatLng1y * 1E7);
		fence.a2_latitude = (int) (LatLng2x * 1E7);
		fence.a2_longitude = (int) (LatLng2y * 1E7);
		fence.a3_latitude = (int) (LatLng3x * 1E7);
		fence.a3_longitude = (int) (LatLng3y * 1E7);
		fence.a4_latitude = (int) (LatLng4x * 1E7);
		fence.a4_longitude = (int) (LatLng4y * 1E7);
		// Altitude is fixed at 9999 and count at 0 whatever the caller passes.
		fence.altitude = (float) 9999;
		fence.count = 0;
		drone.mavClient.sendMessage(fence.pack());
	}

	/** Tell APM to go to calibration mode
	 */
	public static void sendCalibrationMode(Drone drone, float simpleSwitch) {
		msg_command_long calibrate = new msg_command_long();
		calibrate.target_component = 1;
		calibrate.target_system = 1;
		calibrate.command = 241;
		calibrate.param1 = 0;
		calibrate.param2 = 0;
		calibrate.param3 = 0;
		calibrate.param4 = 0;
		calibrate.param5 = 0;
		calibrate.param6 = 3;
		// The caller's simpleSwitch goes into param7 unchanged, with param6 = 3 as the selector.
		calibrate.param7 = simpleSwitch;
		drone.mavClient.sendMessage(calibrate.pack());
	}

	/**
	 * Sets the ardupilot mode to the given one.
	 */
	public static void sendSetMode(Drone drone, ApmModes mode){
		msg_set_mode msg = new msg_set_mode();

		msg.target_system=1;
		// base_mode is fixed at 1, custom_mode carries ApmModes.getNumber widened to long, and no
		// target_component is set.
		msg.base_mode=1;
		msg.custom_mode=(long)mode.getNumber();

		drone.mavClient.sendMessage(msg.pack());
	}

	public static void sendDroneInformationRequest(Drone drone)
	{
		// No fields are set before packing, so the request is sent exactly as the new object
		// starts.
		msg_drone_information di=new msg_drone_information();
		drone.mavClient.sendMessage(di.pack());
	}

	public static void sendTakeoffCommand(Drone drone, double altitude) {
		msg_command_long tko = new msg_command_long();
		tko.target_system = 1;
		tko.target_component = 1;
		tko.command = 22;
		tko.confirmation = 0;
		tko.param1 = 0;
		tko.param2 = 0;
		tko.param3 = 0;
		tko.param4 = 0;
		tko.param5 = 0;
		tko.param6 = 0;
		// Same layout as sendLandCommand except for command 22. Altitude is truncated the same
		// way, so 30.9 is sent as 30.
		tko.param7 = (int)altitude;
		drone.mavClient.sendMessage(tko.pack());
	}

	public static void sendAutoBreakRelayPoint(Drone drone, double lat, double lng) {
		mavlink_auto_break_relay_point_t ab = new mavlink_auto_break_relay_point_t();
		// Same 1E7 encoding and single-slot count as sendRtlRelayPoint, applied to the auto-break
		// relay point message.
		ab.latitude[0] = (int) (lat * 1E7);
		ab.longitude[0] = (int) (lng * 1E7);
		ab.count = 1;
		drone.mavClient.sendMessage(ab.pack());
	}

	public static void sendCalibrationSimple(Drone drone, float simpleSwitch) {
		msg_command_long calibrate = new msg_command_long();
		calibrate.target_component = 1;
		calibrate.target_system = 1;
		calibrate.command = 241;
		// The selector 8 is in param1 and simpleSwitch in param2. sendCalibrationMode instead uses
		// param6 and param7 for these values.
		calibrate.param1 = 8;
		calibrate.param2 = simpleSwitch;
		calibrate.param3 = 0;
		calibrate.param4 = 0;
		calibrate.param5 = 0;
		calibrate.param6 = 0;
		calibrate.param7 = 0;
		drone.mavClient.sendMessage(calibrate.pack());
	}

	public static void sendClearMissions(Drone drone) {
		msg_mission_clear_all clearAll = new msg_mission_clear_all();
		clearAll.target_component = 1;
		clearAll.target_system = 1;
		drone.mavClient.sendMessage(clearAll.pack());
	}

	public static void sendMissionStart(Drone drone) {
		msg_command_long cmd = new msg_command_long();
		cmd.target_component = 1;
		cmd.target_system = 1;
		// Only the targets and command number are set. All parameters and confirmation keep the
		// values the new message object starts with.
		cmd.command = 300; // mavlink_command.MAV_NAV_MISSION_START;
		drone.mavClient.sendMessage(cmd.pack());
	}

	public static void sendGyroCalibration(Drone drone) {
		msg_command_long calibrate = new msg_command_long();
		calibrate.target_component = 1;
		calibrate.target_system = 1;
		calibrate.command = 241;
		// sendGyroCalibration and sendAccelCalibration build the same command 241 and differ only
		// in param1 (3 here, 4 there).
		calibrate.param1 = 3;
		calibrate.param2 = 0;
		calibrate.param3 = 0;
		calibrate.param4 = 0;
		calibrate.param5 = 0;
		calibrate.param6 = 0;
		calibrate.param7 = 0;
		drone.mavClient.sendMessage(calibrate.pack());
	}

	public static void sendAccelCalibration(Drone drone) {
		msg_command_long calibrate2 = new msg_command_long();
		calibrate2.target_component = 1;
		calibrate2.target_system = 1;
		calibrate2.command = 241;
		calibrate2.param1 = 4;
		calibrate2.param2 = 0;
		calibrate2.param3 = 0;
		calibrate2.param4 = 0;
		calibrate2.param5 = 0;
		calibrate2.param6 = 0;
		calibrate2.param7 = 0;
		drone.mavClient.sendMessage(calibrate2.pack());
	}

	


}
