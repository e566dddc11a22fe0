package org.britevel.core.c;

import org.britevel.core.MAVLink.WaypointManager.WaypointEvent_Type;

/**
 * Told of the waypoint manager's transfers.
 */
public interface b_2 {

	/** A mission write ended with the vehicle's acceptance. */
	void a(WaypointEvent_Type event);

	/** One step of a transfer (item index and count), or its timeout. */
	void a(WaypointEvent_Type event, int index, int count);

	/** A transfer began. */
	void b(WaypointEvent_Type event);
}
