/*
 * Delayed-task scheduler; WaypointManager removes and then reposts its timeout here so only one
 * stays pending.
 */
package org.britevel.core.drone;

/**
 * Runs the drone's timed tasks.
 */
public interface TaskHandler {

	/** Removes every pending post of this task. */
	void removeCallbacks(Runnable task);

	void postDelayed(Runnable task, long timeInMillis);
}
