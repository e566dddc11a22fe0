package org.britevel.core.drone;

/**
 * Runs the drone's timed tasks.
 */
public interface d_2 {

	/** Removes every pending post of this task. */
	void a(Runnable task);

	void postDelayed(Runnable task, long timeInMillis);
}
