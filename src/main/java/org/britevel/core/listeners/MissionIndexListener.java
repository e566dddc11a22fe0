package org.britevel.core.listeners;

/**
 * Told of mission indices: the one the vehicle reports, and the item a transfer has reached.
 */
public interface MissionIndexListener {
	void onMissionIndex(int index);

	void onTransferIndex(int index);
}
