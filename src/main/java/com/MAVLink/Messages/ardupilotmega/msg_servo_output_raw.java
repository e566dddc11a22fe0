/*
 * Maps the 21-byte SERVO_OUTPUT_RAW payload to public fields and back. It holds a 4-byte time,
 * eight 2-byte servo values and a port byte, written and read in the same fixed order. pack builds
 * a new packet stamped with fixed ids. The packet constructor keeps the sender's ids and calls
 * unpack on the payload.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE SERVO_OUTPUT_RAW PACKING
public class msg_servo_output_raw extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_SERVO_OUTPUT_RAW = 36;
	/**
	 * 21 = 4 (time_usec) + 8 × 2 (servo values) + 1 (port).
	 */
	public static final int MAVLINK_MSG_LENGTH = 21;
	private static final long serialVersionUID = MAVLINK_MSG_ID_SERVO_OUTPUT_RAW;

	/**
	 * Held in a 4-byte int and packed with putInt. A time above 2,147,483,647 therefore reads back
	 * negative, and masking with 0xFFFFFFFFL gives the unsigned value.
	 */
	public int time_usec;
	/**
	 * Signed shorts: a wire value of 65535 reads back as -1, and masking with 0xFFFF recovers it.
	 */
	public short servo1_raw;
	public short servo2_raw;
	public short servo3_raw;
	public short servo4_raw;
	public short servo5_raw;
	public short servo6_raw;
	public short servo7_raw;
	public short servo8_raw;
	/**
	 * The only single-byte field, written last, which gives the odd total of 21.
	 */
	public byte port;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_SERVO_OUTPUT_RAW;
		// Each put advances the payload's write index, so the order of these lines is the byte
		// layout.
		packet.payload.putInt(time_usec);
		packet.payload.putShort(servo1_raw);
		packet.payload.putShort(servo2_raw);
		packet.payload.putShort(servo3_raw);
		packet.payload.putShort(servo4_raw);
		packet.payload.putShort(servo5_raw);
		packet.payload.putShort(servo6_raw);
		packet.payload.putShort(servo7_raw);
		packet.payload.putShort(servo8_raw);
		packet.payload.putByte(port);
		return packet;
	}

	/**
	 * Decodes a servo_output_raw payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		// Starts from byte 0 so time_usec is taken from the first four bytes.
		payload.resetIndex();
		this.time_usec = payload.getInt();
		this.servo1_raw = payload.getShort();
		this.servo2_raw = payload.getShort();
		this.servo3_raw = payload.getShort();
		this.servo4_raw = payload.getShort();
		this.servo5_raw = payload.getShort();
		this.servo6_raw = payload.getShort();
		this.servo7_raw = payload.getShort();
		this.servo8_raw = payload.getShort();
		this.port = payload.getByte();
	}

	public msg_servo_output_raw() {
		this.msgid = MAVLINK_MSG_ID_SERVO_OUTPUT_RAW;
	}

	/**
	 * Copies the sender's ids, then fills the fields from the payload.
	 */
	public msg_servo_output_raw(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_SERVO_OUTPUT_RAW;
		unpack(mavLinkPacket.payload);
	}
}
