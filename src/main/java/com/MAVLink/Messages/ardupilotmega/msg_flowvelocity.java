package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

public class msg_flowvelocity extends MAVLinkMessage 
{
	
	private static final long serialVersionUID = 159L;
	public static final int MAVLINK_MSG_ID_FLOWVELOCITY = 159;
	/**
	 * Payload size in bytes: 4 (int time_boot_ms) + 4 + 4 (two floats) + 2 (short) = 14.
	 */
	public static final int MAVLINK_MSG_LENGTH = 14;
	
	
	public int time_boot_ms;
	public float flowvelocity1;
	public float flowvelocity2;
	public short flowvelocity3; 
	
	/**
	 * Generates the payload for a mavlink message for a message of this type
	 * @return the packed message
	 */
	public MAVLinkPacket pack(){
		MAVLinkPacket packet = new MAVLinkPacket();
		packet.len = MAVLINK_MSG_LENGTH;
		// Sender ids are fixed here, so this object's own sysid and compid never reach the packet.
		packet.sysid = 255;
		packet.compid = 190;
		packet.msgid = MAVLINK_MSG_ID_FLOWVELOCITY;
		
		// Fields are written in declaration order; unpack must read them back in this same order
		// and width.
		packet.payload.putInt(time_boot_ms);
		packet.payload.putFloat(flowvelocity1);
		packet.payload.putFloat(flowvelocity2);
		packet.payload.putShort(flowvelocity3);
		
		return packet;
	}

	/**
	 * Decode a flowvelocity message into this class fields
	 * 
	 * @param payload The message to decode
	 */

	public void unpack(MAVLinkPayload payload) 
	{
		payload.resetIndex();
		time_boot_ms = payload.getInt();
		flowvelocity1 = payload.getFloat();
		flowvelocity2 = payload.getFloat();
		flowvelocity3 = payload.getShort();
		
	}
	
	/**
	 * Constructor for a new message, just initializes the msgid
	 */
	
	public msg_flowvelocity()
	{
		msgid = MAVLINK_MSG_ID_FLOWVELOCITY;
	}
	
	/**
	 * Constructor for a new message, initializes the message with the payload
	 * from a mavlink packet
	 * 
	 */
	public msg_flowvelocity(MAVLinkPacket mavLinkPacket)
	{
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		// msgid is set from the constant; the packet's own msgid is not checked.
		this.msgid = MAVLINK_MSG_ID_FLOWVELOCITY;
		unpack(mavLinkPacket.payload);		
	}

		
	/**
	 * Returns a string with the MSG name and data
	 */
	public String toString()
	{
		return "MAVLINK_MSG_ID_FLOWVELOCITY - time_boot_ms:"+time_boot_ms+" flowvelocity1:"+flowvelocity1+" flowvelocity2:"+flowvelocity2+"";
	
	}
}
