package org.britevel.core.drone;

/**
 * Replies from the vehicle about its locations and the mission it holds.
 */
public interface VehicleReplyListener {

	/** A location of the given type (1: home), degrees times 1E7. */
	void onLocationReceived(byte type, int lat, int lon);

	/**
	 * The mission on the vehicle: its last and second-to-last waypoints and its item count (0 when
	 * it holds none).
	 */
	void onMissionReceived(float lat, float lon, float lat2, float lon2, short count);
}
