package org.britevel.core.MAVLink;

import com.MAVLink.Messages.MAVLinkMessage;

/**
 * Told by the link of its state and of every message it receives (BriteVelApp implements it).
 */
public interface b_2 {

	/** The link is connected. */
	void a();

	/** The link is disconnected. */
	void b();

	void a(MAVLinkMessage message);
}
