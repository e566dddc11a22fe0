/*
 * Holder of the latest battery figures and link drop rate; the setters overwrite values and
 * announce nothing.
 */
package org.britevel.core.drone.variables;

/**
 * Battery voltage (V), remaining (%), current (A) and the link's drop rate.
 */
public class Battery {
	public double voltage;
	public int remaining;
	public double current;
	public long dropRate;

	public void setBatteryState(double voltage, byte remaining, double current) {
		this.voltage = voltage;
		this.remaining = remaining;
		this.current = current;
	}

	public void setDropRate(long dropRate) {
		this.dropRate = dropRate;
	}
}
