/*
 * Reads and writes vehicle parameters by name. requestParamById asks for one value, and
 * sendParamSet writes the name, type and value held in a CalibrationCommand.
 */
package org.britevel.core.MAVLink;

import com.MAVLink.Messages.ardupilotmega.msg_param_request_read;
import com.MAVLink.Messages.ardupilotmega.msg_param_set;

import org.britevel.core.drone.Drone;
import org.britevel.core.parameters.CalibrationCommand;

public class ParamCommands {

	public static void requestParamById(Drone drone, String id) {
		msg_param_request_read request = new msg_param_request_read();
		// An index of -1 makes the request rely on the name set by setParam_Id instead of an
		// index.
		request.param_index = -1;
		request.target_system = 1;
		request.target_component = 1;
		request.setParam_Id(id);
		drone.mavClient.sendMessage(request.pack());
	}

	public static void sendParamSet(Drone drone, CalibrationCommand cmd)
	{
		msg_param_set set = new msg_param_set();
		set.target_system = 1;
		set.target_component = 1;
		set.setParam_Id( cmd.name);
		// The type is narrowed to a byte and the value cast to float, so any precision beyond
		// float is lost before sending.
		set.param_type= (byte)cmd.type;
		set.param_value = (float)cmd.value;
		drone.mavClient.sendMessage(set.pack());
	}

}
