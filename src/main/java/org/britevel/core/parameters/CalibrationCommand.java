package org.britevel.core.parameters;

/**
 * One flight-controller parameter: its name, value and MAVLink value type.
 */
public class CalibrationCommand {
	public String name;
	public double value;
	public int type;

	public CalibrationCommand(String name) {
		this.name = name;
	}

	public CalibrationCommand(String name, double value, int type) {
		this.name = name;
		this.value = value;
		this.type = type;
	}
}
