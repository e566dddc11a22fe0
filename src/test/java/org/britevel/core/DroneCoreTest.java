/*
 * Feeds vehicle messages through h.handler and checks the drone state and events they leave. It
 * then runs a parameter read and write round trip through the parameter listener. Times come from
 * the harness clock, fixed at 5000.
 */
package org.britevel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.MAVLink.Messages.ApmModes;
import com.MAVLink.Messages.ardupilotmega.msg_gps_raw_int;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.MAVLink.Messages.ardupilotmega.msg_param_request_read;
import com.MAVLink.Messages.ardupilotmega.msg_param_set;
import com.MAVLink.Messages.ardupilotmega.msg_param_value;
import com.MAVLink.Messages.ardupilotmega.msg_rc_channels;

import org.britevel.core.drone.DroneInterfaces.DroneEventsType;
import org.britevel.core.drone.ParameterListener;
import org.britevel.core.parameters.CalibrationCommand;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DroneCoreTest {

	@Test
	public void messagesThroughTheHandlerSetTheStateAndFireEvents() {
		DroneHarness h = new DroneHarness();
		msg_heartbeat heartbeat = new msg_heartbeat();
		heartbeat.type = 2;
		heartbeat.custom_mode = 5;
		// 0x81 sets the MAVLink safety-armed flag (0x80), which isArmed reports, and the
		// custom-mode flag (0x01); custom_mode 5 is read as ROTOR_LOITER.
		heartbeat.base_mode = (byte) 0x81;
		h.handler.processMessage(heartbeat);
		msg_gps_raw_int gps = new msg_gps_raw_int();
		gps.fix_type = 3;
		gps.satellites_visible = 14;
		gps.eph = 90;
		h.handler.processMessage(gps);
		msg_rc_channels rc = new msg_rc_channels();
		rc.chan1_raw = 1100;
		rc.chan12_raw = 1900;
		h.handler.processMessage(rc);

		// One event is fired per message, in the order the messages were processed.
		assertEquals(Arrays.asList(DroneEventsType.HEART, DroneEventsType.GPS, DroneEventsType.RC_IN), h.events);
		assertEquals(ApmModes.ROTOR_LOITER, h.drone.alerts.mode);
		assertTrue(h.drone.alerts.isArmed());
		assertEquals(5000, h.drone.heartbeatTracker.lastHeartbeatTime);
		assertEquals(3, h.drone.gps.fixType);
		assertEquals(14, h.drone.gps.satellites);
		// Channels are stored zero-based: chan1 sits at index 0 and chan12 at index 11.
		assertEquals(1100, h.drone.rc.channels[0]);
		assertEquals(1900, h.drone.rc.channels[11]);
	}

	@Test
	public void aParameterIsReadAndWrittenBackThroughTheListener() {
		DroneHarness h = new DroneHarness();
		List<String> heard = new ArrayList<>();
		h.drone.parameters.parameterListener = new ParameterListener() {
			public void onParametersReceived(List<CalibrationCommand> parameters) {
				heard.add("all " + parameters.size());
			}

			public void onParameterReceived(CalibrationCommand p, int index, int count) {
				heard.add(p.name + "=" + p.value + " " + index + "/" + count);
			}
		};

		h.drone.parameters.readParameter("RTL_ALT");
		msg_param_request_read request = (msg_param_request_read) h.sent(0);
		assertEquals("RTL_ALT", DroneHarness.text(request.param_id));
		// In MAVLink, a param_index of -1 tells the vehicle to look the parameter up by param_id.
		assertEquals(-1, request.param_index);
		// The vehicle's reply, value 1500 at index 3 of 400, reaches onParameterReceived as
		// "RTL_ALT=1500.0 3/400".
		h.handler.processMessage(value("RTL_ALT", 1500, 3, 400));

		CalibrationCommand rtlAlt = new CalibrationCommand("RTL_ALT");
		rtlAlt.value = 2000;
		h.drone.parameters.sendParameter(rtlAlt);
		msg_param_set set = (msg_param_set) h.sent(1);
		assertEquals("RTL_ALT", DroneHarness.text(set.param_id));
		assertEquals(2000f, set.param_value, 0);
		// The vehicle echoes the written value. Only onParameterReceived fires for these single
		// replies, never onParametersReceived.
		h.handler.processMessage(value("RTL_ALT", 2000, 3, 400));

		assertEquals(Arrays.asList("RTL_ALT=1500.0 3/400", "RTL_ALT=2000.0 3/400"), heard);
	}

	private static msg_param_value value(String name, float value, int index, int count) {
		msg_param_value m = new msg_param_value();
		DroneHarness.put(name, m.param_id);
		m.param_value = value;
		m.param_index = (short) index;
		m.param_count = (short) count;
		// Type 9 is MAVLink's REAL32, a 32-bit float parameter.
		m.param_type = 9;
		m.sysid = 1;
		return m;
	}
}
