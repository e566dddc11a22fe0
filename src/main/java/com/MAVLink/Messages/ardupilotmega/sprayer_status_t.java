/*
 * Carries one sprayer status reading as MAVLink message 210: three floats (velocity, volume, area)
 * followed by three bytes (connected, state, mode). The packet constructor copies the sender ids
 * and then decodes the payload through unpack. pack writes the fields in the same order that
 * unpack reads them, so the two methods and the 15-byte length must change together.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * 喷洒器状态
 */
public class sprayer_status_t extends MAVLinkMessage {
    /**
     * Payload size in bytes: 3 floats × 4 + 3 bytes × 1 = 15.
     */
    public static final int MAVLINK_MSG_LENGTH = 15;
    private static final long serialVersionUID = 210L;
    public static final int MSG_ID_SPRAYER_STATUS = 210;

    public float velocity;                   ///< 流速
    public float    volume;	 	  ///< 流量
    public float    area;	 	  ///< 面积
    public byte    connected; 	  ///< 是否在线
    public byte    state;		   //  工作状态
    public byte    mode;            ///< 喷洒模式
    public sprayer_status_t() {
        this.msgid = MSG_ID_SPRAYER_STATUS;
    }

    /**
     * 通过数据包实例化喷洒器状态报文对象
     */
    public sprayer_status_t(MAVLinkPacket mavLinkPacket) {
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MSG_ID_SPRAYER_STATUS;
        unpack(mavLinkPacket.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // The sender ids are fixed at 255 and 190, whatever this object's sysid and compid hold.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MSG_ID_SPRAYER_STATUS;
        packet.payload.putFloat(velocity);
        packet.payload.putFloat(volume);
        packet.payload.putFloat(area);
        packet.payload.putByte(connected);
        packet.payload.putByte(state);
        packet.payload.putByte(mode);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        // Rewinds the payload so decoding starts at the first float even if the payload was read
        // before.
        payload.resetIndex();
        velocity = payload.getFloat();
        volume = payload.getFloat();
        area = payload.getFloat();
        connected = payload.getByte();
        state = payload.getByte();
        mode = payload.getByte();
    }
}
