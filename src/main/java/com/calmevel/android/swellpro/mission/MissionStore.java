/*
 * Wraps one Mission object given at construction. sendMission replaces its items and uploads it in
 * one step.
 */
package com.calmevel.android.swellpro.mission;

import org.britevel.core.mission.Mission;
import org.britevel.core.mission.waypoints.Waypoint;

import java.util.List;

/**
 * Holds the drone's mission for the flight screens.
 */
public class MissionStore {
	private final Mission mission;

	public MissionStore(Mission mission) {
		this.mission = mission;
	}

	public Mission getMission() {
		return mission;
	}

	/** Makes these waypoints the mission and writes it to the vehicle. */
	public void sendMission(List<? extends Waypoint> waypoints) {
		// The items are set before sendToDrone, so the upload carries these waypoints.
		mission.setItems(waypoints);
		mission.sendToDrone();
	}
}
