package org.britevel.core.drone.variables;

import com.MAVLink.Messages.ApmModes;

/**
 * Flight mode, armed flag, the last warning and whether the throttle is up.
 */
public class State {
	public ApmModes mode = ApmModes.UNKNOWN;
	public boolean armed;
	public String warning;
	public boolean throttleActive;

	public void setMode(ApmModes mode) {
		this.mode = mode;
	}

	public void setArmed(boolean armed) {
		this.armed = armed;
	}

	public boolean isArmed() {
		return armed;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}

	public void setThrottleActive(boolean throttleActive) {
		this.throttleActive = throttleActive;
	}
}
