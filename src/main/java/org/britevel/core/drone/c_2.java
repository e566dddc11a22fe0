package org.britevel.core.drone;

/**
 * The drone's clock: milliseconds.
 */
public interface c_2 {
	long a();
}
