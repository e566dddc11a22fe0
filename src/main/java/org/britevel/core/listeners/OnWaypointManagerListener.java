package org.britevel.core.listeners;

import org.britevel.core.MAVLink.WaypointManager.WaypointEvent_Type;

/**
 * Told of the waypoint manager's transfers.
 */
public interface OnWaypointManagerListener {

	/** A mission write ended with the vehicle's acceptance. */
	void onEndWaypointEvent(WaypointEvent_Type event);

	/** One step of a transfer (item index and count), or its timeout. */
	void onWaypointEvent(WaypointEvent_Type event, int index, int count);

	/** A transfer began. */
	void onBeginWaypointEvent(WaypointEvent_Type event);
}
