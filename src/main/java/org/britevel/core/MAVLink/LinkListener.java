/*
 * Callbacks through which a link reports its connection changes and hands over incoming MAVLink
 * messages.
 */
package org.britevel.core.MAVLink;

import com.MAVLink.Messages.MAVLinkMessage;

/**
 * Told by the link of its state and of every message it receives (BriteVelApp implements it).
 */
public interface LinkListener {

	/** The link is connected. */
	void onLinkConnected();

	/** The link is disconnected. */
	void onLinkDisconnected();

	/**
	 * Called once for each message the link receives.
	 */
	void onMessageReceived(MAVLinkMessage message);
}
