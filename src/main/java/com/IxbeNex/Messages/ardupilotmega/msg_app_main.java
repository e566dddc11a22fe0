package com.IxbeNex.Messages.ardupilotmega;

import com.IxbeNex.Messages.MAVLinkMessage;
import com.IxbeNex.Messages.MAVLinkPacket;
import com.IxbeNex.Messages.b_2;

// MESSAGE APP_MAIN PACKING
public class msg_app_main extends MAVLinkMessage{

	/**
	 * Fixed payload size in bytes: four 4-byte values (two ints, three floats, 20 bytes), five
	 * shorts (10) and two bytes (2) give 32.
	 */
	public static final int MAVLINK_MSG_ID_APP_MAIN = 207;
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
		// Packing starts from a new packet, so nothing from an earlier call carries over.
		MAVLinkPacket packet = new MAVLinkPacket();
		
        packet.len = MAVLINK_MSG_LENGTH;
		
        // Every packet built here carries these sysid and compid values, whatever this message's
        // own sysid and compid hold.
        packet.sysid = 255;
		
        packet.compid = 190;
		
        packet.msgid = MAVLINK_MSG_ID_APP_MAIN;
		
             // The wire order is the four-byte fields, then the shorts, then the bytes, not the
             // order the fields are declared in. unpack reads in exactly this order, so any change
             // must be made on both sides.
             packet.payload.a(latitude);       
             packet.payload.a(longitude);       
             packet.payload.a(relative_alt);       
             packet.payload.a(sprayer_vel);       
             packet.payload.a(sprayer_vol);       
             packet.payload.a(velocity_xy);       
             packet.payload.a(velocity_z);       
             packet.payload.a(battery_voltage);       
             packet.payload.a(sprayer_area);       
             packet.payload.a(nav_index);       
             packet.payload.b(gps_sats);       
             packet.payload.b(spraying_flag);       
		
                
        return packet;
    }

    /**
     * Decode a app_main message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(b_2 payload) {      
        // This call comes before any field is read; the reads after it take the fields in the same
        // order pack wrote them.
        payload.f();
        this.latitude = payload.c();      
        this.longitude = payload.c();      
        this.relative_alt = payload.b();      
        this.sprayer_vel = payload.b();      
        this.sprayer_vol = payload.b();      
        this.velocity_xy = payload.e();      
        this.velocity_z = payload.e();      
        this.battery_voltage = payload.e();      
        this.sprayer_area = payload.e();      
        this.nav_index = payload.e();      
        this.gps_sats = payload.a();      
        this.spraying_flag = payload.a();      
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
        // Keeps the sender's ids from the received packet, unlike pack, which always writes its
        // own fixed values.
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_APP_MAIN;
        unpack(mavLinkPacket.payload);		
	}

}
