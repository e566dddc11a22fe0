/*
 * Outgoing side of the drone link: connection control plus two ways to send, packed MAVLink
 * packets or raw text.
 */
package org.britevel.core.MAVLink;

import com.MAVLink.Messages.MAVLinkPacket;

/**
 * The link the drone's packets leave by (CommunicationService implements it).
 */
public interface MavClient {

	/** Connects when disconnected, disconnects when connected. */
	void toggleConnection();

	/**
	 * The drone parts shown pass the result of a message's pack() here.
	 */
	void sendMessage(MAVLinkPacket packet);

	/** Sends raw text (AT commands, hex frames) down the link. */
	void sendData(String text);

	/** Reports the current connection state to the listener again. */
	void notifyConnectionState();

	boolean isConnected();

	void connect();
}
