package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE AVOID_RADAR_STATUS PACKING
public class msg_avoid_radar_status_t extends MAVLinkMessage{

	public static final int MAVLINK_MSG_ID_AVOID_RADAR_STATUS = 217;
	/**
	 * Payload size in bytes: one 4-byte float plus two single bytes gives 6.
	 */
	public static final int MAVLINK_MSG_ID_AVOID_RADAR_STATUS_LEN = 6;
	private static final long serialVersionUID = MAVLINK_MSG_ID_AVOID_RADAR_STATUS;
	

	public float distance;  
	public byte connected;  
	public byte valid;  
	
	/**
	 * Generates the MAVLink packet for this message
	 * 
	 * @return  MAVLink packet
	 */
	@Override
	public MAVLinkPacket pack(){
		MAVLinkPacket packet = new MAVLinkPacket();
		
        packet.len = MAVLINK_MSG_ID_AVOID_RADAR_STATUS_LEN;
		
        // pack always writes these fixed ids and ignores the sysid and compid stored in this
        // message.
        packet.sysid = 255;
		
        packet.compid = 190;
		
        packet.msgid = MAVLINK_MSG_ID_AVOID_RADAR_STATUS;
		
             // unpack reads the float first and then the two bytes, so this order must stay the
             // same on both sides.
             packet.payload.putFloat(distance);       
             packet.payload.putByte(connected);       
             packet.payload.putByte(valid);       
		
                
        return packet;
    }

    /**
     * Decode a avoid_radar_status_t message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {      
        payload.resetIndex();
        this.distance = payload.getFloat();      
        this.connected = payload.getByte();      
        this.valid = payload.getByte();      
    }

	/**
     * Constructor for a new message, just initializes the msgid
     */
	public msg_avoid_radar_status_t(){
		this.msgid = MAVLINK_MSG_ID_AVOID_RADAR_STATUS;
	}
	
	/**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     * 
     */
    public msg_avoid_radar_status_t(MAVLinkPacket mavLinkPacket){
        // The sender's ids are copied from the packet before the payload is decoded into the
        // fields.
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_AVOID_RADAR_STATUS;
        unpack(mavLinkPacket.payload);		
	}

}
