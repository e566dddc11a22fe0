/*
 * Time source for the drone model; HeartBeat stamps each heartbeat with it.
 */
package org.britevel.core.drone;

/**
 * The drone's clock: milliseconds.
 */
public interface Clock {
	long elapsedRealtime();
}
