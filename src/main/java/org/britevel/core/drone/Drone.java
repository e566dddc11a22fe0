/*
 * Owns every piece of drone state and wires it together. The helpers built in field initializers
 * receive this Drone and reach the link and handler through it later. The three message hooks
 * decide what is dropped, who handles a message and what is logged. The update setters here
 * overwrite telemetry values without firing events.
 */
package org.britevel.core.drone;

import android.util.Log;

import org.britevel.core.MAVLink.MavClient;
import org.britevel.core.MAVLink.WaypointManager;
import org.britevel.core.mission.Mission;
import org.britevel.core.drone.variables.Battery;
import org.britevel.core.drone.variables.Calibration;
import org.britevel.core.drone.variables.GPS;
import org.britevel.core.drone.variables.HeartBeat;
import org.britevel.core.drone.variables.MissionProgress;
import org.britevel.core.drone.variables.Navigation;
import org.britevel.core.drone.variables.Orientation;
import org.britevel.core.drone.variables.RC;
import org.britevel.core.drone.variables.Radio;
import org.britevel.core.drone.variables.RcCalibration;
import org.britevel.core.drone.variables.State;
import org.britevel.core.drone.variables.Type;
import org.britevel.core.parameters.Parameters;

/**
 * The one drone model: what incoming messages tell of the vehicle (kept by MavlinkMessageHandler),
 * its events, parameters, mission, waypoint transfers and calibrations, and the link its
 * packets leave by.
 */
public class Drone {
	public final MavClient mavClient;
	public final Clock clock;
	public final TaskHandler handler;
	public final org.britevel.core.drone.profiles.FirmwareProfile firmware;

	/**
	 * Field initializers run in text order before the constructor body. So events exists before
	 * GPS and RC take it, while mavClient, clock and handler are still null at this point.
	 * WaypointManager, Calibration and RcCalibration read drone.mavClient and drone.handler only
	 * when they send.
	 */
	public final DroneEvents events = new DroneEvents(this);
	public final Parameters parameters = new Parameters(this);
	public final WaypointManager waypointManager = new WaypointManager(this);
	public final Mission mission = new Mission(this);
	public final Calibration calibration = new Calibration(this);
	public final RcCalibration rcCalibration = new RcCalibration(this);

	public final Type typeState = new Type();
	public final State alerts = new State();
	/**
	 * Built in the constructor rather than here because it needs the clock argument.
	 */
	public final HeartBeat heartbeatTracker;
	public final GPS gps = new GPS(events);
	public final Battery battery = new Battery();
	public final Navigation navController = new Navigation();
	public final Orientation attitude = new Orientation();
	public final Radio radioState = new Radio();
	public final RC rc = new RC(events);
	public final MissionProgress missionProgress = new MissionProgress();
	public double altitude;
	public double groundSpeed;
	public double airSpeed;
	public double climbRate;

	/** Drops the app's own packets (system id 255) should the link echo them back. */
	public DroneInterfaces.MessageFilter messageFilter = message -> message.sysid == 255;
	/** Hands each message to the parts that follow the vehicle's replies. */
	public DroneInterfaces.MessageListener messageListener = message -> {
		// Short-circuit chain: parameters sees each message first, the waypoint manager only what
		// parameters refused, and calibration only what both refused. A handler that returns true
		// hides the message from the ones after it, so this order decides who gets a message.
		if (!parameters.processMessage(message) && !waypointManager.processMessage(message)) {
			calibration.processMessage(message);
		}
	};
	/**
	 * Logs at verbose level under the tag telemetry, one line per message with its class name and
	 * source system/component.
	 */
	public DroneInterfaces.TelemetryLogger telemetryLogger = message -> Log.v("telemetry",
			message.getClass().getSimpleName() + " from " + message.sysid + "/" + message.compid);

	public Drone(MavClient mavClient, Clock clock, TaskHandler handler, FirmwareSource firmwareProvider) {
		this.mavClient = mavClient;
		this.clock = clock;
		this.handler = handler;
		this.heartbeatTracker = new HeartBeat(clock);
		// The firmware type is asked for once, here, so the profile stays fixed for this Drone's
		// life.
		this.firmware = firmwareProvider.loadProfile(firmwareProvider.getFirmwareType());
	}

	public void updateNavErrors(double waypointDistance, double altitudeError, double airspeedError) {
		navController.updateNavErrors(waypointDistance, altitudeError, airspeedError);
	}

	public void updateVfrHud(double altitude, double groundSpeed, double airSpeed, double climbRate) {
		this.altitude = altitude;
		this.groundSpeed = groundSpeed;
		this.airSpeed = airSpeed;
		this.climbRate = climbRate;
	}
}
