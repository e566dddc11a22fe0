/*
 * Drives the drone's outgoing commands and its mission transfers through DroneHarness. Each test
 * calls a command or feeds vehicle messages to h.handler, then decodes h.sent(k) in send order and
 * checks the fields. Transfer tests first call listen, which logs every waypoint-manager event and
 * vehicle reply into transfer so the whole exchange can be compared as one list. Timeouts are
 * fired by hand from h.timers.
 */
package org.britevel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.MAVLink.Messages.ApmModes;
import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.mavlink_rtl_relay_point_t;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_mission_ack;
import com.MAVLink.Messages.ardupilotmega.msg_mission_count;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.MAVLink.Messages.ardupilotmega.msg_mission_request;
import com.MAVLink.Messages.ardupilotmega.msg_mission_request_list;
import com.MAVLink.Messages.ardupilotmega.msg_request_data_stream;
import com.MAVLink.Messages.ardupilotmega.msg_set_mode;
import com.MAVLink.Messages.ardupilotmega.msg_statustext;
import com.calmevel.android.swellpro.mission.MissionStore;

import org.britevel.core.MAVLink.DroneCommands;
import org.britevel.core.MAVLink.MavlinkSender;
import org.britevel.core.MAVLink.WaypointManager.WaypointEvent_Type;
import org.britevel.core.drone.DroneInterfaces.DroneEventsType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DroneCommandsTest {
	/**
	 * JUnit builds a new test instance for each method, so every test starts with an empty harness
	 * and with send index 0.
	 */
	private final DroneHarness h = new DroneHarness();
	private final List<String> transfer = new ArrayList<>();

	private void listen() {
		h.drone.waypointManager.setWaypointManagerListener(new org.britevel.core.listeners.OnWaypointManagerListener() {
			public void onEndWaypointEvent(WaypointEvent_Type event) {
				transfer.add("end " + event);
			}

			public void onWaypointEvent(WaypointEvent_Type event, int index, int count) {
				transfer.add(event + " " + index + "/" + count);
			}

			public void onBeginWaypointEvent(WaypointEvent_Type event) {
				transfer.add("begin " + event);
			}
		});
		h.drone.waypointManager.setReplyListener(new org.britevel.core.drone.VehicleReplyListener() {
			public void onLocationReceived(byte type, int lat, int lon) {
			}

			public void onMissionReceived(float lat, float lon, float lat2, float lon2, short count) {
				transfer.add("vehicle " + lat + "," + lon + " " + lat2 + "," + lon2 + " " + count);
			}
		});
	}

	/**
	 * Each of the four calls must send exactly one packet, since the assertions read them back as
	 * sent(0) to sent(3) in call order.
	 */
	@Test
	public void theScreensCommandsLeaveAsTheirPackets() {
		DroneCommands.sendSetMode(h.drone, ApmModes.ROTOR_LOITER);
		MavlinkSender.requestStreamRate(h.drone.mavClient, 3, 15);
		DroneCommands.sendRtlRelayPoint(h.drone, 22.5431234, 113.9);
		h.drone.rcCalibration.start();

		msg_set_mode mode = (msg_set_mode) h.sent(0);
		assertEquals(5, mode.custom_mode);
		assertEquals(1, mode.base_mode);
		msg_request_data_stream stream = (msg_request_data_stream) h.sent(1);
		assertEquals(3, stream.req_stream_id);
		assertEquals(15, stream.req_message_rate);
		assertEquals(1, stream.start_stop);
		mavlink_rtl_relay_point_t relay = (mavlink_rtl_relay_point_t) h.sent(2);
		// Degrees travel as integers scaled by 10^7: 22.5431234 gives 225431234, and 113.9 gives
		// 1139000000.
		assertEquals(225431234, relay.latitude[0]);
		assertEquals(1139000000, relay.longitude[0]);
		msg_command_long rc = (msg_command_long) h.sent(3);
		assertEquals(241, rc.command);
		assertEquals(1f, rc.param4, 0);
	}

	@Test
	public void aThreeWaypointMissionIsUploadedItemByItemUntilTheAck() {
		listen();
		MissionStore store = new MissionStore(h.drone.mission);
		List<org.britevel.core.mission.waypoints.Waypoint> waypoints = new ArrayList<>();
		for (int k = 0; k < 3; k++) {
			waypoints.add(new org.britevel.core.mission.waypoints.Waypoint(store.getMission(), new org.britevel.core.helpers.coordinates.Coord3D(
					new org.britevel.core.helpers.coordinates.Coord2D(22.5 + k / 1000.0, 113.9), new org.britevel.core.helpers.units.Altitude(0.0)), 1));
		}
		store.sendMission(waypoints);
		// Three waypoints make a count of 4. The items run from seq 0 to 3 and waypoint k rides at
		// seq k+1, which is why the item sent for seq 3 carries 22.502.
		assertEquals(4, ((msg_mission_count) h.sent(0)).count);
		for (int seq = 0; seq < 4; seq++) {
			// Each request must be answered at once by one item with the same seq, which lands at
			// send index seq+1 after the count.
			h.handler.processMessage(request(seq));
			assertEquals(seq, ((msg_mission_item) h.sent(seq + 1)).seq);
		}
		msg_mission_item third = (msg_mission_item) h.sent(4);
		assertEquals(22.502f, third.x, 1e-6);
		assertEquals(16, third.command);
		assertEquals(1f, third.param1, 0);
		h.handler.processMessage(new msg_mission_ack());

		assertEquals(Arrays.asList("begin WP_UPLOAD", "WP_UPLOAD 0/4", "WP_UPLOAD 1/4", "WP_UPLOAD 2/4",
				"WP_UPLOAD 3/4", "end WP_UPLOAD"), transfer);
		// Any timeout the upload posted must have been cancelled through removeCallbacks by the
		// time the ack arrives.
		assertTrue(h.timers.isEmpty());
	}

	@Test
	public void aReadBackReportsTheVehiclesLastTwoWaypointsAndCount() {
		listen();
		h.drone.waypointManager.readMission();
		assertTrue(h.sent(0) instanceof msg_mission_request_list);
		msg_mission_count count = new msg_mission_count();
		count.count = 3;
		// After the count, the manager asks for the items one at a time. It first requests seq 0,
		// and each item it receives brings the request for the next seq.
		h.handler.processMessage(count);
		for (int seq = 0; seq < 3; seq++) {
			assertEquals(seq, ((msg_mission_request) h.sent(seq + 1)).seq);
			msg_mission_item item = new msg_mission_item();
			item.seq = (short) seq;
			// Setting x to seq and y to 10 + seq makes each item recognisable: (0,10), (1,11),
			// (2,12).
			item.x = seq;
			item.y = 10 + seq;
			h.handler.processMessage(item);
		}

		// The ack goes out only after the last item, at send index 4.
		assertTrue(h.sent(4) instanceof msg_mission_ack);
		// The reply gives the last item first, then the one before it, then the count: (2,12),
		// (1,11), 3.
		assertEquals("vehicle 2.0,12.0 1.0,11.0 3", transfer.get(transfer.size() - 1));
	}

	@Test
	public void aTransferWithNoAnswerTimesOut() {
		listen();
		h.drone.waypointManager.readMission();
		// Running the first posted task by hand acts as its delay expiring with no reply; no count
		// has arrived, hence 0/0.
		h.timers.get(0).run();

		assertEquals(Arrays.asList("begin WP_DOWNLOAD", "WP_TIMED_OUT 0/0"), transfer);
	}

	@Test
	public void theAccelerometerCalibrationFollowsTheStatusTexts() {
		h.handler.processMessage(text(5, "Place vehicle level and press any key."));
		assertEquals(DroneEventsType.CALIBRATION_IMU, h.events.get(0));
		assertEquals("Place vehicle level and press any key.", h.drone.calibration.getMessage());
		assertEquals(5, h.drone.calibration.getSeverity());
		h.drone.calibration.confirmPose(1);
		h.handler.processMessage(text(5, "Place vehicle on its LEFT side and press any key."));
		h.drone.calibration.confirmPose(2);

		for (int k = 0; k < 2; k++) {
			msg_command_long pose = (msg_command_long) h.sent(k);
			// The expected value goes through (short), so 42429 becomes 42429 − 65536 = −23107,
			// the value a short field holding 42429 reads back as.
			assertEquals((short) 42429, pose.command);
			assertEquals(k + 1, pose.param1, 0);
		}
		assertTrue(h.drone.calibration.getMessage().contains("LEFT"));
	}

	private static MAVLinkMessage request(int seq) {
		msg_mission_request request = new msg_mission_request();
		request.seq = (short) seq;
		return request;
	}

	/**
	 * put copies the text to the start of m.text; the rest of the fresh array stays zero, which
	 * DroneHarness.text reads as the end.
	 */
	private static msg_statustext text(int severity, String text) {
		msg_statustext m = new msg_statustext();
		m.severity = (byte) severity;
		DroneHarness.put(text, m.text);
		return m;
	}
}
