/*
 * Converts a heartbeat between its public fields and a 9-byte payload. pack writes the fields into
 * a new packet, and unpack reads them back in the same order and widths; the packet constructor
 * also runs unpack.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE HEARTBEAT PACKING
/**
 * custom_mode is a uint32 on the wire, held unsigned in a long.
 */
public class msg_heartbeat extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_HEARTBEAT = 0;
	/**
	 * The payload is 4 bytes for custom_mode plus five single bytes, so 4 + 5 = 9.
	 */
	public static final int MAVLINK_MSG_LENGTH = 9;
	private static final long serialVersionUID = MAVLINK_MSG_ID_HEARTBEAT;

	public long custom_mode;
	public byte type;
	public byte autopilot;
	public byte base_mode;
	public byte system_status;
	public byte mavlink_version;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		// pack always stamps these two values and ignores any sysid or compid this instance holds,
		// so a decoded heartbeat that is packed again goes out with these ids.
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_HEARTBEAT;
		// The cast keeps the low 32 bits, so 4294967295L goes out as the int -1 with the same four
		// bytes.
		packet.payload.putInt((int) custom_mode);
		packet.payload.putByte(type);
		packet.payload.putByte(autopilot);
		packet.payload.putByte(base_mode);
		packet.payload.putByte(system_status);
		packet.payload.putByte(mavlink_version);
		return packet;
	}

	/**
	 * Decodes a heartbeat payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		payload.resetIndex();
		// Masking undoes the sign, so four 0xFF bytes read as -1 and become 4294967295.
		this.custom_mode = payload.getInt() & 0xFFFFFFFFL;
		this.type = payload.getByte();
		this.autopilot = payload.getByte();
		this.base_mode = payload.getByte();
		this.system_status = payload.getByte();
		this.mavlink_version = payload.getByte();
	}

	public msg_heartbeat() {
		this.msgid = MAVLINK_MSG_ID_HEARTBEAT;
	}

	/**
	 * Copies sysid and compid from the packet and takes msgid from the constant, so the packet's
	 * own id is never checked and the caller must choose this class for heartbeat packets.
	 */
	public msg_heartbeat(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_HEARTBEAT;
		unpack(mavLinkPacket.payload);
	}
}
