package org.britevel.core.c;

/**
 * Told of mission indices: the one the vehicle reports, and the item a transfer has reached.
 */
public interface a_2 {
	void c(int index);

	void d(int index);
}
