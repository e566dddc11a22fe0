/*
 * Runs one mission transfer at a time, driven by processMessage() from the drone's message chain.
 * The phase field decides which incoming mission messages belong to the transfer, and every other
 * message is refused so later handlers can take it. Each step that waits for the vehicle re-arms a
 * single timeout runnable on drone.handler. A finished or timed-out transfer drops back to IDLE.
 * Progress goes to the optional OnWaypointManagerListener, and the read mission's summary and
 * locations go to the optional VehicleReplyListener.
 */
package org.britevel.core.MAVLink;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_mission_ack;
import com.MAVLink.Messages.ardupilotmega.msg_mission_count;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.MAVLink.Messages.ardupilotmega.msg_mission_request;
import com.MAVLink.Messages.ardupilotmega.msg_rtl_location;

import org.britevel.core.listeners.OnWaypointManagerListener;
import org.britevel.core.drone.Drone;
import org.britevel.core.drone.VehicleReplyListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves missions between the app and the vehicle. A write sends MISSION_COUNT and answers each
 * MISSION_REQUEST with its MISSION_ITEM until the vehicle's MISSION_ACK; a read sends
 * MISSION_REQUEST_LIST and asks for each item the MISSION_COUNT announced. A transfer that hears
 * nothing for TIMEOUT_MS ends with WP_TIMED_OUT.
 */
public class WaypointManager {

	public enum WaypointEvent_Type {
		WP_UPLOAD, WP_DOWNLOAD, WP_TIMED_OUT
	}

	/**
	 * READING_COUNT waits for MISSION_COUNT; READING_ITEMS waits for the items in seq order.
	 */
	private enum Phase {
		IDLE, WRITING, READING_COUNT, READING_ITEMS
	}

	static final long TIMEOUT_MS = 5000;

	private final Drone drone;
	private OnWaypointManagerListener listener;
	private VehicleReplyListener replyListener;
	private Phase phase = Phase.IDLE;
	private List<msg_mission_item> writing = new ArrayList<>();
	/**
	 * Seq of the vehicle's latest MISSION_REQUEST, or -1 before the first one.
	 */
	private int lastRequested;
	private final List<msg_mission_item> read = new ArrayList<>();
	private int readCount;

	/**
	 * A single instance, so removeCallbacks can cancel it. On firing it sets IDLE, so late replies
	 * are refused, and reports how far the transfer got. A write reports the last requested seq of
	 * the list size, and a read the items received of the count. A read that timed out waiting for
	 * the count reports 0 of 0.
	 */
	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			boolean wasWriting = phase == Phase.WRITING;
			phase = Phase.IDLE;
			if (listener != null) {
				listener.onWaypointEvent(WaypointEvent_Type.WP_TIMED_OUT, wasWriting ? lastRequested : read.size(),
						wasWriting ? writing.size() : readCount);
			}
		}
	};

	public WaypointManager(Drone drone) {
		this.drone = drone;
	}

	public void setWaypointManagerListener(OnWaypointManagerListener listener) {
		this.listener = listener;
	}

	public void setReplyListener(VehicleReplyListener replyListener) {
		this.replyListener = replyListener;
	}

	/**
	 * Reads back the mission the vehicle holds; the reply listener then hears its last two
	 * waypoints and its count.
	 */
	public void readMission() {
		read.clear();
		readCount = 0;
		phase = Phase.READING_COUNT;
		begin(WaypointEvent_Type.WP_DOWNLOAD);
		MissionCommands.requestMissionList(drone);
		restartTimeout();
	}

	/** Writes these items (seq 0 first) to the vehicle. */
	public void writeWaypoints(List<msg_mission_item> items) {
		// The copy keeps later changes to the caller's list out of a write already under way.
		writing = new ArrayList<>(items);
		// With an empty list, writing.size() - 1 is also -1, so the vehicle's first MISSION_ACK
		// ends the write at once.
		lastRequested = -1;
		phase = Phase.WRITING;
		begin(WaypointEvent_Type.WP_UPLOAD);
		MissionCommands.sendMissionCount(drone, writing.size());
		restartTimeout();
	}

	/** Takes the mission messages that belong to the transfer under way, and the location replies. */
	public boolean processMessage(MAVLinkMessage message) {
		switch (message.msgid) {
		case msg_mission_request.MAVLINK_MSG_ID_MISSION_REQUEST: {
			// seq is an unsigned 16-bit value held in a short; the mask turns -1 into 65535, which
			// the size check then rejects.
			int seq = ((msg_mission_request) message).seq & 0xFFFF;
			// Requests outside a write or past the end are left for other handlers; the same seq
			// may be requested again and is simply resent.
			if (phase != Phase.WRITING || seq >= writing.size()) {
				return false;
			}
			lastRequested = seq;
			drone.mavClient.sendMessage(writing.get(seq).pack());
			progress(WaypointEvent_Type.WP_UPLOAD, seq, writing.size());
			restartTimeout();
			return true;
		}
		case msg_mission_ack.MAVLINK_MSG_ID_MISSION_ACK: {
			// Only the answer to the last item ends a write (a clear-all's ack may come first).
			if (phase != Phase.WRITING || lastRequested != writing.size() - 1) {
				return false;
			}
			stopTimeout();
			phase = Phase.IDLE;
			if (listener != null) {
				// Type 0 is MAV_MISSION_ACCEPTED; any other result is reported as a WP_TIMED_OUT
				// event with the last seq and the size.
				if (((msg_mission_ack) message).type == 0) {
					listener.onEndWaypointEvent(WaypointEvent_Type.WP_UPLOAD);
				} else {
					listener.onWaypointEvent(WaypointEvent_Type.WP_TIMED_OUT, lastRequested, writing.size());
				}
			}
			return true;
		}
		case msg_mission_count.MAVLINK_MSG_ID_MISSION_COUNT: {
			if (phase != Phase.READING_COUNT) {
				return false;
			}
			readCount = ((msg_mission_count) message).count & 0xFFFF;
			// An empty mission ends the read at once, with no items requested and no ack sent.
			if (readCount == 0) {
				endRead();
			} else {
				phase = Phase.READING_ITEMS;
				MissionCommands.requestMissionItem(drone, 0);
				restartTimeout();
			}
			return true;
		}
		case msg_mission_item.MAVLINK_MSG_ID_MISSION_ITEM: {
			msg_mission_item item = (msg_mission_item) message;
			// Items must arrive in order: seq has to equal the number already kept, so a repeated
			// or skipped item is refused and the read waits for the right one or times out.
			if (phase != Phase.READING_ITEMS || (item.seq & 0xFFFF) != read.size()) {
				return false;
			}
			read.add(item);
			progress(WaypointEvent_Type.WP_DOWNLOAD, read.size() - 1, readCount);
			// With readCount 3, items 0, 1 and 2 arrive; after item 2 read.size() is 3 and the
			// read ends, otherwise item read.size() is requested next.
			if (read.size() == readCount) {
				endRead();
			} else {
				MissionCommands.requestMissionItem(drone, read.size());
				restartTimeout();
			}
			return true;
		}
		// Location replies are taken in any phase and always consumed, even with no reply listener
		// set.
		case msg_rtl_location.MAVLINK_MSG_ID_RTL_LOCATION: {
			msg_rtl_location location = (msg_rtl_location) message;
			if (replyListener != null) {
				replyListener.onLocationReceived(location.type, location.latitude, location.longitude);
			}
			return true;
		}
		default:
			return false;
		}
	}

	/**
	 * Ends a read: cancels the timeout, goes IDLE and acknowledges a non-empty mission to system
	 * 1, component 1. It then passes the x and y of the last two items and the count to the reply
	 * listener. With fewer than two items, freshly built msg_mission_item objects fill the gaps.
	 */
	private void endRead() {
		stopTimeout();
		phase = Phase.IDLE;
		if (readCount > 0) {
			msg_mission_ack ack = new msg_mission_ack();
			ack.target_system = 1;
			ack.target_component = 1;
			drone.mavClient.sendMessage(ack.pack());
		}
		if (replyListener != null) {
			msg_mission_item last = read.size() > 0 ? read.get(read.size() - 1) : new msg_mission_item();
			msg_mission_item previous = read.size() > 1 ? read.get(read.size() - 2) : new msg_mission_item();
			replyListener.onMissionReceived(last.x, last.y, previous.x, previous.y, (short) readCount);
		}
	}

	private void begin(WaypointEvent_Type event) {
		if (listener != null) {
			listener.onBeginWaypointEvent(event);
		}
	}

	private void progress(WaypointEvent_Type event, int index, int count) {
		if (listener != null) {
			listener.onWaypointEvent(event, index, count);
		}
	}

	/**
	 * Removing before posting keeps at most one timeout pending, so each reply gives the vehicle a
	 * fresh TIMEOUT_MS.
	 */
	private void restartTimeout() {
		drone.handler.removeCallbacks(timeout);
		drone.handler.postDelayed(timeout, TIMEOUT_MS);
	}

	private void stopTimeout() {
		drone.handler.removeCallbacks(timeout);
	}
}
