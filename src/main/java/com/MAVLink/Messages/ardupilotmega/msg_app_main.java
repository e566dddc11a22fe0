/*
 * Converts the APP_MAIN message between its public fields and a 32-byte MAVLink payload. pack
 * fills a new packet with fixed source ids, the message id and the fields in a set byte order.
 * unpack reads the fields back in that same order. The packet constructor copies the sender ids
 * and then calls unpack, so a received packet becomes a filled-in object in one step.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

// MESSAGE APP_MAIN PACKING
public class msg_app_main extends MAVLinkMessage{

	public static final int MAVLINK_MSG_ID_APP_MAIN = 207;
	/**
	 * 32 comes from two ints (8 bytes), three floats (12), five shorts (10) and two bytes (2),
	 * which is exactly what pack writes.
	 */
	public static final int MAVLINK_MSG_LENGTH = 32;
	private static final long serialVersionUID = MAVLINK_MSG_ID_APP_MAIN;
	

	public short battery_voltage;  
	public short sprayer_area;  
	public int latitude;  
	public int longitude;  
	public float relative_alt;  
	public float sprayer_vel;  
	public float sprayer_vol;  
	public short velocity_xy;  
	public short velocity_z;  
	public short nav_index;  
	public byte gps_sats;  
	public byte spraying_flag;  
	
	/**
	 * Generates the MAVLink packet for this message
	 * 
	 * @return  MAVLink packet
	 */
	@Override
	public MAVLinkPacket pack(){
		MAVLinkPacket packet = new MAVLinkPacket();
		
        packet.len = MAVLINK_MSG_LENGTH;
		
        // Both ids are fixed values and are not taken from this object's sysid and compid, so a
        // message built from a received packet goes out again with 255 and 190.
        packet.sysid = 255;
		
        packet.compid = 190;
		
        packet.msgid = MAVLINK_MSG_ID_APP_MAIN;
		
             // Fields are written widest type first, not in declaration order; a change here needs
             // the same change in unpack, or every later field is read from the wrong offset.
             packet.payload.putInt(latitude);       
             packet.payload.putInt(longitude);       
             packet.payload.putFloat(relative_alt);       
             packet.payload.putFloat(sprayer_vel);       
             packet.payload.putFloat(sprayer_vol);       
             packet.payload.putShort(velocity_xy);       
             packet.payload.putShort(velocity_z);       
             packet.payload.putShort(battery_voltage);       
             packet.payload.putShort(sprayer_area);       
             packet.payload.putShort(nav_index);       
             packet.payload.putByte(gps_sats);       
             packet.payload.putByte(spraying_flag);       
		
                
        return packet;
    }

    /**
     * Decode a app_main message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {      
        payload.resetIndex();
        // The reads mirror pack's write order exactly, starting from the first payload byte.
        this.latitude = payload.getInt();      
        this.longitude = payload.getInt();      
        this.relative_alt = payload.getFloat();      
        this.sprayer_vel = payload.getFloat();      
        this.sprayer_vol = payload.getFloat();      
        this.velocity_xy = payload.getShort();      
        this.velocity_z = payload.getShort();      
        this.battery_voltage = payload.getShort();      
        this.sprayer_area = payload.getShort();      
        this.nav_index = payload.getShort();      
        this.gps_sats = payload.getByte();      
        this.spraying_flag = payload.getByte();      
    }

	/**
     * Constructor for a new message, just initializes the msgid
     */
	public msg_app_main(){
		this.msgid = MAVLINK_MSG_ID_APP_MAIN;
	}
	
	/**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     * 
     */
    public msg_app_main(MAVLinkPacket mavLinkPacket){
        // The sender's ids are copied from the packet, but msgid is set from this class's
        // constant.
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_APP_MAIN;
        unpack(mavLinkPacket.payload);		
	}

}
