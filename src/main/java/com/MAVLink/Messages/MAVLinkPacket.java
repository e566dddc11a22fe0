/*
 * Holds one frame's header fields and payload and converts between them and bytes. encodePacket
 * writes header, payload and checksum in wire order; generateCRC is also used by Parser to check a
 * received frame; unpack hands the packet to the message class chosen by msgid. The input is
 * usually a packet built by a message's pack() or filled by Parser. len must equal the number of
 * payload bytes that matter, because both the checksum and the encoding read exactly len bytes.
 */
package com.MAVLink.Messages;

import com.MAVLink.Messages.ardupilotmega.*;

import java.io.Serializable;

/**
 * One MAVLink v1 frame: STX, len, seq, sysid, compid, msgid, the payload and the X.25 checksum
 * (low byte first).
 */
public class MAVLinkPacket implements Serializable {
	private static final long serialVersionUID = 2095947771227815314L;

	public static final int MAVLINK_STX = 0xFE;

	/**
	 * Payload byte count; it decides how many payload bytes are encoded and checksummed, and it
	 * goes on the wire as one byte.
	 */
	public int len;
	/**
	 * Frame sequence number; it stays 0 unless the caller sets it before encoding.
	 */
	public int seq;
	public int sysid;
	public int compid;
	public int msgid;
	/**
	 * Each packet owns a fresh payload: Parser appends received bytes to it, and pack() methods
	 * write fields into it.
	 */
	public MAVLinkPayload payload = new MAVLinkPayload();

	/**
	 * Checksum over len, seq, sysid, compid, msgid and the payload, then the CRC_EXTRA of msgid.
	 */
	public CRC generateCRC() {
		// A new CRC is made on each call, so repeated calls give the same result while the fields
		// are unchanged.
		CRC crc = new CRC();
		// Header bytes go in the order they follow STX on the wire, and STX itself is left out; a
		// different order gives a checksum the receiver rejects.
		crc.update(len);
		crc.update(seq);
		crc.update(sysid);
		crc.update(compid);
		crc.update(msgid);
		// Only the first len payload bytes count: bytes written past len are ignored, and
		// positions never written read as 0.
		for (int i = 0; i < len; i++) {
			crc.update(payload.get(i));
		}
		crc.finish(msgid);
		return crc;
	}

	/**
	 * The bytes of the whole frame, ready to send.
	 */
	public byte[] encodePacket() {
		// 6 header bytes (STX, len, seq, sysid, compid, msgid) plus len payload bytes plus 2
		// checksum bytes; e.g. len 28 gives a 36-byte frame.
		byte[] buffer = new byte[6 + len + 2];
		int i = 0;
		// The cast to byte keeps the low 8 bits, so 0xFE is held as -2 in Java but is sent as
		// 0xFE.
		buffer[i++] = (byte) MAVLINK_STX;
		buffer[i++] = (byte) len;
		buffer[i++] = (byte) seq;
		buffer[i++] = (byte) sysid;
		buffer[i++] = (byte) compid;
		buffer[i++] = (byte) msgid;
		for (int j = 0; j < len; j++) {
			buffer[i++] = payload.get(j);
		}
		// The checksum is computed from the fields, not from buffer; it matches what was just
		// written because both use the same fields and len.
		CRC crc = generateCRC();
		// The low byte goes first, in the order Parser checks the two bytes.
		buffer[i++] = (byte) crc.getLSB();
		buffer[i] = (byte) crc.getMSB();
		return buffer;
	}

	/**
	 * The message this packet carries, or null for an id this library does not know.
	 */
	public MAVLinkMessage unpack() {
		// Each case builds the message class whose id matches, and that class's packet constructor
		// copies sysid and compid and decodes the payload. Adding a message class means adding a
		// case here and its CRC_EXTRA entry in CRC.
		switch (msgid) {
		case msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT:
			return new msg_heartbeat(this);
		case msg_sys_status.MAVLINK_MSG_ID_SYS_STATUS:
			return new msg_sys_status(this);
		case msg_system_time.MAVLINK_MSG_ID_SYSTEM_TIME:
			return new msg_system_time(this);
		case msg_set_mode.MAVLINK_MSG_ID_SET_MODE:
			return new msg_set_mode(this);
		case msg_param_request_read.MAVLINK_MSG_ID_PARAM_REQUEST_READ:
			return new msg_param_request_read(this);
		case msg_param_value.MAVLINK_MSG_ID_PARAM_VALUE:
			return new msg_param_value(this);
		case msg_param_set.MAVLINK_MSG_ID_PARAM_SET:
			return new msg_param_set(this);
		case msg_gps_raw_int.MAVLINK_MSG_ID_GPS_RAW_INT:
			return new msg_gps_raw_int(this);
		case msg_attitude.MAVLINK_MSG_ID_ATTITUDE:
			return new msg_attitude(this);
		case msg_global_position_int.MAVLINK_MSG_ID_GLOBAL_POSITION_INT:
			return new msg_global_position_int(this);
		case msg_rc_channels_raw.MAVLINK_MSG_ID_RC_CHANNELS_RAW:
			return new msg_rc_channels_raw(this);
		case msg_servo_output_raw.MAVLINK_MSG_ID_SERVO_OUTPUT_RAW:
			return new msg_servo_output_raw(this);
		case msg_mission_item.MAVLINK_MSG_ID_MISSION_ITEM:
			return new msg_mission_item(this);
		case msg_mission_request.MAVLINK_MSG_ID_MISSION_REQUEST:
			return new msg_mission_request(this);
		case msg_mission_current.MAVLINK_MSG_ID_MISSION_CURRENT:
			return new msg_mission_current(this);
		case msg_mission_request_list.MAVLINK_MSG_ID_MISSION_REQUEST_LIST:
			return new msg_mission_request_list(this);
		case msg_mission_count.MAVLINK_MSG_ID_MISSION_COUNT:
			return new msg_mission_count(this);
		case msg_mission_clear_all.MAVLINK_MSG_ID_MISSION_CLEAR_ALL:
			return new msg_mission_clear_all(this);
		case msg_mission_ack.MAVLINK_MSG_ID_MISSION_ACK:
			return new msg_mission_ack(this);
		case msg_nav_controller_output.MAVLINK_MSG_ID_NAV_CONTROLLER_OUTPUT:
			return new msg_nav_controller_output(this);
		case msg_rc_channels.MAVLINK_MSG_ID_RC_CHANNELS:
			return new msg_rc_channels(this);
		case msg_request_data_stream.MAVLINK_MSG_ID_REQUEST_DATA_STREAM:
			return new msg_request_data_stream(this);
		case msg_vfr_hud.MAVLINK_MSG_ID_VFR_HUD:
			return new msg_vfr_hud(this);
		case msg_command_long.MAVLINK_MSG_ID_COMMAND_LONG:
			return new msg_command_long(this);
		case msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK:
			return new msg_command_ack(this);
		case msg_log_entry.MAVLINK_MSG_ID_LOG_ENTRY:
			return new msg_log_entry(this);
		case msg_log_data.MAVLINK_MSG_ID_LOG_DATA:
			return new msg_log_data(this);
		case msg_gps2_raw.MAVLINK_MSG_ID_GPS2_RAW:
			return new msg_gps2_raw(this);
		case msg_flowvelocity.MAVLINK_MSG_ID_FLOWVELOCITY:
			return new msg_flowvelocity(this);
		case msg_hwstatus.MAVLINK_MSG_ID_HWSTATUS:
			return new msg_hwstatus(this);
		case msg_radio.MAVLINK_MSG_ID_RADIO:
			return new msg_radio(this);
		case msg_rangefinder.MAVLINK_MSG_ID_RANGEFINDER:
			return new msg_rangefinder(this);
		case msg_kbox_status.MAVLINK_MSG_ID_KBOX_STATUS:
			return new msg_kbox_status(this);
		case msg_jrtk_status.MAVLINK_MSG_ID_JRTK_STATUS:
			return new msg_jrtk_status(this);
		case msg_request_rtl_location.MAVLINK_MSG_ID_REQUEST_RTL_LOCATION:
			return new msg_request_rtl_location(this);
		case mavlink_rtl_relay_point_t.MAVLINK_MSG_ID_RTL_RELAY_POINT:
			return new mavlink_rtl_relay_point_t(this);
		case msg_fc_status.MAVLINK_MSG_ID_FC_STATUS:
			return new msg_fc_status(this);
		case msg_app_main.MAVLINK_MSG_ID_APP_MAIN:
			return new msg_app_main(this);
		case mavlink_auto_break_relay_point_t.MAVLINK_MSG_ID_AUTO_BREAK_RELAY_POINT:
			return new mavlink_auto_break_relay_point_t(this);
		case mavlink_msg_set_square_noflyzone.MAVLINK_MSG_ID_SET_SQUARE_NOFLYZONE:
			return new mavlink_msg_set_square_noflyzone(this);
		case sprayer_status_t.MSG_ID_SPRAYER_STATUS:
			return new sprayer_status_t(this);
		case msg_rtl_location.MAVLINK_MSG_ID_RTL_LOCATION:
			return new msg_rtl_location(this);
		case msg_id_fc.MAVLINK_MSG_ID_FC_ID:
			return new msg_id_fc(this);
		case msg_avoid_radar_status_t.MAVLINK_MSG_ID_AVOID_RADAR_STATUS:
			return new msg_avoid_radar_status_t(this);
		case msg_avoid_vision_status_t.MAVLINK_MSG_ID_AVOID_VISION_STATUS:
			return new msg_avoid_vision_status_t(this);
		case msg_drone_information.MAVLINK_MSG_ID_GET_DRONE_INFORMATION:
			return new msg_drone_information(this);
		case mavlink_drone_information_t.MAVLINK_MSG_ID_DRONE_INFORMATION:
			return new mavlink_drone_information_t(this);
		case msg_vibration.MAVLINK_MSG_ID_VIBRATION:
			return new msg_vibration(this);
		case msg_statustext.MAVLINK_MSG_ID_STATUSTEXT:
			return new msg_statustext(this);
		default:
			// Unknown ids give null, so callers must check the result before using it.
			return null;
		}
	}
}
