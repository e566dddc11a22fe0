package com.calmevel.android.swellpro.state;

/**
 * App-wide static flags and settings shared by the screens, the link and BriteVelApp.
 */
public class ActionFlags {

    // Baidu TTS credentials: no keys ship with the app.
    public static final String APP_ID = "";
    public static final String API_KEY = "";
    public static final String SECRET_KEY = "";

    /** The web and API server's base URL: a placeholder host (ApiClient's setting points runs elsewhere). */
    public static final String WEB_BASE_URL = "http://www.vendor.example";

    // Commands waiting for COMMAND_ACK (or SYS_STATUS for the liquid calibration). A screen sets
    // one when it sends the command; BriteVelApp clears it and broadcasts success or failure; a
    // flag still set when the screen's timer runs out means a timeout.
    public static boolean takeoffPending;
    public static boolean backPending;
    public static boolean backHomePending;
    public static boolean landPending;
    public static boolean executePending;
    public static boolean calibratePending;
    public static boolean rcPending;
    public static boolean rcOffPending;
    public static boolean liquidPending;

    // Heartbeat and link state
    public static int lastBaseMode;
    public static boolean armed;
    public static boolean flyTimerRunning;
    public static boolean connected;
    public static boolean linkActive;
    public static boolean cipherMode;
    public static boolean readPaused;
    public static int usbDeviceId;

    // Status display and voice reports
    public static boolean voiceReportEnabled;
    public static boolean voiceReportReady;
    public static boolean voiceReportActive;
    public static float lastRelativeAlt;
    public static int lastFlightState;
    public static boolean settingsClosed;

    // Map editing on the flight screens
    // a new start centres the map on the phone's first fix
    public static boolean firstLocation = true;
    public static boolean centerOnNextLocation = true;
    public static boolean fenceEditMode;
    public static boolean obstacleEditMode;
    public static boolean addingBoundary;
    public static boolean addingObstacles;
    public static boolean addingNoFly;
    public static boolean deletingNoFly;
    public static boolean phonePointMode;
    public static boolean rtkPointMode;
    public static boolean dronePointMode;
    public static boolean abPointMode;
    public static boolean abDistanceLoaded;
    public static boolean routeEditable;
    public static boolean routePanelShown;
    public static boolean routeDrawn;
    public static boolean firstRouteBuild;
    public static boolean resumeAssistMode;
    public static boolean returnAssistMode;
    public static boolean returnRouteRequested;
    public static boolean missionSent;
    public static int totalWaypoints;
    public static boolean fenceTypeLoaded;
    public static boolean fenceRadiusLoaded;
    public static boolean fenceAltMaxLoaded;
    public static boolean syncEnabled;
    public static boolean statusPaused;
    public static boolean monitorFlight;
    public static boolean wasFlying;

    // RTK base station
    public static boolean ggaReceived;
    public static boolean rtkConnected;
    public static boolean baseStationConnected;
    public static boolean bluetoothConnected;
}
