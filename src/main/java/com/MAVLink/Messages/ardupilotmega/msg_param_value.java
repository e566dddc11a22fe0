/*
 * Converts a parameter value report between its fields and a 25-byte payload. The order is the
 * value, the count and index, the 16-byte name block and param_type, the same for pack and unpack.
 * getParam_Id turns the name block back into a string after decoding.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE PARAM_VALUE PACKING
public class msg_param_value extends MAVLinkMessage {

	public static final int MAVLINK_MSG_ID_PARAM_VALUE = 22;
	/**
	 * The length is 4 + 2 + 2 + 16 + 1 = 25.
	 */
	public static final int MAVLINK_MSG_LENGTH = 25;
	private static final long serialVersionUID = MAVLINK_MSG_ID_PARAM_VALUE;

	public float param_value;
	/**
	 * param_count and param_index are Java shorts, so a wire value above 32767 reads back negative
	 * and needs & 0xFFFF.
	 */
	public short param_count;
	public short param_index;
	public byte param_id[] = new byte[16];
	public byte param_type;

	/**
	 * Generates the MAVLink packet for this message, fields in wire order
	 */
	@Override
	public MAVLinkPacket pack() {
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_PARAM_VALUE;
		packet.payload.putFloat(param_value);
		packet.payload.putShort(param_count);
		packet.payload.putShort(param_index);
		for (byte v : param_id) {
			packet.payload.putByte(v);
		}
		packet.payload.putByte(param_type);
		return packet;
	}

	/**
	 * Decodes a param_value payload into this class fields, in the order pack writes them
	 */
	@Override
	public void unpack(MAVLinkPayload payload) {
		payload.resetIndex();
		this.param_value = payload.getFloat();
		this.param_count = payload.getShort();
		this.param_index = payload.getShort();
		for (int i = 0; i < param_id.length; i++) {
			param_id[i] = payload.getByte();
		}
		// param_type sits at byte 24, after the whole name block.
		this.param_type = payload.getByte();
	}

	public msg_param_value() {
		this.msgid = MAVLINK_MSG_ID_PARAM_VALUE;
	}

	public msg_param_value(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		this.msgid = MAVLINK_MSG_ID_PARAM_VALUE;
		unpack(mavLinkPacket.payload);
	}

	/**
	 * The text of param_id up to its first zero byte
	 */
	public String getParam_Id() {
		StringBuilder result = new StringBuilder();
		for (byte b : param_id) {
			if (b == 0) {
				break;
			}
			result.append((char) b);
		}
		return result.toString();
	}
}
