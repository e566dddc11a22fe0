/*
 * Encodes and decodes the 31-byte SYS_STATUS payload. It holds three 4-byte sensor words, nine
 * 2-byte values and a final battery byte, always in that order. pack writes them into a new packet
 * with fixed ids. unpack reads them from the start of a payload, and the packet constructor keeps
 * the sender's ids before calling it. No field is scaled or checked here: each keeps the raw value
 * from the wire, and any unit conversion is left to the code that reads these fields.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE SYS_STATUS PACKING
public class msg_sys_status extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_SYS_STATUS = 1;
	/**
	 * 31 = 3 × 4 (sensor words) + 9 × 2 (load through errors_count4) + 1 (battery_remaining).
	 */
	public static final int MAVLINK_MSG_LENGTH = 31;
	private static final long serialVersionUID = MAVLINK_MSG_ID_SYS_STATUS;

	/**
	 * Plain 4-byte ints, passed through as they arrive, so all 32 bits are kept even when the top
	 * bit makes the int negative.
	 */
	public int onboard_control_sensors_present;
	public int onboard_control_sensors_enabled;
	public int onboard_control_sensors_health;
	/**
	 * Two-byte signed values. Anything above 32767 on the wire reads back negative unless it is
	 * masked with 0xFFFF.
	 */
	public short load;
	public short voltage_battery;
	public short current_battery;
	public short drop_rate_comm;
	public short errors_comm;
	public short errors_count1;
	public short errors_count2;
	public short errors_count3;
	public short errors_count4;
	/**
	 * A single signed byte, and the last field on the wire.
	 */
	public byte battery_remaining;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_SYS_STATUS;
		// The ints go first, then the shorts, then the byte. unpack must follow exactly this
		// sequence, or every later field shifts.
		packet.payload.putInt(onboard_control_sensors_present);
		packet.payload.putInt(onboard_control_sensors_enabled);
		packet.payload.putInt(onboard_control_sensors_health);
		packet.payload.putShort(load);
		packet.payload.putShort(voltage_battery);
		packet.payload.putShort(current_battery);
		packet.payload.putShort(drop_rate_comm);
		packet.payload.putShort(errors_comm);
		packet.payload.putShort(errors_count1);
		packet.payload.putShort(errors_count2);
		packet.payload.putShort(errors_count3);
		packet.payload.putShort(errors_count4);
		packet.payload.putByte(battery_remaining);
		return packet;
	}

	/**
	 * Decodes a sys_status payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		// Reading starts over at byte 0, so the first int is always the sensors-present word.
		payload.resetIndex();
		this.onboard_control_sensors_present = payload.getInt();
		this.onboard_control_sensors_enabled = payload.getInt();
		this.onboard_control_sensors_health = payload.getInt();
		this.load = payload.getShort();
		this.voltage_battery = payload.getShort();
		this.current_battery = payload.getShort();
		this.drop_rate_comm = payload.getShort();
		this.errors_comm = payload.getShort();
		this.errors_count1 = payload.getShort();
		this.errors_count2 = payload.getShort();
		this.errors_count3 = payload.getShort();
		this.errors_count4 = payload.getShort();
		this.battery_remaining = payload.getByte();
	}

	public msg_sys_status() {
		this.msgid = MAVLINK_MSG_ID_SYS_STATUS;
	}

	/**
	 * Keeps the sender's sysid and compid, then decodes the payload.
	 */
	public msg_sys_status(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_SYS_STATUS;
		unpack(mavLinkPacket.payload);
	}
}
