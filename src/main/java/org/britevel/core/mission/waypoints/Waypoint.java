package org.britevel.core.mission.waypoints;

import com.MAVLink.Messages.ardupilotmega.msg_mission_item;

import org.britevel.core.mission.Mission;

/**
 * A waypoint of a mission: position, altitude above home and the route node's flag (1 enabled,
 * 0 not), which travels in param1.
 */
public class Waypoint {
	private final Mission mission;
	private final org.britevel.core.helpers.coordinates.Coord3D coordinate;
	private final float flag;

	public Waypoint(Mission mission, org.britevel.core.helpers.coordinates.Coord3D coordinate, float flag) {
		this.mission = mission;
		this.coordinate = coordinate;
		this.flag = flag;
	}

	public org.britevel.core.helpers.coordinates.Coord3D getCoordinate() {
		return coordinate;
	}

	/** MAV_CMD_NAV_WAYPOINT at this position, altitude relative to home. */
	public msg_mission_item pack(int seq) {
		msg_mission_item item = new msg_mission_item();
		item.target_system = 1;
		item.target_component = 1;
		item.seq = (short) seq;
		item.frame = 3;
		item.command = 16;
		item.autocontinue = 1;
		item.param1 = flag;
		item.x = (float) coordinate.getLat();
		item.y = (float) coordinate.getLng();
		item.z = (float) coordinate.getAltitude().valueInMetres();
		return item;
	}
}
