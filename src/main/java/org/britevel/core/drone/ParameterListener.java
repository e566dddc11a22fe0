package org.britevel.core.drone;

import org.britevel.core.parameters.CalibrationCommand;

import java.util.List;

/**
 * Told of the flight controller's parameter values.
 */
public interface ParameterListener {

	/** Every parameter of the vehicle, once all of them have arrived. */
	void onParametersReceived(List<CalibrationCommand> parameters);

	/** One value (the answer to a read or the echo of a write), with its index and the count. */
	void onParameterReceived(CalibrationCommand parameter, int index, int count);
}
