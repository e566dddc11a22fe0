package com.calmevel.android.swellpro.mission;

import org.britevel.core.d.Mission;
import org.britevel.core.d.c.b_2;

import java.util.List;

/**
 * Holds the drone's mission for the flight screens.
 */
public class MissionStore {
	private final Mission mission;

	public MissionStore(Mission mission) {
		this.mission = mission;
	}

	public Mission c() {
		return mission;
	}

	/** Makes these waypoints the mission and writes it to the vehicle. */
	public void a(List<? extends b_2> waypoints) {
		mission.setItems(waypoints);
		mission.sendToDrone();
	}
}
