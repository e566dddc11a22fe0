/*
 * Maps the 22-byte RC_CHANNELS_RAW payload to and from public fields. pack writes a 4-byte
 * timestamp, eight 2-byte channel values and two single bytes into a new packet. unpack reads them
 * back in the same order, starting at the first byte of a payload. A received message is built
 * with the packet constructor, which copies the sender ids and then unpacks. An outgoing one is
 * built empty, has its fields set, and is then packed.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE RC_CHANNELS_RAW PACKING
public class msg_rc_channels_raw extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_RC_CHANNELS_RAW = 35;
	/**
	 * 22 = 4 (time_boot_ms) + 8 × 2 (channels) + 1 (port) + 1 (rssi). It must equal the number of
	 * bytes pack writes.
	 */
	public static final int MAVLINK_MSG_LENGTH = 22;
	/**
	 * The serialization version reuses the message id, 35 here.
	 */
	private static final long serialVersionUID = MAVLINK_MSG_ID_RC_CHANNELS_RAW;

	public int time_boot_ms;
	/**
	 * Each channel is two bytes held in a signed short, so a raw 65535 reads back as -1. Mask it
	 * with 0xFFFF to get the unsigned value.
	 */
	public short chan1_raw;
	public short chan2_raw;
	public short chan3_raw;
	public short chan4_raw;
	public short chan5_raw;
	public short chan6_raw;
	public short chan7_raw;
	public short chan8_raw;
	public byte port;
	public byte rssi;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		// pack always stamps sysid 255 and compid 190, whatever ids this instance was built with.
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_RC_CHANNELS_RAW;
		packet.payload.putInt(time_boot_ms);
		packet.payload.putShort(chan1_raw);
		packet.payload.putShort(chan2_raw);
		packet.payload.putShort(chan3_raw);
		packet.payload.putShort(chan4_raw);
		packet.payload.putShort(chan5_raw);
		packet.payload.putShort(chan6_raw);
		packet.payload.putShort(chan7_raw);
		packet.payload.putShort(chan8_raw);
		packet.payload.putByte(port);
		packet.payload.putByte(rssi);
		return packet;
	}

	/**
	 * Decodes a rc_channels_raw payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		// Resetting first makes reading start at byte 0 even if the payload was read or written
		// before. Without it, every field would be taken from wherever the index was left.
		payload.resetIndex();
		this.time_boot_ms = payload.getInt();
		this.chan1_raw = payload.getShort();
		this.chan2_raw = payload.getShort();
		this.chan3_raw = payload.getShort();
		this.chan4_raw = payload.getShort();
		this.chan5_raw = payload.getShort();
		this.chan6_raw = payload.getShort();
		this.chan7_raw = payload.getShort();
		this.chan8_raw = payload.getShort();
		this.port = payload.getByte();
		this.rssi = payload.getByte();
	}

	public msg_rc_channels_raw() {
		this.msgid = MAVLINK_MSG_ID_RC_CHANNELS_RAW;
	}

	/**
	 * Keeps the sender's ids from the packet, then fills the fields from its payload.
	 */
	public msg_rc_channels_raw(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_RC_CHANNELS_RAW;
		unpack(mavLinkPacket.payload);
	}
}
