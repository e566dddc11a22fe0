/*
 * Sends the requests used in a mission exchange with the vehicle: the mission list, one item by
 * sequence number, the count being uploaded and a return location of a given type. Each method
 * packs and sends one message addressed to system 1, component 1. Replies are handled elsewhere.
 */
package org.britevel.core.MAVLink;

import com.MAVLink.Messages.ardupilotmega.msg_mission_count;
import com.MAVLink.Messages.ardupilotmega.msg_mission_request;
import com.MAVLink.Messages.ardupilotmega.msg_mission_request_list;
import com.MAVLink.Messages.ardupilotmega.msg_request_rtl_location;

import org.britevel.core.drone.Drone;

public class MissionCommands {

	public static void requestMissionList(Drone drone) {
		msg_mission_request_list missionRequestList = new msg_mission_request_list();
		missionRequestList.target_component = 1;
		missionRequestList.target_system = 1;
		drone.mavClient.sendMessage(missionRequestList.pack());
	}

	public static void requestRtlLocation(Drone drone, byte type) {
		msg_request_rtl_location msgRequestRTLLocation = new msg_request_rtl_location();
		msgRequestRTLLocation.target_component = 1;
		msgRequestRTLLocation.target_system = 1;
		// The type byte is passed through unchanged and decides which location is asked for.
		msgRequestRTLLocation.type = type;
		drone.mavClient.sendMessage(msgRequestRTLLocation.pack());
	}
	
	public static void requestMissionItem(Drone drone,int id) {
		msg_mission_request request = new msg_mission_request();
		request.target_system = 1;
		request.target_component = 1;
		// The id is narrowed to short, so ids above 32767 wrap to negative sequence numbers.
		request.seq = (short) id;
		drone.mavClient.sendMessage(request.pack());
	}
	
	public static void sendMissionCount(Drone drone, int n) {
		msg_mission_count missionCount = new msg_mission_count();
		missionCount.target_system = 1;
		missionCount.target_component = 1;
		// The count is narrowed to short the same way, so more than 32767 items would wrap.
		missionCount.count = (short) n;
		drone.mavClient.sendMessage(missionCount.pack());
	}
}
