package org.britevel.core.mission;

import com.MAVLink.Messages.ardupilotmega.msg_mission_item;

import org.britevel.core.mission.waypoints.Waypoint;
import org.britevel.core.drone.Drone;

import java.util.ArrayList;
import java.util.List;

/**
 * The drone's mission: the waypoints the app last handed it.
 */
public class Mission {
	private final Drone drone;
	private final List<Waypoint> items = new ArrayList<>();

	public Mission(Drone drone) {
		this.drone = drone;
	}

	public List<Waypoint> getItems() {
		return items;
	}

	public void setItems(List<? extends Waypoint> waypoints) {
		items.clear();
		items.addAll(waypoints);
	}

	/**
	 * Writes the mission to the vehicle: item 0 is home (the vehicle keeps its own, so the last
	 * known position stands in), the waypoints follow from 1.
	 */
	public void sendToDrone() {
		List<msg_mission_item> messages = new ArrayList<>();
		msg_mission_item home = new msg_mission_item();
		home.target_system = 1;
		home.target_component = 1;
		home.command = 16;
		home.autocontinue = 1;
		if (drone.gps.position != null) {
			home.x = (float) drone.gps.position.latitude;
			home.y = (float) drone.gps.position.longitude;
		}
		messages.add(home);
		for (int k = 0; k < items.size(); k++) {
			messages.add(items.get(k).pack(k + 1));
		}
		drone.waypointManager.writeWaypoints(messages);
	}
}
