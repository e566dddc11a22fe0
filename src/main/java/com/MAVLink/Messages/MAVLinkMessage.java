/*
 * Defines what every message class shares: the ids of the sender and of the message, and the
 * pack/unpack pair that turns fields into a packet and back.
 */
package com.MAVLink.Messages;

import java.io.Serializable;

/**
 * Common base of the MAVLink message classes: the sender ids and the message id, and the two
 * directions of the wire form.
 */
public abstract class MAVLinkMessage implements Serializable {
	private static final long serialVersionUID = -7754622750478502539L;

	public int sysid;
	public int compid;
	public int msgid;

	/**
	 * Builds the packet that carries this message.
	 */
	public abstract MAVLinkPacket pack();

	/**
	 * Reads this message's fields from a received payload.
	 */
	public abstract void unpack(MAVLinkPayload payload);
}
