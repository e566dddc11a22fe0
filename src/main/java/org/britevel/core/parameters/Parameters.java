package org.britevel.core.parameters;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_param_value;

import org.britevel.core.MAVLink.ParamCommands;
import org.britevel.core.drone.Drone;
import org.britevel.core.drone.ParameterListener;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Reads and writes the flight controller's parameters (PARAM_REQUEST_READ, PARAM_SET) and hands
 * each PARAM_VALUE that comes back to the one parameterListener.
 */
public class Parameters {
	private final Drone drone;
	private final TreeMap<Integer, CalibrationCommand> received = new TreeMap<>();
	public ParameterListener parameterListener;

	public Parameters(Drone drone) {
		this.drone = drone;
	}

	public void readParameter(String name) {
		ParamCommands.requestParamById(drone, name);
	}

	public void sendParameter(CalibrationCommand parameter) {
		ParamCommands.sendParamSet(drone, parameter);
	}

	/**
	 * Takes a PARAM_VALUE: the listener hears the value, and the whole list once a value of every
	 * index up to the count has arrived. Other messages are left alone.
	 */
	public boolean processMessage(MAVLinkMessage message) {
		if (message.msgid != msg_param_value.MAVLINK_MSG_ID_PARAM_VALUE) {
			return false;
		}
		msg_param_value m = (msg_param_value) message;
		CalibrationCommand parameter = new CalibrationCommand(m.getParam_Id(), m.param_value, m.param_type);
		received.put((int) m.param_index, parameter);
		ParameterListener listener = parameterListener;
		if (listener != null) {
			listener.onParameterReceived(parameter, m.param_index, m.param_count);
			if (received.size() == m.param_count && received.lastKey() == m.param_count - 1) {
				listener.onParametersReceived(new ArrayList<>(received.values()));
				received.clear();
			}
		}
		return true;
	}
}
