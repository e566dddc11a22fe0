/*
 * Checks the MAVLink parser and packer against hex frames built by hand. One test feeds several
 * frames, one of them with a checksum that fails, through the parser byte by byte, and expects
 * only that frame to be dropped and the rest to decode with the right fields. The other packs a
 * COMMAND_LONG and a PARAM_SET, compares the bytes with the expected frames, then parses those
 * frames back and checks their fields and the sender's system and component ids.
 */
package com.MAVLink.Messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.MAVLink.Messages.ardupilotmega.msg_param_set;
import com.MAVLink.Messages.ardupilotmega.msg_statustext;
import com.MAVLink.Messages.ardupilotmega.msg_sys_status;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Frames below were built by hand (little-endian fields, X.25 CRC with CRC_EXTRA) outside this library. */
public class MAVLinkFrameTest {

	// HEARTBEAT seq 1: custom_mode 5, type 2, autopilot 3, base_mode 0x81, system_status 4
	private static final String HEARTBEAT = "fe090101010005000000020381040354c7";
	// ATTITUDE seq 3 with one payload bit flipped: its CRC no longer holds
	private static final String CORRUPTED = "fe1c0301011ee80300008dcccc3dcdcc4c3e9a99993e00000000000000000000000045a0";
	// SYS_STATUS seq 2: voltage 12600 mV, current 1520, battery_remaining 76, load 500
	private static final String SYS_STATUS = "fe1f020101011f0000001f0000000f000000f4013831f0050000000000000000000000004c66c1";
	// STATUSTEXT seq 4: severity 4, "PreArm: Check GPS"
	private static final String STATUSTEXT = "fe33040101fd0450726541726d3a20436865636b204750530000000000000000000000000000"
			+ "00000000000000000000000000000000000000586a";
	// COMMAND_LONG from 255/190: takeoff (22) to 1/1, param7 = 10
	private static final String COMMAND_LONG = "fe2100ffbe4c0000000000000000000000000000000000000000000000000000204116000101006096";
	// PARAM_SET from 255/190: WPNAV_SPEED = 500.0, type 9, to 1/1
	private static final String PARAM_SET = "fe1700ffbe170000fa43010157504e41565f53504545440000000000094ad1";

	@Test
	public void streamYieldsGoodFramesAndDropsTheCorruptedOne() {
		// The four frames arrive as one continuous stream, so the parser has to reject the
		// corrupted ATTITUDE frame and still pick up the next one; three messages come out, in
		// stream order.
		List<MAVLinkMessage> messages = parse(HEARTBEAT + CORRUPTED + SYS_STATUS + STATUSTEXT);

		assertEquals(3, messages.size());
		msg_heartbeat heartbeat = (msg_heartbeat) messages.get(0);
		assertEquals(5, heartbeat.custom_mode);
		assertEquals(2, heartbeat.type);
		// The expected value is cast to byte, so the comparison is against the signed value -127;
		// a plain int 0x81 (129) would not match a byte field.
		assertEquals((byte) 0x81, heartbeat.base_mode);
		assertEquals(4, heartbeat.system_status);
		assertEquals(1, heartbeat.sysid);
		// Custom mode 5 on vehicle type 2 has to map to ROTOR_LOITER through ApmModes.getMode.
		assertEquals(ApmModes.ROTOR_LOITER, ApmModes.getMode(heartbeat.custom_mode, heartbeat.type));
		msg_sys_status status = (msg_sys_status) messages.get(1);
		assertEquals(12600, status.voltage_battery);
		assertEquals(1520, status.current_battery);
		assertEquals(76, status.battery_remaining);
		assertEquals(0x1F, status.onboard_control_sensors_present);
		assertEquals("PreArm: Check GPS", ((msg_statustext) messages.get(2)).getText());
	}

	@Test
	public void commandMessagesPackToTheirFramesAndBack() {
		msg_command_long takeoff = new msg_command_long();
		takeoff.target_system = 1;
		takeoff.target_component = 1;
		takeoff.command = 22;
		takeoff.param7 = 10;
		// The test sets no sender ids, yet the bytes must equal a frame sent from 255/190, so
		// pack() has to supply those ids itself.
		assertArrayEquals(bytes(COMMAND_LONG), takeoff.pack().encodePacket());

		msg_param_set set = new msg_param_set();
		set.target_system = 1;
		set.target_component = 1;
		set.setParam_Id("WPNAV_SPEED");
		set.param_type = 9;
		set.param_value = 500f;
		assertArrayEquals(bytes(PARAM_SET), set.pack().encodePacket());

		// Parsing the expected frames back shows that sysid and compid are the sender's ids
		// (255/190), not the target ids 1/1 set on the message.
		List<MAVLinkMessage> messages = parse(COMMAND_LONG + PARAM_SET);
		msg_command_long command = (msg_command_long) messages.get(0);
		assertEquals(22, command.command);
		// A delta of 0 asks for exact float equality, which holds because 10 and 500 are exactly
		// representable.
		assertEquals(10f, command.param7, 0);
		assertEquals(255, command.sysid);
		assertEquals(190, command.compid);
		msg_param_set param = (msg_param_set) messages.get(1);
		assertEquals(500f, param.param_value, 0);
		assertEquals(9, param.param_type);
		// param_id is compared as a whole array, so any bytes after the name have to match as well
		// as the name.
		assertArrayEquals(set.param_id, param.param_id);
	}

	/**
	 * Collects one message for each packet the parser completes; bytes of the rejected frame
	 * produce no packet and so add nothing to the list.
	 */
	private static List<MAVLinkMessage> parse(String hex) {
		Parser parser = new Parser();
		List<MAVLinkMessage> messages = new ArrayList<>();
		for (byte b : bytes(hex)) {
			// Masking turns the signed byte into 0..255 for the int parameter; for example byte
			// -127 becomes 129.
			MAVLinkPacket packet = parser.mavlink_parse_char(b & 0xFF);
			if (packet != null) {
				messages.add(packet.unpack());
			}
		}
		return messages;
	}

	/**
	 * Two hex characters make one byte; the length is halved with integer division, so an odd
	 * trailing character is ignored. For example "0a81" gives {10, -127}.
	 */
	private static byte[] bytes(String hex) {
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			// parseInt gives 0..255 and the byte cast wraps values above 127, so "81" becomes
			// -127.
			out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return out;
	}
}
