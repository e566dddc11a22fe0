/*
 * Asks the vehicle to start or stop telemetry data streams at given rates. requestStreamRate packs
 * one request for one stream id, and requestAllStreams calls it once for each of eight stream ids
 * with the matching caller-supplied rate.
 */
package org.britevel.core.MAVLink;

import com.MAVLink.Messages.ardupilotmega.msg_request_data_stream;

public class MavlinkSender {
	public static void requestStreamRate(MavClient mavClient, int streamId, int rate) {
		msg_request_data_stream req = new msg_request_data_stream();
		req.target_system = 1;
		req.target_component = 1;
		// Both values are narrowed by casts, so a rate above 32767 or a stream id above 127 wraps
		// to a negative number.
		req.req_message_rate = (short) rate;
		req.req_stream_id = (byte) streamId;
		// A rate of zero or below sets start_stop to 0, so the request is marked as a stop instead
		// of a start at rate 0.
		if (rate > 0) {
			req.start_stop = 1;
		} else {
			req.start_stop = 0;
		}
		mavClient.sendMessage(req.pack());

	}

	public static void requestAllStreams(MavClient mavClient, int allRate, int paRate, int paRawRate, int paA2Rate,
			int allRcRate, int xtraOneRate, int allRcRawRate, int hudRate) {
		// Argument order differs from send order: xtraOneRate is the sixth argument but is sent
		// last, to stream 3, and allRcRawRate goes to stream 1.
		requestStreamRate(mavClient, 2, allRate);
		requestStreamRate(mavClient,10, paRate);
		requestStreamRate(mavClient, 11, paRawRate);
		requestStreamRate(mavClient, 12, paA2Rate);
		requestStreamRate(mavClient, 6, allRcRate);
		requestStreamRate(mavClient, 1, allRcRawRate);
		requestStreamRate(mavClient, 4, hudRate);
		requestStreamRate(mavClient, 3, xtraOneRate);		
	}
}
