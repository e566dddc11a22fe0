/*
 * Runs the main flight screen. It shows a Google map on which the operator watches the vehicle
 * over its MAVLink link and an RTK base station over Bluetooth. The operator draws a field's
 * boundary, its obstacles and a four-corner no-fly zone, and PathPlanner plans a route over the
 * field that is sent to the vehicle as a mission. Map positions are kept in the frame
 * CoordinateConverter2.wgsToGcj returns, and every coordinate bound for the vehicle goes back
 * through gcjToWgs. Sending and resuming run through parameter reads answered in onPointStateReply
 * and through the waypoint manager's callbacks, with a 5 s timeout between them. A one-second
 * Timer feeds uiHandler for the RTK status bar, drone events move the plane marker, track and
 * assist lines, and FlightActionReceiver's broadcasts start relay points, no-fly results and
 * mission building, all sharing the static flags in ActionFlags.
 */
package com.calmevel.android.swellpro.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.MAVLink.Messages.ApmModes;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torbetra.bluetooth.GeneralBluetooth;
import com.torbetra.bluetooth.OnConnectStatusListener;
import com.torbetra.bluetooth.OnDisConnectedListener;
import com.torbetra.bluetooth.OnGpsConnectedListener;
import com.torbetra.bluetooth.OnSetStationListener;
import com.torbetra.command.CommandStructure;
import com.torbetra.command.OnGetGGAListener;
import com.torbetra.hpcdif.OnServerConnectedStatusListener;
import com.torbetra.model.BtConnectStatus;
import com.torbetra.model.GGAData;
import com.calmevel.android.swellpro.AppSession;
import com.calmevel.android.swellpro.CoordinateConverter2;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.adapter.PointListAdapter;
import com.calmevel.android.swellpro.bean.PointLine;
import com.calmevel.android.swellpro.bean.gdbean.NoFlyRecZone;
import com.calmevel.android.swellpro.geo.LatLngConverter;
import com.calmevel.android.swellpro.dialog.RTKListFragment;
import com.calmevel.android.swellpro.state.ActionFlags;
import com.calmevel.android.swellpro.http.modle.entity.BlcokInfo;
import com.calmevel.android.swellpro.http.modle.entity.FieldBlock;
import com.calmevel.android.swellpro.http.modle.entity.FieldBlocks;
import com.calmevel.android.swellpro.http.modle.entity.UpdateContent;
import com.calmevel.android.swellpro.http.util.UpdateChecker;
import com.calmevel.android.swellpro.account.presenter.PointLinePresenter;
import com.calmevel.android.swellpro.account.util.AccountValidator;
import com.calmevel.android.swellpro.account.view.ExtendedAccountView;
import com.calmevel.android.swellpro.geo2.MercatorProjection;
import com.calmevel.android.swellpro.geo.shape.Point;
import com.calmevel.android.swellpro.geo.shape.Polygon2;
import com.calmevel.android.swellpro.neighbors.Handle;
import com.calmevel.android.swellpro.neighbors.LatLng2;
import com.calmevel.android.swellpro.neighbors.Node;
import com.calmevel.android.swellpro.neighbors.PathPlanner;
import com.calmevel.android.swellpro.mission.MissionStore;
import com.calmevel.android.swellpro.util.DebouncedClickListener;
import com.calmevel.android.swellpro.util.FlightDisplayUtils;
import com.calmevel.android.swellpro.util.LocationHelper;
import com.calmevel.android.swellpro.util.PrefsHelper;
import com.calmevel.android.swellpro.util.SphericalGeometry;
import com.calmevel.android.swellpro.util.StringUtils;
import com.calmevel.android.swellpro.util.ToastUtils2;
import com.calmevel.android.swellpro.util.UnitUtils;
import com.calmevel.android.swellpro.util.airport.MapOverlayHelper;
import com.calmevel.android.swellpro.util.airport.MapRouteHelper;
import com.calmevel.android.swellpro.view.RangeSeekBar;
import com.calmevel.android.swellpro.view.RegionView;
import com.cyrenex.android.common.util.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.britevel.core.MAVLink.DroneCommands;
import org.britevel.core.MAVLink.MissionCommands;
import org.britevel.core.MAVLink.WaypointManager;
import org.britevel.core.listeners.MissionIndexListener;
import org.britevel.core.listeners.OnWaypointManagerListener;
import org.britevel.core.drone.DroneInterfaces;
import org.britevel.core.drone.DroneListener;
import org.britevel.core.drone.ParameterListener;
import org.britevel.core.drone.VehicleReplyListener;
import org.britevel.core.parameters.CalibrationCommand;
import org.opencv.imgproc.Imgproc;

import common.util.app.base.init.AppInitializer;

/**
 * Receives its callbacks directly: the map's ready, loaded, click and info-window hooks, location
 * updates and connection results, the waypoint manager's transfer events, the vehicle's home and
 * mission replies, the RTK device choice, server status codes and the presenter's results. The
 * drone, handler, app, tts and the dialog helpers used throughout are inherited.
 */
public class FlightCheckActivity extends BaseActivity implements DroneListener, GoogleMap.OnMapLoadedCallback,
        OnMapReadyCallback, ActivityCompat.OnRequestPermissionsResultCallback,
        LocationListener, GoogleMap.InfoWindowAdapter, OnWaypointManagerListener, VehicleReplyListener, MissionIndexListener, RTKListFragment.RtkSelectListener,
        OnServerConnectedStatusListener, GoogleMap.OnMapClickListener, ExtendedAccountView, LocationHelper.LocationStateListener
{

    /**
     * The location API set handed to LocationHelper in onCreate; it holds LocationServices.API
     * alone.
     */
    private static final Api<? extends Api.ApiOptions.NotRequiredOptions>[] locationApis = new Api[]{LocationServices.API};
    /**
     * Return-assist line in the order plane, tapped point, home. onMapClick fills all three, each
     * heartbeat keeps index 0 on the plane, dragging the assist marker moves index 1, and
     * "jiyi_keepback_action2" sends index 1 to the vehicle.
     */
    private ArrayList<LatLng> assistPoints1 = new ArrayList<>(10);
    /**
     * Resume-assist line in the order plane, tapped point, misPoint marker, kept the same way as
     * assistPoints1 but sent by "jiyi_excute_route_action".
     */
    private ArrayList<LatLng> assistPoints2 = new ArrayList<>(10);
    private GoogleMap map;
    /**
     * Boundary points in map coordinates as they are drawn or restored. planRoute overwrites this
     * list with the margin-offset polygon, so after planning it no longer holds the drawn
     * vertices; those stay in workPoints.
     */
    private ArrayList<LatLng> routePoints = new ArrayList<>();
    /**
     * Scratch list for the edge mission built in tvEdgeTask.
     */
    private ArrayList<LatLng> edgePoints = new ArrayList<>();
    /**
     * The field boundary the route is planned from. planRoute fills it from routePoints only while
     * ActionFlags.firstRouteBuild is set; the region pad edits it, and saveLocalRoute and
     * uploadRoute store it.
     */
    private ArrayList<LatLng> workPoints = new ArrayList<>();
    /**
     * No-fly corners. While drawing, it grows tap by tap; once it has four, they are replaced by
     * the order drawConvexHullOutline returns, and that order is what the heartbeat sends.
     */
    private ArrayList<LatLng> noFlyZone = new ArrayList<>();
    /**
     * The part of the planned route currently chosen (whole route, split range or resume), drawn
     * as routePolyline and measured by showMissionSent.
     */
    private ArrayList<LatLng> selectedRoutePoints = new ArrayList<>();
    /**
     * Every planned point of the last planRoute, index-aligned with allRouteNodes, so split and
     * resume can take matching sub-ranges of both.
     */
    private ArrayList<LatLng> routeLatLngs = new ArrayList<>();
    /**
     * Obstacles as drawn, one list of map points per obstacle; tvObstaclePoints appends a new list
     * before its first point is added.
     */
    private ArrayList<ArrayList<LatLng>> obstacles = new ArrayList<>();
    /**
     * The rectangles planRoute derives from obstacles, grown by obstacleMargin. A non-empty list
     * is also what both assist modes and the heartbeat's assist updates require.
     */
    private ArrayList<ArrayList<LatLng>> obstacleAreas = new ArrayList<>();
    /**
     * Boundary parsed from an online block's workarea string in tvEditBlock before it is copied
     * into routePoints.
     */
    private ArrayList<LatLng> workAreaPoints = new ArrayList<>();
    /**
     * The obstacle list receiving points. It is the same object as the last entry of obstacles, so
     * adding to it edits that entry.
     */
    private ArrayList<LatLng> currentObstacle;
    /**
     * Polygons drawn for the obstacle being built. The list is cleared when a new obstacle starts,
     * so a redraw removes only that obstacle's earlier outlines.
     */
    private List<Polygon> obstaclePolylines = new ArrayList<>();
    private Polygon obstaclePolyline;
    /**
     * Fill drawn over routePoints while the boundary is edited; it is replaced on each added point
     * and recoloured while a vertex is dragged.
     */
    private Polygon routePolygonPolyline;
    private Polyline assistPolyline1, assistPolyline2;
    private Marker myMarker, prevSegmentMarker, nextSegmentMarker, assistMarker2, routeEndMarker, assistMarker1, homeMarker;
    private Marker misPointMarker, abPointMarker;
    /**
     * selectedPoint keeps a dragged vertex's position from drag start so onMarkerDragEnd can put
     * it back; lastPoint is the last accepted point for the duplicate check; homeLatLng is the
     * vehicle's home in map coordinates.
     */
    private LatLng selectedPoint, lastPoint, homeLatLng;
    private Marker routeStartMarker;
    /**
     * pointMarkers are boundary vertices in routePoints order, workMarkers are icon markers added
     * with isCollect, and obstacleMarkers are the current obstacle's vertices; tvObstaclePoints
     * creates a new obstacleMarkers list, so it stays null until then.
     */
    private List<Marker> pointMarkers = new ArrayList<>(), workMarkers = new ArrayList<>(), obstacleMarkers;
    private Location lastLocation;
    private boolean mapReady;
    /**
     * Time of the last GPS event acted on; later events within 500 ms of it are skipped.
     */
    private long lastGpsTime;
    private Polyline flyPathPolyline, routePolyline;
    private Marker planeMarker;
    private Marker rtkMarker;
    /**
     * Every numbered marker addNumberedMarker creates, removed together by redrawObstacles and
     * clearMapOverlays.
     */
    private List<Marker> allMarkers = new ArrayList<>();
    private List<Marker> clearedMarkers = new ArrayList<>();
    /**
     * trackPoints holds at most two points of the flight track between drawn segments; noFlyPoints
     * keeps the first four no-fly points in the order they were added, for saving.
     */
    private List<LatLng> trackPoints = new LinkedList<LatLng>(), noFlyPoints = new ArrayList<>();
    /**
     * Track segments drawn in flight, removed on the "clear polyline" broadcast.
     */
    private List<Polyline> drawnPolylines = new ArrayList<>();
    /**
     * Latest camera centre, updated by the camera listener and used by the rotate box to turn the
     * view about the same point.
     */
    private LatLng cameraTarget;
    private FlightActionReceiver actionReceiver;
    private GpsConnectedListener gpsListener;
    private LocationHelper locationHelper;
    private FusedLocationProviderClient fusedLocationClient;

    // views of activity_flight
    private RangeSeekBar rangeSeekBar;
    private RelativeLayout routePanel;
    private FrameLayout guideLayer;
    private LinearLayout statusLayout;
    private TextView roadTimeText;
    private LinearLayout bottomDataLayout;
    private CheckBox changeMapBox;
    private CheckBox rotateMapBox;
    private RelativeLayout titleLayout;
    private ImageView signalIcon;
    private ImageView signalIcon2;
    private TextView areaText;
    private TextView roadLengthText;
    private TextView caliText;
    private TextView settingText;
    private TextView rollValueText;
    private LinearLayout flyCtrlBar;
    private ImageView positionButton;
    private Button moreButton;
    private TextView flyDataButton;
    private ImageView wifiButton;
    private ImageView bluetoothButton;
    private RelativeLayout connectLayout;
    private ImageView backButton;
    private ImageView launchButton;
    private ImageView landButton;
    private ImageView hangButton;
    private ImageView guideButton;
    private TextView batteryText;
    private TextView radarStateText;
    private ImageView radarIcon;
    private TextView groundSpeedText;
    private TextView climbRateText;
    private TextView altitudeText;
    private TextView satelliteCountText;
    private TextView distanceText;

    // the drawing tools, the planning panel, the route list and the dialogs
    private TextView modeHintText;
    private TextView normalPointsButton;
    private TextView obstaclePointsButton;
    private TextView noFlyButton;
    private TextView undoButton;
    private TextView clearButton;
    private TextView makePointButton;
    private TextView splitButton;
    private TextView transferOkButton;
    private TextView continueButton;
    private SeekBar spacingSeekBar;
    private SeekBar angleSeekBar;
    private SeekBar obstacleMarginSeekBar;
    private SeekBar workMarginSeekBar;
    private TextView spacingText;
    private TextView angleText;
    private TextView obstacleMarginText;
    private TextView workMarginText;
    private TextView startText;
    private TextView endText;
    private EditText routeNameEdit;
    private EditText blockNameEdit;
    private EditText remarkEdit;
    private EditText contactEdit;
    private EditText nameEdit;
    private Button saveButton;
    private SwipeMenuListView routeListView;
    private PointListAdapter routeAdapter;
    private AlertDialog editDialog;
    private AlertDialog confirmDialog;
    private AlertDialog uploadDialog;
    private AlertDialog sendRouteDialog;
    private AlertDialog helpDialog;
    private Dialog progressDialog;

    // link, drone and storage
    private GeneralBluetooth generalBluetooth;
    private CommandStructure commandStructure;
    private AppSession session;
    private PointLinePresenter presenter;
    private Vibrator vibrator;
    private MissionStore missionHolder;
    private org.britevel.core.api.DroneApi followController;
    private Timer timer;
    private TimerTask timerTask;

    // battery and dose display from the settings dialogs (percent between min and max, tank litres)
    private boolean customPositionEnabled;
    private boolean customAltitudeEnabled;
    private double customLatitude;
    private double customLongitude;
    private double customAltitude;

    // routes: the saved lists, the one being edited, the planned nodes and the mission sent
    private List<PointLine> localRoutes = new ArrayList<>();
    private List<FieldBlocks> onlineBlocks = new ArrayList<>();
    private PointLine currentRoute;
    private FieldBlocks currentBlock;
    /**
     * Route panel tab: 0 lists localRoutes, any other value onlineBlocks. The swipe menu, the
     * rename dialog, showResult and tvEditBlock all branch on it.
     */
    private int tabIndex;
    /**
     * Nodes sent as the mission: all of allRouteNodes after planning, or a subList view of it
     * after a split or resume.
     */
    private List<Node> routeNodes = new ArrayList<>();
    private List<Node> allRouteNodes = new ArrayList<>();
    /**
     * Waypoints built for sending, in the vehicle's frame (gcjToWgs); onMissionReceived compares
     * their last two with the vehicle's report.
     */
    private List<org.britevel.core.mission.waypoints.Waypoint> missionItems = new ArrayList<>();
    /**
     * Mercator inputs to PathPlanner, rebuilt on each plan: boundary points, the same points as
     * LatLng2 for the spacing, and the obstacle rectangles.
     */
    private List<Point> planPoints = new ArrayList<>();
    private List<LatLng2> planLatLngs = new ArrayList<>();
    private List<Handle> planObstacles = new ArrayList<>();

    // route settings: row spacing (m), row angle, obstacle and work margins (m), start edge and end
    private float lineSpacing = 4.5f;
    private double routeAngle;
    private double obstacleMargin = 1;
    private float workMargin = 1.5f;
    /**
     * startLineIndex and startPointIndex tell PathPlanner where the route begins. The midpoint
     * markers set them, and they are saved and restored with the route.
     */
    private int startLineIndex;
    private int startPointIndex;
    /**
     * Boundary vertex chosen by a marker tap; the edge mission starts from it.
     */
    private int selectedVertexIndex;
    /**
     * Label counter for numbered markers; see addNumberedMarker.
     */
    private int markerNumber;
    private double workArea;
    private double obstacleArea;
    /**
     * Quarter-turn count for the rotate box, from 0 to 3.
     */
    private int rotationStep;
    /**
     * Indexes of the dragged boundary vertex and obstacle vertex, found in onMarkerDragStart.
     */
    private int draggedPointIndex;
    private int draggedObstacleIndex;

    // what the vehicle's parameter replies are for, and what they told
    private EPointStates pointState;
    /**
     * ABPOINT_DIS in metres. It is reset to 0 before each send, and it replaces the saved row
     * spacing when a route is opened in AB point mode.
     */
    private double fixedSpacing;
    /**
     * Last MIS_POINT_FLAG and ABPOINT_RET_FLAG values read; while either is 0.0, the heartbeat
     * removes the matching marker.
     */
    private double misPointFlag;
    private double abPointFlag;
    /**
     * Positions read by the "jiyi_mis_point" and "jiyi_ab_point" broadcasts. An existing marker
     * moves only when both values are non-zero, and they are then zeroed, so each position is used
     * once.
     */
    private double misPointLat;
    private double misPointLon;
    private double abPointLat;
    private double abPointLon;
    /**
     * Subtracted from the index the vehicle reports in onMissionIndex.
     */
    private double sentOffset;

    /**
     * A Handler built without a looper binds to the thread that creates the activity, so the
     * timer's background ticks run their view updates on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Sent once per second by startTimer; it refreshes the status bar from AppSession
                // and the GGA flag.
                case 0:
                {
                    // While statusPaused is set, the whole refresh is skipped and the bar stays as
                    // it was.
                    if (ActionFlags.statusPaused)
                    {
                        return;
                    }
                    // Shown as connected first, then recoloured by the session's RTK status text:
                    // v1, v5 or v6 green, v3 yellow, any other text red.
                    if (ActionFlags.ggaReceived)
                    {
                        titleLayout.setBackground(ContextCompat.getDrawable(FlightCheckActivity.this, R.drawable.top_green));
                        caliText.setTextColor(ContextCompat.getColor(FlightCheckActivity.this, R.color.green));
                        caliText.setText(getString(R.string.connected));
                        bluetoothButton.setImageLevel(1);
                        signalIcon2.setImageLevel(1);
                        int satelliteCount = session.getSatelliteCount();
                        satelliteCountText.setText(String.format(Locale.US, "%d", satelliteCount));

                        // With no status text yet, the bar stays at the green "connected" state
                        // and the RTK marker is not moved.
                        if (session.getRtkStatusText() == null)
                        {

                            return;

                        }
                        caliText.setText(session.getRtkStatusText());
                        if (session.getRtkStatusText().equals(getString(R.string.v1)) || session.getRtkStatusText().equals(getString(R.string.v5)) || session.getRtkStatusText().equals(getString(R.string.v6)))
                        {
                            titleLayout.setBackground(ContextCompat.getDrawable(FlightCheckActivity.this, R.drawable.top_green));
                            caliText.setTextColor(ContextCompat.getColor(FlightCheckActivity.this, R.color.green));
                        }
                        else if (session.getRtkStatusText().equals(getString(R.string.v3)))
                        {
                            titleLayout.setBackground(ContextCompat.getDrawable(FlightCheckActivity.this, R.drawable.top));
                            caliText.setTextColor(ContextCompat.getColor(FlightCheckActivity.this, R.color.yellow));
                        }
                        else
                        {
                            titleLayout.setBackground(ContextCompat.getDrawable(FlightCheckActivity.this, R.drawable.top_red));
                            caliText.setTextColor(ContextCompat.getColor(FlightCheckActivity.this, R.color.red));
                        }

                        // The session holds the RTK fix in the vehicle frame; the marker needs map
                        // coordinates.
                        double[] arr = CoordinateConverter2.wgsToGcj(session.getRtkLatitude(), session.getRtkLongitude());
                        LatLng mylocation = new LatLng(arr[0], arr[1]);
                        if (rtkMarker == null)
                        {
                            rtkMarker = addIconMarker(mylocation, R.drawable.point_25, true);
                        }
                        else
                        {
                            rtkMarker.setPosition(mylocation);
                        }
                    }

                    // Without GGA data the RTK marker is removed and its reference nulled, so a
                    // later fix creates it afresh.
                    if (!ActionFlags.ggaReceived)
                    {
                        bluetoothButton.setImageLevel(0);
                        signalIcon2.setImageLevel(0);
                        if (rtkMarker != null)
                        {
                            rtkMarker.remove();
                            rtkMarker = null;
                        }
                        titleLayout.setBackground(ContextCompat.getDrawable(FlightCheckActivity.this, R.drawable.top_red));
                        caliText.setTextColor(ContextCompat.getColor(FlightCheckActivity.this, R.color.red));
                        caliText.setText(getString(R.string.disconnected));
                    }
                    break;
                }
                // Posted by GpsConnectedListener when the base station reports false; it also ends
                // any loading wait.
                case 1:
                {
                    ActionFlags.rtkConnected = false;
                    caliText.setText(getString(R.string.base_station_disconnect));
                    caliText.setTextColor(ContextCompat.getColor(FlightCheckActivity.this, R.color.red));
                    titleLayout.setBackground(ContextCompat.getDrawable(FlightCheckActivity.this, R.drawable.top_red));
                    bluetoothButton.setImageLevel(0);
                    signalIcon2.setImageLevel(0);
                    dismissLoading();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Spoken status report that reschedules itself after each run: with a voice time of 10, the
     * next report follows 10 000 ms later. The first one comes 5 s after startRefreshLoop.
     */
    private Runnable periodicRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            int refreshTime = PrefsHelper.getVoiceTime(FlightCheckActivity.this);
            FlightDisplayUtils.reportStatusInfo(FlightCheckActivity.this, session, tts);
            handler.postDelayed(this, refreshTime * 1000);
        }
    };

    // NMEA 的 ddmm.mmmm 格式转换为十进制度
    public static double convertNmeaToDegrees(double val)
    {

        // Whole degrees are the hundreds of the value: 3015.5 gives du 30 and fen 3000, the
        // remaining 15.5 minutes divided by 60 give 0.258333, so the result is 30.258333. The
        // hemisphere sign is applied by the caller.
        int du = (int) (val / 100.0);

        double fen = du * 100;

        double miao = (val - fen) / 60.0;

        return du + miao;

    }

    /**
     * Adds a flat marker centred on its point. Only the assis_icon and assis_icon_auto icons are
     * made draggable, which is how assist points are moved. With isCollect the marker joins
     * workMarkers and is removed with them by redrawObstacles and clearMapOverlays.
     */
    private Marker addIconMarker(LatLng ll, @DrawableRes int drawable, boolean isCollect)
    {
        MarkerOptions options = new MarkerOptions();
        options.anchor(0.5f, 0.5f);
        options.position(ll);
        options.flat(true);
        options.icon(BitmapDescriptorFactory.fromResource(drawable));
        Marker marker = map.addMarker(options);
        if (drawable == R.drawable.assis_icon || drawable == R.drawable.assis_icon_auto)
        {

            marker.setDraggable(true);
        }
        if (isCollect)
        {
            workMarkers.add(marker);
        }
        return marker;
    }

    /**
     * Boundary markers are numbered by position, counted before the point is added: with three
     * boundary points the next marker shows 4. Obstacle markers count on from markerNumber, which
     * tvObstaclePoints resets to 0, so each obstacle numbers from 1.
     */
    private Marker addNumberedMarker(LatLng ll, boolean isObstacle)
    {
        markerNumber = (isObstacle ? markerNumber : routePoints.size()) + 1;
        int serialNumber = markerNumber;
        MarkerOptions options = new MarkerOptions();
        options.position(ll).draggable(true).icon(createNumberIcon(serialNumber))
                .alpha(1.0f)
                .anchor(0.5f, 0.5f).infoWindowAnchor(0.0f, 0.0f)
                .rotation(0.0f).title((String) null)
                .snippet(null).flat(false)
                .visible(true);
        Marker marker = map.addMarker(options);
        allMarkers.add(marker);
        return marker;
    }

    /**
     * Track segment 15 px wide in the given colour, used for the flight path in onDroneEvent.
     */
    public Polyline addPolyline(List<LatLng> points, int color)
    {
        PolylineOptions options = new PolylineOptions();
        options.color(color).addAll(points).width(15.0f);
        return map.addPolyline(options);
    }

    /**
     * Draws the number on the marker background and returns it as a map icon, or null when the
     * view could not be captured.
     */
    private BitmapDescriptor createNumberIcon(int number)
    {
        TextView textView = new TextView(this);
        // Gravity 17 is Gravity.CENTER and -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
        textView.setGravity(17);
        textView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        textView.setText("" + number);
        textView.setTextSize(10.0f);
        textView.setPadding(0, 0, 0, 29);
        textView.setBackgroundResource(R.drawable.marker);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.addView(textView);
        // captureViewBitmap reads the drawing cache, which this enables.
        frameLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = captureViewBitmap(frameLayout);
        // The icon is built from its own immutable copy, so the captured bitmap can be recycled
        // right after.
        BitmapDescriptor icon = bitmap == null ? null : BitmapDescriptorFactory.fromBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        if (bitmap != null)
        {
            bitmap.recycle();
        }
        return icon;
    }

    /**
     * Link lost: the GGA flag is cleared at once, so the next timer tick shows the bar as
     * disconnected. The base-station texts and icons change only if the station was marked
     * connected.
     */
    private class DisconnectListener implements OnDisConnectedListener
    {

        @Override
        public void onDisConnected()
        {
            ActionFlags.ggaReceived = false;
            if (ActionFlags.rtkConnected)
            {
                dismissLoading();
                ActionFlags.rtkConnected = false;
                caliText.setText(getString(R.string.base_station_disconnect));
                caliText.setTextColor(ContextCompat.getColor(FlightCheckActivity.this, R.color.red));
                titleLayout.setBackground(ContextCompat.getDrawable(FlightCheckActivity.this, R.drawable.top_red));
                bluetoothButton.setImageLevel(0);
                signalIcon2.setImageLevel(0);
            }
        }
    }

    /**
     * Dispatches the app's broadcasts. Action "data" carries a string extra naming a result; the
     * other actions start map or mission steps. Both switches run for every intent.
     */
    private class FlightActionReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {

            String action = intent.getAction();
            // Runs for every action before the checks below.
            handleBroadcast(intent, vibrator, caliText, statusLayout, handler, FlightCheckActivity.this);

            if (action.equals("data"))
            {
                String data = intent.getStringExtra("data");

                if (data == null)
                {
                    return;
                }
                switch (data)
                {
                    // The no-fly zone was removed on the vehicle: the local corners and the saved
                    // copy are cleared ("no" in PrefsHelper), drawing a new zone is switched on,
                    // and heartbeat syncing resumes.
                    case "fly success":
                    {

                        MapRouteHelper.clearOffsetOverlays();
                        noFlyButton.setText(getString(R.string.add_no_fly));
                        ActionFlags.addingNoFly = true;
                        noFlyZone.clear();
                        noFlyPoints.clear();
                        ActionFlags.syncEnabled = true;
                        PrefsHelper.saveNoFly(FlightCheckActivity.this, "no");
                        break;
                    }
                    // Removal failed; the button goes back to offering deletion.
                    case "fly fail":
                    {
                        ToastUtils.showToast(FlightCheckActivity.this, getString(R.string.delete_no_fly_failure));
                        noFlyButton.setText(getString(R.string.delete_no_fly));
                        break;
                    }
                    // Track polylines are removed and the vehicle's return location is requested
                    // again, with parameter replies routed to pointStateListener.
                    case "clear polyline":
                    {
                        if (drawnPolylines.size() > 0)
                        {
                            for (Object polyline : drawnPolylines.toArray())
                            {
                                ((Polyline) polyline).remove();
                            }
                            drawnPolylines.clear();
                        }
                        MissionCommands.requestRtlLocation(drone, (byte) 1);
                        pointState = EPointStates.RETURN_POINT;
                        processPointState();

                        break;
                    }
                    default:
                        break;
                }
            }

            switch (action)
            {
                // Places the marker at misPointLat/Lon the first time; afterwards it moves only
                // when a non-zero position has arrived, and the fields are then zeroed so each
                // position is used once.
                case "jiyi_mis_point":
                {
                    double[] d = CoordinateConverter2.wgsToGcj(misPointLat, misPointLon);
                    if (misPointMarker == null)
                    {
                        misPointMarker = addIconMarker(new LatLng(d[0], d[1]), R.drawable.bp, false);

                    }
                    else
                    {
                        if (misPointLat != 0.0 && misPointLon != 0.0)
                        {
                            misPointMarker.setPosition(new LatLng(d[0], d[1]));
                            misPointLat = 0.0;
                            misPointLon = 0.0;
                        }
                    }
                    break;
                }
                // Same handling as "jiyi_mis_point" for the AB point marker and abPointLat/Lon.
                case "jiyi_ab_point":
                {
                    double[] d = CoordinateConverter2.wgsToGcj(abPointLat, abPointLon);
                    if (abPointMarker == null)
                    {
                        abPointMarker = addIconMarker(new LatLng(d[0], d[1]), R.drawable.bp, false);

                    }
                    else
                    {
                        if (abPointLat != 0.0 && abPointLon != 0.0)
                        {
                            abPointMarker.setPosition(new LatLng(d[0], d[1]));
                            abPointLat = 0.0;
                            abPointLon = 0.0;
                        }
                    }
                    break;
                }
                // Replans from the current boundary, obstacles and settings.
                case "jiyi_makeline":
                {
                    planRoute();
                    break;
                }
                // Sends the return-assist point: assistPoints1 needs all three points, and its
                // middle one, the dragged point, goes out as the return relay point in the vehicle
                // frame. The flag is set even when there is no line to send.
                case "jiyi_keepback_action2":
                {

                    ActionFlags.returnRouteRequested = true;
                    if (assistPoints1.size() < 3)
                    {
                        break;
                    }
                    LatLng latLng = assistPoints1.get(1);
                    double[] wgscoords = CoordinateConverter2.gcjToWgs(latLng.latitude, latLng.longitude);

                    DroneCommands.sendRtlRelayPoint(drone, wgscoords[0], wgscoords[1]);
                    Log.d("hhh", "wgs=" + wgscoords[0] + "xxx" + wgscoords[1]);
                    break;
                }

                // The same for the resume assist line: index 1 of assistPoints2 is sent as the
                // auto-break relay point.
                case "jiyi_excute_route_action":
                {
                    if (assistPoints2.size() < 3)
                    {
                        break;
                    }
                    LatLng latLng = assistPoints2.get(1);
                    double[] wgscoords = CoordinateConverter2.gcjToWgs(latLng.latitude, latLng.longitude);

                    DroneCommands.sendAutoBreakRelayPoint(drone, wgscoords[0], wgscoords[1]);
                    Log.d("hhh", "wgs=" + wgscoords[0] + "xxx" + wgscoords[1]);
                    break;
                }

                // Posted by onPointStateReply once ABPOINT_DIS arrives; it turns the planned nodes
                // into a mission.
                case "jiyi_send_point":
                {
                    readRoutePoints();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Binds the flight screen views and wires the Bluetooth helper: GGA sentences, connection
     * status, server status and disconnects each get a listener. The GPS listener is only created
     * here; onDeviceSelected registers it after a device is chosen. This has to run before
     * setupListeners, which uses these views.
     */
    private void findViews()
    {

        rangeSeekBar = (RangeSeekBar) findById(R.id.seekbar_range);
        routePanel = (RelativeLayout) findViewById(R.id.re_route);

        guideLayer = (FrameLayout) findViewById(R.id.first_iv);
        guideLayer.setOnClickListener(this);
        statusLayout = (LinearLayout) findViewById(R.id.llStatus);
        roadTimeText = (TextView) findViewById(R.id.tv_road_time);
        bottomDataLayout = (LinearLayout) findViewById(R.id.ll_bottom_data);
        changeMapBox = (CheckBox) findViewById(R.id.change_map);
        rotateMapBox = (CheckBox) findViewById(R.id.roate_map);
        setupCheckedListeners();
        titleLayout = (RelativeLayout) findViewById(R.id.ll_title);
        signalIcon = (ImageView) findViewById(R.id.iv_signal);
        signalIcon2 = (ImageView) findViewById(R.id.iv_signal2);
        areaText = (TextView) findViewById(R.id.tv_mianji);
        roadLengthText = (TextView) findViewById(R.id.tv_road_length);
        caliText = (TextView) findViewById(R.id.tvCali);
        caliText.setOnClickListener(this);
        settingText = (TextView) findViewById(R.id.setting);
        rollValueText = (TextView) findViewById(R.id.rollValueText);
        flyCtrlBar = (LinearLayout) findViewById(R.id.ll_fly_ctrl_bar);
        positionButton = (ImageView) findViewById(R.id.iv_position);
        moreButton = (Button) findViewById(R.id.bt_more);
        flyDataButton = (TextView) findViewById(R.id.bt_fly_data);
        wifiButton = (ImageView) findViewById(R.id.bt_wifi);
        bluetoothButton = (ImageView) findViewById(R.id.bt_bluetooth);
        connectLayout = (RelativeLayout) findById(R.id.re_connect);
        backButton = (ImageView) findViewById(R.id.tv_back);
        launchButton = (ImageView) findViewById(R.id.tv_launch);
        landButton = (ImageView) findViewById(R.id.tv_land);
        hangButton = (ImageView) findViewById(R.id.tv_hang);
        guideButton = (ImageView) findViewById(R.id.tv_guide);
        batteryText = (TextView) findViewById(R.id.tv_battery);
        radarStateText = (TextView) findById(R.id.tv_radar_state);
        radarIcon = (ImageView) findById(R.id.iv_radar);

        groundSpeedText = (TextView) findViewById(R.id.groundSpeedValue);
        climbRateText = (TextView) findViewById(R.id.climbRateValue);
        altitudeText = (TextView) findViewById(R.id.altitudeValue);
        satelliteCountText = (TextView) findViewById(R.id.satCounText);
        distanceText = (TextView) findViewById(R.id.tvJuli);
        TextView doseText = (TextView) findViewById(R.id.dose);

        //初始化蓝牙相关类
        generalBluetooth = GeneralBluetooth.getGeneralBluetooth(this);
        generalBluetooth.setTimeOut(5000);
        commandStructure = generalBluetooth.getCommandStructure();
        commandStructure.getDataLinkMode();
        // GGA sentences from the RTK device reach GgaReceiveListener, which sets the flag the
        // status timer reads.
        GgaReceiveListener ggaListener = new GgaReceiveListener();
        generalBluetooth.setOnGetGGAListener(ggaListener);
        ConnectStatusListener connectStatusListener = new ConnectStatusListener();
        generalBluetooth.setOnConnectStatusListener(connectStatusListener);
        generalBluetooth.setOnServerConnectedStatusListener(this);
        DisconnectListener disconnectListener = new DisconnectListener();
        generalBluetooth.setOnDisConnectedListener(disconnectListener);
        gpsListener = new GpsConnectedListener();
    }

    /**
     * Rebuilds the route from scratch. It clears the old overlays, offsets the boundary by
     * workMargin, grows each obstacle into a rectangle, runs PathPlanner in Mercator coordinates,
     * draws the result with start and end markers and updates the area label. Without the map
     * nothing changes.
     */
    private void planRoute()
    {
        if (!mapReady)
        {
            return;
        }

        // These flags stay false when there is no boundary; ActionFlags.routeDrawn is set again
        // only once a route is drawn.
        ActionFlags.routeDrawn = false;
        ActionFlags.addingObstacles = false;
        ActionFlags.addingBoundary = false;

        //准备路线点
        selectedRoutePoints.clear();

        //路线规划
        if (routePoints != null && routePoints.size() != 0)
        {

            // Only the first plan after a reset copies the drawn boundary into workPoints. Later
            // plans start from workPoints, because routePoints is replaced below by the offset
            // polygon.
            if (ActionFlags.firstRouteBuild)
            {
                workPoints.addAll(routePoints);
                ActionFlags.firstRouteBuild = false;
                MapRouteHelper.addVertices(workPoints, map);
            }

            // Clears markers and fills, then draws the obstacle outlines again before the new
            // route goes on top.
            redrawObstacles();

            // The first point is appended so the outline closes and is taken off again, so
            // workPoints keeps one entry per vertex.
            workPoints.add(workPoints.get(0));
            MapRouteHelper.addBluePolyline(map, workPoints);
            workPoints.remove(workPoints.size() - 1);

            //工作线内缩
            ArrayList<LatLng> shrinkPoints = MapRouteHelper.computeOffsetPolygon(workPoints, (-workMargin));

            // routePoints now holds the offset boundary that the planner, the area and the edge
            // mission use.
            routePoints.clear();
            routePoints.addAll(shrinkPoints);

            //内缩后面积大于原始面积时，采用外扩路线
            if (SphericalGeometry.area(workPoints) < SphericalGeometry.area(routePoints))
            {
                // When the negative offset gives a larger area than the boundary, the opposite
                // offset is used instead, so the result is the smaller of the two polygons.
                shrinkPoints = MapRouteHelper.computeOffsetPolygon(workPoints, workMargin);
                routePoints.clear();
                routePoints.addAll(shrinkPoints);
            }
            MapRouteHelper.addFillPolygon(map, routePoints);
            //绘制新的障碍多边形
            obstacleAreas.clear();
            //去除顶点数为0的障碍物
            for (int i = 0; i < obstacles.size(); i++)
            {
                // Drops obstacles with no points, such as one started by tvObstaclePoints that
                // never got a point.
                if (obstacles.get(i).size() == 0)
                {
                    obstacles.remove(i);
                }
            }

            for (int i = 0; i < obstacles.size(); i++)
            {
                //以第一个路线点作为参照点
                ArrayList<LatLng> overlayPoints = obstacles.get(i);
                int size = overlayPoints.size();
                ArrayList<LatLng> newObstaclePoints = new ArrayList<>();

                if (size == 0)
                {
                    continue;
                }
                // Obstacle vertices are turned into metres relative to the first route point, so
                // OpenCV can fit a rectangle around them.
                org.opencv.core.Point[] pointArray = new org.opencv.core.Point[size];

                for (int j = 0; j < size; j++)
                {
                    org.britevel.core.helpers.coordinates.Coord2D point = MapRouteHelper.latLngToMeters(overlayPoints.get(j), routePoints.get(0));
                    pointArray[j] = new org.opencv.core.Point(point.getX(), point.getY());
                }
                org.opencv.core.MatOfPoint2f mop2f = new org.opencv.core.MatOfPoint2f(pointArray);
                // minAreaRect returns the tightest rectangle at any rotation; points() fills in
                // its four corners.
                org.opencv.core.RotatedRect minAreaRect = Imgproc.minAreaRect(mop2f);
                int pointCount = 4;
                org.opencv.core.Point[] rectPoints = new org.opencv.core.Point[pointCount];
                minAreaRect.points(rectPoints);

                // The corners are pushed out by obstacleMargin, then converted back to map
                // coordinates with the same reference point.
                rectPoints = MapOverlayHelper.expandRectCorners(rectPoints, minAreaRect, obstacleMargin);
                for (org.opencv.core.Point br : rectPoints)
                {
                    LatLng bb = MapRouteHelper.metersToLatLng(new org.britevel.core.helpers.coordinates.Coord2D(br.x, br.y), routePoints.get(0));
                    newObstaclePoints.add(bb);
                }
                obstacleAreas.add(newObstaclePoints);

            }

            // The planner's inputs are rebuilt from routePoints and obstacleAreas on each plan.
            planPoints.clear();
            planLatLngs.clear();
            planObstacles.clear();

            for (LatLng ll : routePoints)
            {

                // PathPlanner works on Mercator x, from longitude, and y, from latitude.
                Point pp = new Point(MercatorProjection.longitudeToMercatorX(ll.longitude), MercatorProjection.latitudeToMercatorY(ll.latitude));
                planPoints.add(pp);

                LatLng2 latlong = new LatLng2(ll.latitude, ll.longitude);
                planLatLngs.add(latlong);
            }

            for (int i = 0; i < obstacleAreas.size(); i++)
            {
                Polygon2 ppp = new Polygon2();
                for (int j = 0; j < obstacleAreas.get(i).size(); j++)
                {
                    LatLng ll = obstacleAreas.get(i).get(j);

                    Point pp = new Point(MercatorProjection.longitudeToMercatorX(ll.longitude), MercatorProjection.latitudeToMercatorY(ll.latitude));
                    ppp.addVertex(pp);
                }

                planObstacles.add(new Handle(ppp));


            }

            // The spacing w handed to the planner is derived from lineSpacing and the boundary's
            // edges by MercatorProjection.averageEdgeLength.
            double w = MercatorProjection.averageEdgeLength(planLatLngs, lineSpacing);

            PathPlanner planner = new PathPlanner(planPoints, planObstacles, this);

            // startLineIndex and startPointIndex choose where the route begins; the point callback
            // does nothing.
            routeNodes = planner.planRoute(startLineIndex, startPointIndex, w, workMargin, new PathPlanner.PointCallback()
            {
                @Override
                public void onPointAdded(int offset, Node node)
                {

                }
            });
            // allRouteNodes keeps the full plan for split and resume, which take subList views of
            // it.
            allRouteNodes.clear();
            allRouteNodes.addAll(routeNodes);
            markerNumber = 0;

            // Nodes go back to map coordinates in routeNodes order, so routeLatLngs indexes match
            // allRouteNodes.
            for (Node node : routeNodes)
            {
                double lat = MercatorProjection.mercatorYToLatitude(node.location.y);
                double lon = MercatorProjection.mercatorXToLongitude(node.location.x);
                selectedRoutePoints.add(new LatLng(lat, lon));

            }
            routePolyline = MapRouteHelper.addBluePolyline(map, selectedRoutePoints);

            // With no nodes, no start or end markers are added and routeLatLngs keeps the previous
            // route.
            if (selectedRoutePoints.size() > 0)
            {

                routeLatLngs.clear();
                routeLatLngs.addAll(selectedRoutePoints);
                routeStartMarker = addIconMarker(selectedRoutePoints.get(0), R.drawable.qi, true);
                routeEndMarker = addIconMarker(selectedRoutePoints.get(selectedRoutePoints.size() - 1), R.drawable.zhong, true);
            }

            ActionFlags.routeDrawn = true;

            //路线重新计算面积
            double routeLength = SphericalGeometry.area(routePoints);
            //障碍物面积
            obstacleArea = 0;
            // Each obstacle area is added and the sum truncated to int: areas 12.7 and 8.9 give 12
            // after the first, then (int) 20.9 = 20.
            for (int i = 0; i < obstacleAreas.size(); i++)
            {
                obstacleArea = (int) (obstacleArea + SphericalGeometry.area(obstacleAreas.get(i)));
            }
            // The working area is the offset boundary's area less the rectangles; tvMakePoint
            // refuses to plan when it exceeds 9.99E06.
            workArea = routeLength - obstacleArea;

            MapRouteHelper.showDistanceLabels(map, this, routePoints, workArea);

        }
    }

    /**
     * Ticks every 1000 ms from now on a daemon Timer thread. Each tick only posts message 0, so
     * the views are changed on uiHandler's thread.
     */
    private void startTimer()
    {
        timer = new Timer(true);
        timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                uiHandler.sendEmptyMessage(0);
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * First spoken report after 5 s; periodicRunnable then reschedules itself.
     */
    private void startRefreshLoop()
    {
        handler.postDelayed(periodicRunnable, 5000);
    }

    /**
     * Both references are nulled, so a second call does nothing.
     */
    private void stopTimer()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null)
        {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void stopRefreshLoop()
    {
        handler.removeCallbacks(periodicRunnable);
    }

    /**
     * Saves the boundary and obstacles as JSON with the route settings in the local store. When
     * the name field exists it must not be empty. An opened route is updated under its id;
     * otherwise a new PointLine is inserted and kept as currentRoute, so a later save updates it.
     * The value 2L is the number tvEditBlock requires to reopen a route for planning.
     */
    private void saveLocalRoute()
    {
        String s = null;

        if (routeNameEdit != null)
        {
            s = routeNameEdit.getText().toString();

            if (StringUtils.isEmpty(s))
            {
                ToastUtils.showToast(FlightCheckActivity.this, getString(R.string.rtk_sn));
                return;
            }
        }

        // workPoints is stored, not routePoints, so reopening restores the drawn boundary rather
        // than the offset one.
        Gson gson = new Gson();
        String a1 = gson.toJson(workPoints);
        String a2 = gson.toJson(obstacles);

        if (currentRoute != null)
        {
            presenter.updatePointLineFields(currentRoute.getId(),
                    currentRoute.getTime(), a1, a2, 2L, lineSpacing + "", routeAngle + "",
                    obstacleMargin + "", workMargin + "", startLineIndex + "", 0 + "", startPointIndex + "");
            Toast.makeText(FlightCheckActivity.this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();

        }
        else
        {
            currentRoute = new PointLine(null, s, a1, a2, 2L, lineSpacing + "", routeAngle + "",
                    obstacleMargin + "", workMargin + "", startLineIndex + "", 0 + "", startPointIndex + "");
            presenter.insertPointLine(currentRoute);
            Toast.makeText(FlightCheckActivity.this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
        }
        Toast.makeText(FlightCheckActivity.this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();


    }

    /**
     * Uploads the field through the presenter, with the boundary as longitude,latitude pairs and
     * the obstacles as JSON. An opened block is updated with its stored address fields. A new one
     * needs lastLocation, which is reverse-geocoded for the address fields; when there is no
     * location or no address, nothing is sent.
     */
    private void uploadRoute()
    {
        String username = PrefsHelper.getUserName(this);

        Gson gson = new Gson();
        String a2 = gson.toJson(obstacles);

        String name = null;
        String remark = null;
        String contacts = null;

        // When the new-block dialog exists, its three fields are required and the contact must
        // pass isPhoneNumber; without the dialog, the opened local route's name is used.
        if (blockNameEdit != null && remarkEdit != null && contactEdit != null)
        {
            name = blockNameEdit.getText().toString();
            remark = remarkEdit.getText().toString();
            contacts = contactEdit.getText().toString();

            if (StringUtils.isEmpty(name) || StringUtils.isEmpty(remark) || StringUtils.isEmpty(contacts))
            {

                ToastUtils.showToast(FlightCheckActivity.this, getString(R.string.rtk_sn));
                return;
            }
            if (!AccountValidator.isPhoneNumber(contacts))
            {
                ToastUtils.showToast(FlightCheckActivity.this, getString(R.string.block_mobile_error));
                return;
            }
        }
        else
        {

            if (currentRoute != null)
            {
                name = currentRoute.getTime();
            }
        }
        // Longitude comes first: points (30.1, 120.2) and (30.2, 120.3) become
        // "[120.2,30.1],[120.3,30.2]", the form tvEditBlock parses back.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < workPoints.size(); i++)
        {
            sb.append("[");
            sb.append(workPoints.get(i).longitude + "");
            sb.append(",");
            sb.append(workPoints.get(i).latitude + "");
            sb.append("]");
            if (i != workPoints.size() - 1)
            {
                sb.append(",");
            }
        }


        if (currentBlock != null)
        {
            //修改
            presenter.uploadFieldBlock(currentBlock.getBlockid()
                    , currentBlock.getName(), workArea + "", lineSpacing + "", routeAngle + "", workMargin + "", obstacleMargin + "", sb.toString(),
                    a2, startLineIndex + "", currentBlock.getCountry(), currentBlock.getProvince(),
                    currentBlock.getCity(), currentBlock.getDistric(), currentBlock.getStreet(), currentBlock.getPhone(), startPointIndex + "");

        }
        else if (lastLocation != null)
        {
            // lastLocation already holds map coordinates, because onLocationChanged overwrites it,
            // and only the first address found is used.
            Geocoder geoCoder = new Geocoder(
                    FlightCheckActivity.this, Locale.getDefault());
            try
            {
                List<Address> list = geoCoder.getFromLocation(
                        lastLocation.getLatitude(), lastLocation.getLongitude(), 1);
                // With no address, nothing is uploaded and no message is shown.
                if (list == null || list.isEmpty())
                {
                    return;
                }
                Address address = list.get(0);
                String sCountryName = address.getCountryName();
                String sLocalityName = address.getAdminArea();//省
                String sLocality = address.getLocality();//市
                String SsubLocality = address.getSubLocality();
                String sThoroughfare = address.getThoroughfare();//道路
                //上传
                presenter.fetchBlockInfo(name, workArea + "", lineSpacing + "", routeAngle + "", workMargin + "", obstacleMargin + "", sb.toString(), a2, startLineIndex + "", sCountryName, sLocalityName, sLocality,
                        SsubLocality,

                        sThoroughfare, remark, contacts, username, startPointIndex + "");
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps nodes start to end, both included, of the full plan: updateSplitRange(2, 5) leaves
     * four nodes, 2 to 5, and moves the start and end markers to routeLatLngs 2 and 5. routeNodes
     * becomes a view of allRouteNodes, so the next full plan replaces it.
     */
    private void updateSplitRange(int start, int end)
    {
        List<Node> nodes = allRouteNodes;
        int endExclusive = end + 1;
        routeNodes = nodes.subList(start, endExclusive);
        List<LatLng> points = routeLatLngs.subList(start, endExclusive);
        selectedRoutePoints.clear();
        selectedRoutePoints.addAll(points);
        routePolyline.setPoints(points);
        routeStartMarker.setPosition(routeLatLngs.get(start));
        routeEndMarker.setPosition(routeLatLngs.get(end));
    }

    /**
     * Resumes from node start: routeNodes becomes allRouteNodes from start - 1 up to end, with its
     * first node replaced by one at the misPoint marker. For start 61 and end 100 that is 40
     * nodes; the line shows routeLatLngs 61 to 99 and ends at 99. The misPoint marker must exist.
     */
    private void resumeRouteFrom(int start, int end)
    {
        LatLng misPoint = misPointMarker.getPosition();
        double y = MercatorProjection.latitudeToMercatorY(misPoint.latitude);
        double x = MercatorProjection.longitudeToMercatorX(misPoint.longitude);
        Node startNode = new Node(new Point(x, y));
        routeNodes = allRouteNodes.subList(start - 1, end);
        // set on the subList view writes through, so allRouteNodes itself gets the marker node at
        // index start - 1.
        routeNodes.set(0, startNode);
        List<LatLng> points = routeLatLngs.subList(start, end);
        routePolyline.setPoints(points);
        selectedRoutePoints.clear();
        selectedRoutePoints.addAll(points);
        routeStartMarker.setPosition(misPoint);
        routeEndMarker.setPosition(routeLatLngs.get(end - 1));
    }

    /**
     * Rebuilds the list in the panel's frame for the current tab; it runs again each time a tab is
     * chosen. Swipe item 0 renames, item 1 deletes from the local store or the server and from the
     * list.
     */
    private void setupRouteList(FrameLayout frameLayout)
    {

        View view2 = LayoutInflater.from(this).inflate(R.layout.view_1, null);
        frameLayout.removeAllViews();
        frameLayout.addView(view2);

        if (tabIndex == 0)
        {
            routeAdapter = new PointListAdapter<PointLine>(this, localRoutes);
        }
        else
        {
            routeAdapter = new PointListAdapter<FieldBlocks>(this, onlineBlocks);
        }
        routeListView = (SwipeMenuListView) findIn(R.id.myListview, view2);
        routeListView.setAdapter(routeAdapter);

        SwipeMenuCreator creator = new SwipeMenuCreator()
        {
            @Override
            public void create(SwipeMenu menu)
            {

                SwipeMenuItem editItem = new SwipeMenuItem(getApplicationContext());
                editItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));

                editItem.setWidth(FlightDisplayUtils.dpToPx(FlightCheckActivity.this, 45.0f));
                editItem.setIcon(R.drawable.btn_edit);
                menu.addMenuItem(editItem);
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());

                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));

                deleteItem.setWidth(FlightDisplayUtils.dpToPx(FlightCheckActivity.this, 45.0f));
                deleteItem.setIcon(R.drawable.delete_btn);
                menu.addMenuItem(deleteItem);

            }
        };
        routeListView.setMenuCreator(creator);

        routeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(final int position, final SwipeMenu menu, final int index)
            {
                // The row acted on becomes currentRoute or currentBlock, which btnSave renames.
                session.setSelectedItem(position);
                if (tabIndex == 0)
                {
                    currentRoute = localRoutes.get(position);
                }
                else
                {
                    currentBlock = onlineBlocks.get(position);
                }
                switch (index)
                {

                    case 0:
                        editDialog = new AlertDialog.Builder(FlightCheckActivity.this).create();
                        View view = View.inflate(FlightCheckActivity.this, R.layout.dialog_edit, null);
                        nameEdit = (EditText) findIn(R.id.et_jiaodu, view);

                        if (tabIndex == 0)
                        {
                            nameEdit.setHint(localRoutes.get(position).getTime());

                        }
                        else
                        {
                            nameEdit.setHint(onlineBlocks.get(position).getName());
                        }

                        saveButton = (Button) findIn(R.id.btnSave, view);
                        saveButton.setOnClickListener(FlightCheckActivity.this);
                        editDialog.setView(view);

                        showStyledDialog(editDialog, 240, 180, true);

                        editDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                        {
                            @Override
                            public void onDismiss(DialogInterface dialog)
                            {
                                routeAdapter.notifyDataSetChanged();
                            }
                        });

                        break;
                    case 1:
                        if (tabIndex == 0)
                        {
                            // Removed from the store and the list, then the list gets a fresh
                            // adapter over the shortened list.
                            presenter.deletePointLine(currentRoute.getId().longValue());
                            localRoutes.remove(position);
                            routeAdapter = new PointListAdapter<PointLine>(FlightCheckActivity.this, localRoutes);

                            routeListView.setAdapter(routeAdapter);
                            routeAdapter.notifyDataSetChanged();
                            Toast.makeText(FlightCheckActivity.this, getString(R.string.delete_success), Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            presenter.removeFieldBlock(onlineBlocks.get(position).getBlockid());
                            onlineBlocks.remove(position);
                            routeAdapter = new PointListAdapter<FieldBlocks>(FlightCheckActivity.this, onlineBlocks);
                            routeListView.setAdapter(routeAdapter);
                            routeAdapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }

                return false;
            }
        });

        // A tap only marks the row; tvEditBlock opens the marked one, and selectedPosition -1
        // means none is marked.
        routeListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                routeAdapter.selectedPosition = position;
                //刷新Adapter
                routeAdapter.notifyDataSetChanged();
            }
        });

    }

    private void setMapListener(GoogleMap map)
    {
        map.setOnMapClickListener(this);
    }

    /**
     * The rotate box turns the map a quarter turn on each change, to bearing 90, 180, 270 and back
     * to 0, keeping the current centre at zoom 17 and no tilt. The other box switches between
     * hybrid and normal maps once the map is ready.
     */
    private void setupCheckedListeners()
    {
        rotateMapBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton btn, boolean b)
            {

                // Counts 1, 2, 3, 0, so the bearing rotationStep * 90 cycles through four values.
                rotationStep++;
                if (rotationStep == 4)
                {
                    rotationStep = 0;
                }

                if (cameraTarget != null)
                {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                            new LatLng(cameraTarget.latitude, cameraTarget.longitude), 17.0f, 0.0f, rotationStep * 90));
                    map.moveCamera(cameraUpdate);
                }
            }
        });
        changeMapBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton btn, boolean b)
            {
                if (b)
                {
                    if (!mapReady)
                    {
                        return;
                    }
                    map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
                else
                {
                    if (!mapReady)
                    {
                        return;
                    }
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        });
    }

    @Override
    public View getInfoWindow(Marker marker)
    {
        return null;
    }

    @Override
    public void bindDisposable(Disposable disposable)
    {
        super.addDisposable(disposable);
    }

    /**
     * Results from PointLinePresenter. A new block's id leads to loading that block, whose
     * FieldBlock becomes currentBlock so the next upload updates it rather than creating another.
     * Lists come with type 0 (online blocks) or 1 (local routes), and the adapter is replaced only
     * when that tab is showing.
     */
    @Override
    public void showResult(Object result, int type)
    {
        if (result instanceof BlcokInfo)
        {
            BlcokInfo blcokInfo = (BlcokInfo) result;
            presenter.loadFieldBlock(blcokInfo.getBlock_id() + "");
        }
        else if (result instanceof FieldBlock)
        {
            FieldBlock fieldBlock = (FieldBlock) result;
            currentBlock = new FieldBlocks(fieldBlock.getId() + "",
                    fieldBlock.getName(), fieldBlock.getCountry(),
                    fieldBlock.getProvince(), fieldBlock.getCity(),
                    fieldBlock.getDistric(), fieldBlock.getStreet(),
                    fieldBlock.getPhone());
        }
        else if (result instanceof UpdateContent)
        {
            // Hands the update information to UpdateChecker.
            UpdateContent updateContent = (UpdateContent) result;
            UpdateChecker updateChecker = new UpdateChecker(this);
            updateChecker.checkUpdate(updateContent);
        }
        else
        {
            if (type == 0)
            {
                onlineBlocks = (List<FieldBlocks>) result;
                if (routeListView != null && tabIndex != 0)
                {
                    routeAdapter = new PointListAdapter<FieldBlocks>(this, onlineBlocks);
                    routeListView.setAdapter(routeAdapter);
                }
            }
            else if (type == 1)
            {
                localRoutes = (List<PointLine>) result;
                if (routeListView != null && tabIndex == 0)
                {
                    routeAdapter = new PointListAdapter<PointLine>(this, localRoutes);
                    routeListView.setAdapter(routeAdapter);
                }
            }
        }
        if (routeAdapter != null)
        {
            routeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMessage(String errorMsg)
    {
        if (routeAdapter != null)
        {
            routeAdapter.notifyDataSetChanged();
        }
        ToastUtils.showToast(FlightCheckActivity.this, errorMsg);
    }

    @Override
    public View getInfoContents(Marker marker)
    {
        View view = getLayoutInflater().inflate(R.layout.layout_mark_info_china, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        return view;
    }

    /**
     * Wires the planning panel's touch pad. Each of the four segment taps replaces workPoints with
     * MapRouteHelper.computeParallelLine for one index, redraws the vertices, recomputes the
     * obstacles for the same index and replans. The centre tap does nothing, and taps are ignored
     * until the map is ready.
     */
    private void setupRegionListener()
    {

        getRegionView(FlightCheckActivity.this).setListener(new RegionView.RegionListener()
        {
            @Override
            public void onCenterTap()
            {

            }

            // Segment one uses index 0, segment two index 1, segment three index 2 and segment
            // zero index 3.
            @Override
            public void onSegmentOneTap()
            {

                if (mapReady)
                {
                    ArrayList<LatLng> extendPoints = MapRouteHelper.computeParallelLine(workPoints, 0);
                    workPoints.clear();
                    workPoints.addAll(extendPoints);
                    MapRouteHelper.drawVertices(workPoints, map);

                    // The obstacles are recomputed only when the first one has points.
                    if (obstacles.size() > 0)
                    {
                        if (obstacles.get(0).size() > 0)
                        {
                            ArrayList<ArrayList<LatLng>> obstacleExtend = MapRouteHelper.computeParallelLines(workPoints, obstacles, 0);

                            obstacles.clear();
                            obstacles.addAll(obstacleExtend);
                        }
                    }
                    planRoute();
                }
            }

            @Override
            public void onSegmentThreeTap()
            {

                if (mapReady)
                {
                    ArrayList<LatLng> extendPoints = MapRouteHelper.computeParallelLine(workPoints, 2);
                    workPoints.clear();
                    workPoints.addAll(extendPoints);
                    MapRouteHelper.drawVertices(workPoints, map);

                    if (obstacles.size() > 0)
                    {
                        if (obstacles.get(0).size() > 0)
                        {
                            ArrayList<ArrayList<LatLng>> obstacleExtend = MapRouteHelper.computeParallelLines(workPoints, obstacles, 2);

                            obstacles.clear();
                            obstacles.addAll(obstacleExtend);
                        }
                    }
                    planRoute();
                }
            }

            @Override
            public void onSegmentTwoTap()
            {

                if (mapReady)
                {
                    ArrayList<LatLng> extendPoints = MapRouteHelper.computeParallelLine(workPoints, 1);
                    workPoints.clear();
                    workPoints.addAll(extendPoints);
                    MapRouteHelper.drawVertices(workPoints, map);

                    if (obstacles.size() > 0)
                    {
                        if (obstacles.get(0).size() > 0)
                        {
                            ArrayList<ArrayList<LatLng>> obstacleExtend = MapRouteHelper.computeParallelLines(workPoints, obstacles, 1);

                            obstacles.clear();
                            obstacles.addAll(obstacleExtend);
                        }
                    }
                    planRoute();
                }
            }

            @Override
            public void onSegmentZeroTap()
            {
                if (mapReady)
                {
                    ArrayList<LatLng> extendPoints = MapRouteHelper.computeParallelLine(workPoints, 3);
                    workPoints.clear();
                    workPoints.addAll(extendPoints);
                    MapRouteHelper.drawVertices(workPoints, map);

                    if (obstacles.size() > 0)
                    {
                        if (obstacles.get(0).size() > 0)
                        {
                            ArrayList<ArrayList<LatLng>> obstacleExtend = MapRouteHelper.computeParallelLines(workPoints, obstacles, 3);

                            obstacles.clear();
                            obstacles.addAll(obstacleExtend);
                        }
                    }
                    planRoute();
                }
            }
        });
    }

    /**
     * Server status codes 101 to 107, 200 and 201 each show one centred message; any other code is
     * ignored.
     */
    @Override
    public void onStatusChanaged(int code, String description)
    {
        int b1;
        switch (code)
        {
            case 101:
            {
                b1 = R.string.hand_book_network_available;
                break;
            }
            case 102:
            {
                b1 = R.string.hand_book_network_unavailable;
                break;
            }
            case 103:
            {
                b1 = R.string.server_preconnect;
                break;
            }
            case 104:
            {
                b1 = R.string.server_connect;
                break;
            }
            case 105:
            {
                b1 = R.string.server_failure;
                break;
            }
            case 106:
            {
                b1 = R.string.person_validated;
                break;
            }
            case 107:
            {
                b1 = R.string.person_failure;
                break;
            }
            case 200:
            {
                b1 = R.string.server_finish;
                break;
            }
            case 201:
            {
                b1 = R.string.server_disconnect;
                break;
            }
            default:
                return;
        }

        ToastUtils2.showCenteredToast(FlightCheckActivity.this, getString(b1));
    }

    /**
     * Every drone event refreshes the panels first. GPS events, at most once every 500 ms, draw
     * the flight track, move the plane marker and show the phone-to-plane distance. Heartbeats
     * resend the saved no-fly zone, read the point flags and tidy markers, buttons and assist
     * lines.
     */
    @Override
    public void onDroneEvent(DroneInterfaces.DroneEventsType deveType, org.britevel.core.drone.Drone drone)
    {
        super.onDroneEvent(deveType, drone);
        updateFlightPanels();

        switch (deveType)
        {
            case GPS:
            {
                if (System.currentTimeMillis() - lastGpsTime > 500)
                {
                    lastGpsTime = System.currentTimeMillis();
                    // The track is drawn only in flight state 4.
                    if (session.getFlightState() == 4)
                    {
                        // getSprayState picks the segment colour: 0 red, 1 green.
                        byte fixType = session.getSprayState();
                        double lat = session.getLatitude();
                        double lon = session.getLongitude();
                        if (!Double.isNaN(lat) && !Double.isNaN(lon))
                        {
                            double[] gcj = CoordinateConverter2.wgsToGcj(lat, lon);
                            LatLng latLng = new LatLng(gcj[0], gcj[1]);
                            // trackPoints alternates: a fix is added while fewer than two are
                            // held; with two held and neither at (0, 0), a segment joins them, the
                            // older is dropped and the current fix is not kept. Fixes 1 and 2 are
                            // stored, fix 3 draws 1 to 2, fix 4 is stored, and fix 5 draws 2 to 4.
                            if (trackPoints.size() == 2)
                            {
                                if (!trackPoints.contains(new LatLng(0, 0)))
                                {
                                    if (fixType == 0)
                                    {
                                        flyPathPolyline = addPolyline(trackPoints, Color.RED);
                                    }
                                    else if (fixType == 1)
                                    {
                                        flyPathPolyline = addPolyline(trackPoints, Color.GREEN);
                                    }
                                    if (flyPathPolyline != null)
                                    {
                                        drawnPolylines.add(flyPathPolyline);
                                        trackPoints.remove(0);
                                    }
                                }
                            }
                            else if (trackPoints.size() > 2)
                            {
                                // More than two points resets the track.
                                trackPoints.clear();
                            }
                            else
                            {
                                trackPoints.add(latLng);
                            }
                        }
                    }


                    // The plane marker moves in any flight state, turned to the session's yaw.
                    double[] planeGcj = CoordinateConverter2.wgsToGcj(session.getLatitude(), session.getLongitude());
                    LatLng position = new LatLng(planeGcj[0], planeGcj[1]);
                    if (mapReady)
                    {
                        if (planeMarker == null)
                        {
                            planeMarker = addIconMarker(position, R.drawable.ic_plane, false);
                        }
                        else
                        {
                            planeMarker.setPosition(position);
                            planeMarker.setRotation((float) session.getYaw());
                        }
                    }

                    // In AB point mode while armed, the distance label shows the phone-to-plane
                    // distance.
                    if (ActionFlags.abPointMode)
                    {
                        if (drone.alerts.isArmed())
                        {

                            if (lastLocation != null)
                            {
                                double juli = SphericalGeometry.distanceBetween(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), position);
                                distanceText.setText(getString(R.string.distance_main) + UnitUtils.formatDistance(juli));
                            }

                        }
                    }
                }
                break;
            }
            case HEART:
            {

                // While syncing is on, a saved zone ("no" means none) with four corners goes to
                // the vehicle on every heartbeat, in noFlyZone's order and the vehicle's frame.
                // Syncing is off while a mission is read and while a zone is being deleted.
                if (ActionFlags.syncEnabled)
                {
                    String a1 = PrefsHelper.getNoFly(FlightCheckActivity.this);

                    if (!a1.equals("no"))
                    {
                        if (noFlyZone.size() >= 4)
                        {
                            Log.d("mmm", "\u54c8\u54c8\u54c8\u54c82" + a1);
                            double a2x = noFlyZone.get(0).latitude;
                            double a2y = noFlyZone.get(0).longitude;
                            double b2x = noFlyZone.get(1).latitude;
                            double b2y = noFlyZone.get(1).longitude;
                            double c2x = noFlyZone.get(2).latitude;
                            double c2y = noFlyZone.get(2).longitude;
                            double d2x = noFlyZone.get(3).latitude;
                            double d2y = noFlyZone.get(3).longitude;

                            double[] a3 = CoordinateConverter2.gcjToWgs(a2x, a2y);
                            double[] b3 = CoordinateConverter2.gcjToWgs(b2x, b2y);
                            double[] c3 = CoordinateConverter2.gcjToWgs(c2x, c2y);
                            double[] d3 = CoordinateConverter2.gcjToWgs(d2x, d2y);
                            DroneCommands.sendSquareNoFlyZone(drone,
                                    a3[0], a3[1],
                                    b3[0], b3[1],
                                    c3[0], c3[1],
                                    d3[0], d3[1]);
                        }
                    }
                    // The return location is requested on each heartbeat that follows one not in
                    // flight state 4, so requests stop while flying and start again one heartbeat
                    // after leaving that state.
                    if (ActionFlags.monitorFlight)
                    {
                        Log.d("mmm", "\u54c8\u54c8\u54c8\u54c8");
                        if (!ActionFlags.wasFlying)
                        {
                            MissionCommands.requestRtlLocation(drone, (byte) 1);
                        }
                        ActionFlags.wasFlying = session.getFlightState() == 4;
                    }

                }

                // The replies reach onPointStateReply only once processPointState has set the
                // listener.
                if (ActionFlags.syncEnabled && ActionFlags.abPointMode)
                {

                    drone.parameters.readParameter("MIS_POINT_FLAG");
                    drone.parameters.readParameter("ABPOINT_RET_FLAG");

                }


                // A zero flag removes the matching marker; a later broadcast creates it again.
                if (misPointFlag == 0.0)
                {

                    if (misPointMarker != null)
                    {
                        misPointMarker.remove();
                        misPointMarker = null;
                    }
                }

                if (abPointFlag == 0.0)
                {
                    if (abPointMarker != null)
                    {
                        abPointMarker.remove();
                        abPointMarker = null;
                    }
                }

                // Flight state 4 shows land, 3 shows launch; other states leave both buttons as
                // they were.
                if (session.getFlightState() == 4)
                {
                    landButton.setVisibility(View.VISIBLE);
                    launchButton.setVisibility(View.GONE);

                }
                else if (session.getFlightState() == 3)
                {
                    landButton.setVisibility(View.GONE);
                    launchButton.setVisibility(View.VISIBLE);
                }

                // While obstacle rectangles exist, each complete assist line keeps its first point
                // on the plane; without them every assist line and marker is removed.
                if (obstacleAreas.size() > 0)
                {

                    if (assistMarker1 != null && planeMarker != null)
                    {
                        LatLng latLng = planeMarker.getPosition();
                        if (assistPoints1.size() == 3)
                        {
                            assistPoints1.set(0, latLng);
                            if (assistPolyline1 != null)
                            {
                                assistPolyline1.setPoints(assistPoints1);
                            }
                        }
                    }
                    if (assistMarker2 != null && planeMarker != null)
                    {
                        LatLng latLng = planeMarker.getPosition();
                        if (assistPoints2.size() == 3)
                        {
                            assistPoints2.set(0, latLng);
                            if (assistPolyline2 != null)
                            {
                                assistPolyline2.setPoints(assistPoints2);
                            }
                        }

                    }
                }
                else
                {
                    if (assistPolyline1 != null)
                    {
                        assistPolyline1.remove();
                        assistPolyline1 = null;
                        assistPoints1.clear();
                    }
                    if (assistMarker1 != null)
                    {
                        assistMarker1.remove();
                        assistMarker1 = null;

                    }
                    if (assistPolyline2 != null)
                    {
                        assistPolyline2.remove();
                        assistPolyline2 = null;
                        assistPoints2.clear();
                    }
                    if (assistMarker2 != null)
                    {
                        assistMarker2.remove();
                        assistMarker2 = null;
                    }
                }
                // A zero misPoint flag also removes the resume assist line, and flight state 3
                // removes the return one.
                if (misPointFlag == 0.0)
                {
                    if (assistPolyline2 != null)
                    {
                        assistPolyline2.remove();
                        assistPolyline2 = null;
                        assistPoints2.clear();
                    }
                    if (assistMarker2 != null)
                    {
                        assistMarker2.remove();
                        assistMarker2 = null;
                    }
                }

                if (session.getFlightState() == 3)
                {
                    if (assistPolyline1 != null)
                    {
                        assistPolyline1.remove();
                        assistPolyline1 = null;
                        assistPoints1.clear();
                    }
                    if (assistMarker1 != null)
                    {
                        assistMarker1.remove();
                        assistMarker1 = null;
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * A type 1 report sets home, given in 1e-7 degrees: 301234567 is 30.1234567. (0, 0) is
     * ignored. The home marker follows it, and the fence parameters not yet loaded are read, with
     * their replies going to pointStateListener.
     */
    @Override
    public void onLocationReceived(byte type, int latitudeE7, int longitudeE7)
    {
        cancelTimeout();
        // Any report ends a pending send timeout, whatever its type.
        if (type == 1 && mapReady)
        {
            if (latitudeE7 == 0 && longitudeE7 == 0)
            {
                return;
            }
            double[] d = CoordinateConverter2.wgsToGcj((double) latitudeE7 / 1E07, (double) longitudeE7 / 1E07);
            homeLatLng = new LatLng(d[0], d[1]);
            if (homeMarker == null)
            {
                homeMarker = addIconMarker(new LatLng(d[0], d[1]), R.drawable.home, false);
            }
            else
            {
                homeMarker.setPosition(homeLatLng);
            }
            pointState = EPointStates.FENCE_ENABLE;
            if (!ActionFlags.fenceTypeLoaded)
            {
                Log.d("mmm", "\u54c8\u54c8\u54c8a");
                drone.parameters.readParameter("FENCE_TYPE");
            }
            if (!ActionFlags.fenceRadiusLoaded)
            {
                Log.d("mmm", "\u54c8\u54c8\u54c8a2");
                drone.parameters.readParameter("FENCE_RADIUS");
            }
            if (!ActionFlags.fenceAltMaxLoaded)
            {
                Log.d("mmm", "\u54c8\u54c8\u54c8a3");
                drone.parameters.readParameter("FENCE_ALT_MAX");
            }
            processPointState();
        }
    }

    /**
     * Reply to readMission with the vehicle's mission count and its last two positions. With count
     * 0, the vehicle's missions are cleared and the planned one sent. Otherwise the mission counts
     * as already on board when the count is one more than missionItems and both positions lie
     * within 2.0 of the planned last two; any other answer asks whether to replace it (tvYes). In
     * both cases the route is then saved or uploaded if its name field exists.
     */
    @Override
    public void onMissionReceived(float lat1, float lon1, float lat2, float lon2, short count)
    {
        if (count == 0)
        {
            DroneCommands.sendClearMissions(drone);
            Log.d("eee", "6666");
            missionHolder.sendMission(missionItems);
            dismissLoading();
            return;
        }
        Log.d("eee", "x=" + lat1 + ",y=" + lon1 + ",x2=" + lat2 + ",y2=" + lon2);
        // Both planned waypoints hold vehicle-frame positions, like the reported ones;
        // missionItems needs at least two entries here.
        org.britevel.core.mission.waypoints.Waypoint lastWaypoint = (org.britevel.core.mission.waypoints.Waypoint) missionItems.get(missionItems.size() - 1);
        org.britevel.core.mission.waypoints.Waypoint previousWaypoint = (org.britevel.core.mission.waypoints.Waypoint) missionItems.get(missionItems.size() - 2);
        LatLng lastPosition = new LatLng(lastWaypoint.getCoordinate().getLat(), lastWaypoint.getCoordinate().getLng());
        LatLng reportedLast = new LatLng(lat1, lon1);
        LatLng previousPosition = new LatLng(previousWaypoint.getCoordinate().getLat(), previousWaypoint.getCoordinate().getLng());
        LatLng reportedPrevious = new LatLng(lat2, lon2);
        double lastDistance = SphericalGeometry.distanceBetween(lastPosition, reportedLast);
        double previousDistance = SphericalGeometry.distanceBetween(previousPosition, reportedPrevious);
        // 50 planned waypoints match a reported count of 51.
        if (count == missionItems.size() + 1 && lastDistance < 2.0 && previousDistance < 2.0)
        {
            ActionFlags.routeEditable = false;
            showMissionSent();
            dismissLoading();
            ToastUtils.showToast(this, getString(R.string.route_main));
        }
        else
        {
            dismissLoading();
            confirmDialog = new AlertDialog.Builder(this).create();
            View view = View.inflate(this, R.layout.dialog_ok, null);
            confirmDialog.setView(view);
            TextView yesText = (TextView) view.findViewById(R.id.tvYes);
            TextView noText = (TextView) view.findViewById(R.id.tvNo);
            yesText.setOnClickListener(this);
            noText.setOnClickListener(this);
            showStyledDialog(confirmDialog, 260, 150, false);
        }
        // Online, an upload needs the new-block dialog's name field; offline, a save needs the
        // route name field.
        if (isOnline())
        {
            if (blockNameEdit != null)
            {
                uploadRoute();
            }
        }
        else if (routeNameEdit != null)
        {
            saveLocalRoute();
        }
    }

    /**
     * Connects to the chosen RTK device and registers the GPS and base-station listeners; the
     * base-station result shows as a centred message.
     */
    @Override
    public void onDeviceSelected(BluetoothDevice device)
    {
        generalBluetooth.connectBT(device);
        generalBluetooth.setOnGpsConnectedListener(gpsListener);
        generalBluetooth.setOnSetStationListener(new OnSetStationListener()
        {
            @Override
            public void OnSetStation(boolean success)
            {
                int message;
                if (success)
                {
                    message = R.string.base_station_success;
                }
                else
                {
                    message = R.string.base_station_failure;
                }
                ToastUtils2.showCenteredToast(FlightCheckActivity.this, getString(message));
            }
        });
    }

    /**
     * Lets Google Play services resolve the failure with request code 0; if its intent cannot
     * start, the helper reconnects. Without a resolution, the error code goes to onConnectionLost.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result)
    {
        if (result.hasResolution())
        {
            try
            {
                result.startResolutionForResult(this, 0);
            }
            catch (IntentSender.SendIntentException e)
            {
                if (locationHelper != null)
                {
                    locationHelper.connect();
                }
            }
        }
        else
        {
            onConnectionLost(result.getErrorCode());
        }
    }

    @Override
    public void onConnectionLost(int result)
    {

    }

    /**
     * The upload finished: the route is locked from editing, the wait and timeout end, the route
     * counts as sent, and heartbeat syncing resumes.
     */
    @Override
    public void onEndWaypointEvent(WaypointManager.WaypointEvent_Type event_type)
    {
        ActionFlags.routeEditable = false;
        resetMissionState();
        dismissLoading();
        showMissionSent();
        ActionFlags.syncEnabled = true;
    }

    @Override
    public void onMapLoaded()
    {


    }

    @Override
    public void onClientConnected()
    {

    }

    @Override
    public void onMissionIndex(int result)
    {
        // The wait started by startSendTimer is closed here as well as by dismissLoading.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        dismissLoading();
        cancelTimeout();
        int allCount = ActionFlags.totalWaypoints;
        // Maps the index the vehicle reports back onto the planned route. With totalWaypoints
        // 100, result 40 and sentOffset 0, idx is 100 - 40 + 1 = 61, so the route is trimmed to
        // resume from node 61. When idx is 100 or more, or below 1, nothing is resumed.
        int idx = (int) (allCount - (result - sentOffset) + 1.0);
        if (idx >= 1 && idx < allCount)
        {
            resumeRouteFrom(idx, allCount);
        }
    }

    /**
     * Only a timeout is handled: a message, the wait ended and pointState cleared.
     */
    @Override
    public void onWaypointEvent(WaypointManager.WaypointEvent_Type event_type, int paramInt1, int paramInt2)
    {
        if (event_type == WaypointManager.WaypointEvent_Type.WP_TIMED_OUT)
        {
            Toast.makeText(FlightCheckActivity.this, getString(R.string.timeout), Toast.LENGTH_SHORT).show();
            dismissLoading();
            resetMissionState();
        }
    }

    @Override
    public void onBeginWaypointEvent(WaypointManager.WaypointEvent_Type event_type)
    {

    }

    /**
     * Transfer progress is shown as the loading text.
     */
    @Override
    public void onTransferIndex(final int result)
    {
        showLoading("" + result, false);
    }

    @Override
    public boolean isResolvingError()
    {

        return false;
    }

    /**
     * Base station up or down: up sets the connected state directly, while down goes through
     * uiHandler message 1.
     */
    private class GpsConnectedListener implements OnGpsConnectedListener
    {

        @Override
        public void OnGpsConnected(boolean flag)
        {
            if (flag)
            {
                ActionFlags.rtkConnected = true;
                caliText.setText(getString(R.string.base_station_connect));
                caliText.setTextColor(ContextCompat.getColor(FlightCheckActivity.this, R.color.green));
                titleLayout.setBackground(ContextCompat.getDrawable(FlightCheckActivity.this, R.drawable.top_green));
                bluetoothButton.setImageLevel(1);
                signalIcon2.setImageLevel(1);
            }
            else
            {
                uiHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Each Bluetooth status sets the status text, colour and icons; only Connected sets the
     * connected flags.
     */
    private class ConnectStatusListener implements OnConnectStatusListener
    {

        @Override
        public void OnConnectStatus(BtConnectStatus status)
        {
            switch (status)
            {
                case Connected:
                    caliText.setText(getString(R.string.base_station_connect));
                    ActionFlags.baseStationConnected = true;
                    caliText.setTextColor(ContextCompat.getColor(FlightCheckActivity.this, R.color.green));
                    titleLayout.setBackground(ContextCompat.getDrawable(FlightCheckActivity.this, R.drawable.top_green));
                    bluetoothButton.setImageLevel(1);
                    signalIcon2.setImageLevel(1);
                    ActionFlags.bluetoothConnected = true;
                    break;
                case Disconnected:
                    caliText.setText(getString(R.string.base_station_no_disconnect));
                    caliText.setTextColor(ContextCompat.getColor(FlightCheckActivity.this, R.color.red));
                    titleLayout.setBackground(ContextCompat.getDrawable(FlightCheckActivity.this, R.drawable.top_red));
                    bluetoothButton.setImageLevel(0);
                    signalIcon2.setImageLevel(0);
                    break;
                case ReConnecting:
                    caliText.setText(getString(R.string.base_station_reconnection));
                    caliText.setTextColor(ContextCompat.getColor(FlightCheckActivity.this, R.color.red));
                    titleLayout.setBackground(ContextCompat.getDrawable(FlightCheckActivity.this, R.drawable.top_red));
                    bluetoothButton.setImageLevel(0);
                    signalIcon2.setImageLevel(0);
                    break;
                case ReConnectSuc:
                    caliText.setText(getString(R.string.base_station_reconnection_success));
                    caliText.setTextColor(ContextCompat.getColor(FlightCheckActivity.this, R.color.green));
                    titleLayout.setBackground(ContextCompat.getDrawable(FlightCheckActivity.this, R.drawable.top_green));
                    bluetoothButton.setImageLevel(1);
                    signalIcon2.setImageLevel(1);
                    break;
                default:
                    break;
            }
        }
    }

    private class GgaReceiveListener implements OnGetGGAListener
    {
        @Override
        public void onGetNew(Object object)
        {
            GGAData data = (GGAData) object;
            ActionFlags.ggaReceived = true;
            // Only quality factor 4 updates the stored RTK position and marker. Any GGA sentence
            // still sets ggaReceived, even one without that fix.
            if (data.getQualityFactor() == 4)
            {
                // The hemisphere fields give the sign, negative for S and W.
                double rtkLat = ("S".equals(data.getLatitudeStr()) ? -1 : 1) * convertNmeaToDegrees(data.getCoordB());
                double rtkLon = ("W".equals(data.getLongitudeStr()) ? -1 : 1) * convertNmeaToDegrees(data.getCoordL());
                // The session keeps the fix in the vehicle frame, as uiHandler and tvGetPoint
                // expect; the marker uses map coordinates.
                session.setRtkLatitude(rtkLat);
                session.setRtkLongitude(rtkLon);
                double[] d = CoordinateConverter2.wgsToGcj(rtkLat, rtkLon);
                LatLng ll = new LatLng(d[0], d[1]);

                if (rtkMarker == null)
                {
                    rtkMarker = addIconMarker(ll, R.drawable.point_25, true);
                }
                else
                {
                    rtkMarker.setPosition(ll);
                }

            }

        }
    }

    /**
     * Registers this activity for drone events and asks the link for its connection state and a
     * mission update, then wires the buttons. The guide button resets planning and toggles the
     * route panel.
     */
    private void setupListeners()
    {

        drone.events.addDroneListener(this);
        drone.mavClient.notifyConnectionState();
        drone.events.notifyDroneEvent(DroneInterfaces.DroneEventsType.MISSION_UPDATE);


        moreButton.setOnClickListener(this);
        flyDataButton.setOnClickListener(this);
        wifiButton.setOnClickListener(this);
        connectLayout.setOnLongClickListener(this);

        positionButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        launchButton.setOnClickListener(this);
        landButton.setOnClickListener(this);
        hangButton.setOnClickListener(this);
        // Resets planning: assist modes, flags, boundary, obstacles, markers and labels, and the
        // no-fly zone unless one is saved. ActionFlags.firstRouteBuild is set, so the next plan
        // reads the new boundary into workPoints.
        guideButton.setOnClickListener(new DebouncedClickListener()
        {
            @Override
            protected void onDebouncedClick(View v)
            {
                ActionFlags.returnAssistMode = false;
                ActionFlags.resumeAssistMode = false;
                rangeSeekBar.setVisibility(View.GONE);
                obstacleAreas.clear();
                blockNameEdit = null;
                routeNameEdit = null;
                MapRouteHelper.clearAll();
                selectedVertexIndex = 0;
                startPointIndex = 0;
                startLineIndex = 0;
                // A saved zone ("no" means none) survives the reset, both its corners and its
                // outline.
                if (PrefsHelper.getNoFly(FlightCheckActivity.this).equals("no"))
                {
                    MapRouteHelper.clearOffsetOverlays();
                    noFlyZone.clear();
                    MapRouteHelper.clearNumberMarkers();
                }
                ActionFlags.syncEnabled = true;
                ActionFlags.routeEditable = false;
                ActionFlags.firstRouteBuild = true;
                ActionFlags.addingNoFly = false;
                workPoints.clear();
                session.setMissionIndex(-1);
                // Every marker in clearedMarkers is removed from the map.
                for (Marker marker : clearedMarkers)
                {
                    marker.remove();
                }
                ActionFlags.phonePointMode = false;
                ActionFlags.rtkPointMode = false;
                ActionFlags.dronePointMode = false;

                roadLengthText.setText("L:");

                areaText.setText(getString(R.string.area_main));

                roadTimeText.setText("T:N/A");
                markerNumber = 0;
                obstacleArea = 0;

                ActionFlags.addingObstacles = false;
                ActionFlags.addingBoundary = false;
                currentObstacle = null;
                if (obstacles.size() > 0)
                {
                    obstacles.clear();
                }
                if (currentObstacle != null)
                {
                    currentObstacle.clear();
                }
                routePoints.clear();
                clearMapOverlays();

                // Showing the panel loads the online blocks when online and sorts the local routes
                // by distance from lastLocation, then builds the tabs; the online tab appears only
                // when app.isOnline().
                if (!ActionFlags.routePanelShown)
                {

                    if (isOnline())
                    {

                        String account = PrefsHelper.getUserName(FlightCheckActivity.this);
                        presenter.loadFieldBlocks(lastLocation, account);
                    }
                    presenter.sortPointLinesByDistance(lastLocation);
                    ActionFlags.routePanelShown = true;
                    routePanel.setVisibility(View.VISIBLE);
                    routePanel.animate().setDuration(300).translationX(0);
                    View viewRoute = LayoutInflater.from(FlightCheckActivity.this).inflate(R.layout.fragment_view_block, null);

                    routePanel.removeAllViews();
                    routePanel.addView(viewRoute);

                    TextView tvCreateBlock = (TextView) findIn(R.id.tvCreateBlock, viewRoute);
                    TextView tvEditBlock = (TextView) findIn(R.id.tvEditBlock, viewRoute);
                    tvCreateBlock.setOnClickListener(FlightCheckActivity.this);
                    tvEditBlock.setOnClickListener(FlightCheckActivity.this);
                    final FrameLayout frameLayout = (FrameLayout) findIn(R.id.fragment, viewRoute);
                    TabLayout tabLayout = (TabLayout) findIn(R.id.tabLayout, viewRoute);
                    tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.local)));
                    if (app.isOnline())
                    {
                        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.online)));
                    }
                    //初始化
                    setupRouteList(frameLayout);
                    // Each tab change stores its position in tabIndex and rebuilds the list for
                    // it.
                    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
                    {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab)
                        {
                            tabIndex = tab.getPosition();
                            setupRouteList(frameLayout);
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab)
                        {
                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab)
                        {
                        }
                    });

                }
                else
                {
                    // Slides the panel out by 1000 px rather than hiding it, and resets to the
                    // local tab.
                    routePanel.animate().setDuration(300).translationX(1000);

                    ActionFlags.routePanelShown = false;
                    tabIndex = 0;
                }
            }
        });
        settingText.setOnClickListener(this);
    }

    /**
     * Setup order: presenter and map request first, then location helpers, session and broadcast
     * receiver, the drone's waypoint listeners, and the views before the listeners that use them.
     * The guide layer shows only on the first run, recorded under "isFirstRun" in the "share"
     * preferences. The status timer and spoken reports start here and stop in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight);
        presenter = new PointLinePresenter(this, this);
        ((MapFragment) getFragmentManager().findFragmentById(R.id.googlemap)).getMapAsync(this);

        locationHelper = new LocationHelper(this, new Handler(), locationApis);

        locationHelper.setListener(this);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        session = AppSession.getInstance();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        actionReceiver = new FlightActionReceiver();
        // Registered here and unregistered in onDestroy, so broadcasts arrive for the whole life
        // of the activity, including while it is stopped.
        registerReceiver(actionReceiver, BaseActivity.intentFilter);
        missionHolder = app.droneTracker;

        followController = new org.britevel.core.api.DroneApi(drone, 1);
        // Transfer events and the vehicle's replies come back to this activity.
        drone.waypointManager.setWaypointManagerListener(this);
        drone.waypointManager.setReplyListener(this);

        findViews();
        setupListeners();
        SharedPreferences sp = getSharedPreferences("share", MODE_PRIVATE);
        boolean isFirst = sp.getBoolean("isFirstRun", true);
        SharedPreferences.Editor Edit = sp.edit();
        if (isFirst)
        {
            guideLayer.setVisibility(View.VISIBLE);

            Edit.putBoolean("isFirstRun", false);

            Edit.apply();
        }
        else
        {
            guideLayer.setVisibility(View.GONE);
        }

        startTimer();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        startRefreshLoop();

        // Offline, the local list is sorted at once; lastLocation is still null at this point.
        if (!isOnline())
        {
            presenter.sortPointLinesByDistance(lastLocation);
        }

        AppInitializer.init();

    }

    /**
     * Removes every tracked marker and fill and draws the obstacle outlines again. The RTK marker
     * was one of workMarkers, so its reference is cleared for the next fix to recreate it. Drawing
     * stops at the first obstacle with no points.
     */
    private void redrawObstacles()
    {

        for (Marker marker : pointMarkers)
        {
            marker.remove();
        }

        for (Marker marker : workMarkers)
        {
            marker.remove();
        }
        for (Marker marker : allMarkers)
        {
            marker.remove();
        }
        pointMarkers.clear();
        allMarkers.clear();
        workMarkers.clear();
        rtkMarker = null;

        MapRouteHelper.clearFillAndLines();
        for (int i = 0; i < obstacles.size(); i++)
        {
            if (obstacles.get(i).size() == 0)
            {
                return;
            }
            obstaclePolyline = MapRouteHelper.addPolygonOverlay(map, obstacles.get(i));
        }

    }

    /**
     * The same clearing as redrawObstacles, without redrawing the obstacles.
     */
    private void clearMapOverlays()
    {
        MapRouteHelper.clearFillAndLines();
        for (Marker marker : pointMarkers)
        {
            marker.remove();
        }
        for (Marker marker : workMarkers)
        {
            marker.remove();
        }
        for (Marker marker : allMarkers)
        {
            marker.remove();
        }
        pointMarkers.clear();
        allMarkers.clear();
        workMarkers.clear();
        rtkMarker = null;
    }

    /**
     * Forgets the markers that map.clear() removed, so later updates create them again; home and
     * the phone's marker come back at once.
     */
    private void forgetClearedMarkers()
    {
        planeMarker = null;
        misPointMarker = null;
        abPointMarker = null;
        assistMarker1 = null;
        assistMarker2 = null;
        assistPolyline1 = null;
        assistPolyline2 = null;
        assistPoints1.clear();
        assistPoints2.clear();
        // Home and phone markers are recreated from the last known positions instead of waiting
        // for the next report.
        homeMarker = homeLatLng == null ? null : addIconMarker(homeLatLng, R.drawable.home, false);
        myMarker = lastLocation == null ? null : addIconMarker(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), R.drawable.my, false);
    }

    /**
     * Lays the view out at its natural size, reads its drawing cache and copies it; any failure
     * returns null.
     */
    public Bitmap captureViewBitmap(View view)
    {
        Bitmap bitmap = null;
        try
        {
            disableTextWrap(view);
            view.destroyDrawingCache();
            // UNSPECIFIED lets the view pick its own width and height.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);

            view.measure(w, h);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

            Bitmap cache = view.getDrawingCache();
            if (cache != null)
            {
                bitmap = cache.copy(Bitmap.Config.ARGB_8888, false);
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();

            return null;
        }

        return bitmap;
    }

    /**
     * Walks the view tree and calls setHorizontallyScrolling(false) on each TextView.
     */
    private static void disableTextWrap(View v)
    {
        if (v instanceof ViewGroup)
        {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++)
            {
                View child = vg.getChildAt(i);
                disableTextWrap(child);
            }
        }
        else if (v instanceof TextView)
        {
            ((TextView) v).setHorizontallyScrolling(false);
        }
    }


    /**
     * Builds the mission from routeNodes on BaseActivity.workerHandler, then asks the vehicle for
     * its current mission; the reply comes to onMissionReceived, which compares or sends. The wait
     * shows meanwhile, and heartbeat syncing stops until the transfer ends.
     */
    private void readRoutePoints()
    {

        BaseActivity.workerHandler.post(new Runnable()
        {
            @Override
            public void run()
            {

                missionItems.clear();
                org.britevel.core.helpers.units.Altitude alt = new org.britevel.core.helpers.units.Altitude(0.0);
                Log.d("hhh", "name=" + Thread.currentThread().getName());

                for (Node node : routeNodes)
                {
                    // node.enabled becomes 1 or 0 in the waypoint.
                    int enabled = node.enabled ? 1 : 0;
                    // Mercator back to map coordinates, then to the vehicle's frame, at altitude
                    // 0.
                    double[] wgs = CoordinateConverter2.gcjToWgs(MercatorProjection.mercatorYToLatitude(node.location.y),
                            MercatorProjection.mercatorXToLongitude(node.location.x));
                    org.britevel.core.mission.waypoints.Waypoint waypoint = new org.britevel.core.mission.waypoints.Waypoint(missionHolder.getMission(),
                            new org.britevel.core.helpers.coordinates.Coord3D(LatLngConverter.toCoord2D(new LatLng(wgs[0], wgs[1])), alt), enabled);
                    missionItems.add(waypoint);
                }

                drone.waypointManager.readMission();
            }
        });
        showLoading(getString(R.string.reading), false);
        ActionFlags.syncEnabled = false;
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {

            // Renames the row picked in the swipe menu. Locally the new name must not exist
            // already; online the block is sent again with all its stored fields and the new name.
            case R.id.btnSave:
            {
                String name = nameEdit.getText().toString();
                if (FlightDisplayUtils.isEmptyString(name))
                {
                    Toast.makeText(FlightCheckActivity.this, getString(R.string.name), Toast.LENGTH_LONG).show();
                    return;
                }
                if (tabIndex == 0)
                {
                    currentRoute.setTime(name);
                    if (presenter.hasPointLine(name))
                    {
                        ToastUtils.showToast(FlightCheckActivity.this, getString(R.string.block_name_exist));
                        return;
                    }
                    presenter.updatePointLine(currentRoute);
                }
                else
                {
                    currentBlock.setName(name);
                    presenter.uploadFieldBlock(currentBlock.getBlockid(), name, currentBlock.getArea(), currentBlock.getSpacing(), currentBlock.getAngle(),
                            currentBlock.getWorkmargins(), currentBlock.getBarriermargins(), currentBlock.getWorkarea(), currentBlock.getObstaclearea(),
                            currentBlock.getStartblock(), currentBlock.getCountry(), currentBlock.getProvince(), currentBlock.getCity(),
                            currentBlock.getDistric(), currentBlock.getStreet(), currentBlock.getPhone(), currentBlock.getRemain());
                }
                editDialog.dismiss();
                break;
            }
            // The new-block dialog: all three fields are required and the contact must be a phone
            // number, then the drawing tools open. The fields stay referenced for uploadRoute.
            case R.id.btn_upload:
            {
                String name = blockNameEdit.getText().toString();
                String remark = remarkEdit.getText().toString();
                String contacts = contactEdit.getText().toString();
                if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(remark) && !StringUtils.isEmpty(contacts))
                {
                    if (!AccountValidator.isPhoneNumber(contacts))
                    {
                        ToastUtils.showToast(FlightCheckActivity.this, getString(R.string.block_mobile_error));
                        return;
                    }
                    refreshRoute();
                    uploadDialog.dismiss();
                }
                else
                {
                    ToastUtils.showToast(FlightCheckActivity.this, getString(R.string.rtk_sn));
                }
                break;
            }

            // Split: the range bar spans node indexes 0 to size - 1 when the plan has more than
            // three nodes. Values are rounded by DecimalFormat "0": 2.4 and 7.6 give 2 and 8, so
            // nodes 2 to 8 stay. Equal ends are ignored, and the upper end is clamped to the last
            // node.
            case R.id.tvSplitRoute:
            {
                // Editing is switched off, so marker taps no longer move the start.
                ActionFlags.routeEditable = false;
                rangeSeekBar.setVisibility(View.VISIBLE);
                splitButton.setBackgroundColor(ContextCompat.getColor(this, R.color.my_blue));
                if (allRouteNodes.size() > 3)
                {
                    rangeSeekBar.setRange(0, allRouteNodes.size() - 1);
                    rangeSeekBar.invalidate();
                    rangeSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener()
                    {
                        @Override
                        public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser)
                        {

                            DecimalFormat df = new DecimalFormat("0");
                            String min_value = df.format(min);
                            String max_value = df.format(max);
                            if (!min_value.equals(max_value))
                            {
                                int index = Integer.parseInt(min_value);
                                int index2 = Integer.parseInt(max_value);
                                if (index2 >= allRouteNodes.size() - 1)
                                {
                                    index2 = allRouteNodes.size() - 1;
                                }

                                updateSplitRange(index, index2);
                                startText.setText(getString(R.string.start) + min_value);
                                endText.setText(getString(R.string.end) + max_value);
                                Log.d("hhh", "min=" + index + ",max=" + index2 + ",aa=" + routeLatLngs.size());
                            }
                        }
                    });
                }
                break;
            }
            // Resume from the mission point: the full route is planned again, then MIS_PREV_INDEX
            // is read; its reply goes to onMissionIndex, which trims the route to start at the
            // marker. Without the marker there is only a message.
            case R.id.tvTranferOK:
            {
                if (misPointMarker != null)
                {
                    transferOkButton.setBackgroundColor(ContextCompat.getColor(this, R.color.my_blue));
                    splitButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
                    rangeSeekBar.setVisibility(View.GONE);
                    planRoute();
                    pointState = EPointStates.PRE_INDEX;
                    drone.parameters.readParameter("MIS_PREV_INDEX");
                    processPointState();

                    startSendTimer();
                }
                else
                {
                    ToastUtils.showToast(FlightCheckActivity.this, getString(R.string.notice_no_point));
                }

                break;
            }


            case R.id.tvSendRouteTask:
            {
                //发送规划好的点
                if (drone.mavClient.isConnected())
                {

                    // Routes of more than 719 nodes are refused.
                    if (routeNodes.size() > 719)
                    {
                        Toast.makeText(FlightCheckActivity.this, getString(R.string.sss), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    rangeSeekBar.setVisibility(View.GONE);
                    missionItems.clear();
                    ActionFlags.missionSent = false;
                    // ABPOINT_DIS is read first; its reply leads to "jiyi_send_point" and
                    // readRoutePoints, all under the 5 s timeout.
                    fixedSpacing = 0.0;
                    drone.parameters.readParameter("ABPOINT_DIS");

                    pointState = EPointStates.AB_DIS;
                    startSendTimer();

                    processPointState();
                }
                else
                {
                    Toast.makeText(FlightCheckActivity.this, getString(R.string.flight), Toast.LENGTH_LONG).show();
                }
                break;
            }
            // Continue: in mode 5 or 16 while in flight state 4, it opens ExcuteRouteActivity when
            // a resume assist line exists and ExcuteActivity otherwise; mode 3 switches to loiter;
            // any other mode shows a warning.
            case R.id.tvContinue:
            {
                resetHelpButtons();
                continueButton.setBackgroundColor(ContextCompat.getColor(FlightCheckActivity.this, R.color.my_blue));

                int currentMode = session.getMode();

                if (currentMode == 3 || currentMode == 5 || currentMode == 16)
                {
                    if (currentMode == 5 || currentMode == 16)
                    {
                        if (session.getFlightState() == 4)
                        {
                            if (assistPoints2.size() > 0)
                            {
                                Intent intent = new Intent(FlightCheckActivity.this, ExcuteRouteActivity.class);
                                startActivity(intent);
                            }
                            else
                            {
                                Intent intent = new Intent(FlightCheckActivity.this, ExcuteActivity.class);
                                startActivity(intent);
                            }
                        }
                        else
                        {
                            Toast.makeText(this, getString(R.string.launch), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        DroneCommands.sendSetMode(drone, ApmModes.ROTOR_LOITER);
                    }
                }
                else
                {
                    Toast.makeText(this, getString(R.string.warn), Toast.LENGTH_SHORT).show();
                }

                break;
            }
            // Clears boundary, obstacles and the whole map. map.clear() removes every marker and
            // shape, so forgetClearedMarkers drops the stale references and puts the home and
            // phone markers back.
            case R.id.tvClear:
            {

                modeHintText.setVisibility(View.GONE);
                normalPointsButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
                obstaclePointsButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
                makePointButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
                clearButton.setBackgroundColor(ContextCompat.getColor(this, R.color.my_blue));
                undoButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
                markerNumber = 0;
                obstacleArea = 0;
                obstaclePointsButton.setText(getString(R.string.add_obstacles));
                ActionFlags.addingObstacles = false;
                ActionFlags.addingBoundary = false;
                currentObstacle = null;
                if (obstacles.size() > 0)
                {
                    obstacles.clear();
                }
                if (currentObstacle != null)
                {
                    currentObstacle.clear();
                }
                pointMarkers.clear();
                map.clear();
                routePoints.clear();
                clearMapOverlays();
                forgetClearedMarkers();
                break;
            }
            // Removes both assist lines and markers and leaves both assist modes.
            case R.id.tvClearHelp:
            {

                resetHelpButtons();
                ActionFlags.resumeAssistMode = false;
                ActionFlags.returnAssistMode = false;

                if (assistPolyline1 != null)
                {
                    assistPolyline1.remove();
                    assistPolyline1 = null;
                    assistPoints1.clear();
                }
                if (assistMarker1 != null)
                {
                    assistMarker1.remove();
                    assistMarker1 = null;
                }
                if (assistPolyline2 != null)
                {
                    assistPolyline2.remove();
                    assistPolyline2 = null;
                    assistPoints2.clear();
                }
                if (assistMarker2 != null)
                {
                    assistMarker2.remove();
                    assistMarker2 = null;
                }

                helpDialog.dismiss();
                break;
            }
            case R.id.tvSendRoutes:
            {
                showSendRoutesDialog();
                break;
            }
            case R.id.bt_more:
            {
                showHelpDialog();
                break;
            }
            case R.id.tvCreateBlock:
            {
                createBlock();
                break;
            }

            // Adds a point from the chosen source instead of a map tap. Phone positions in
            // lastLocation are already in map coordinates; drone and RTK positions come from the
            // session in the vehicle frame and are converted. A latitude or longitude of exactly 0
            // or NaN is refused, and RTK also needs GGA data.
            case R.id.tvGetPoint:
            {

                LatLng latLng;
                if (ActionFlags.phonePointMode)
                {
                    // Phone mode needs at least one location update first.
                    if (lastLocation == null)
                    {
                        Toast.makeText(FlightCheckActivity.this, getString(R.string.dotw), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                }
                else if (ActionFlags.dronePointMode)
                {
                    double[] doubles = CoordinateConverter2.wgsToGcj(session.getLatitude(), session.getLongitude());
                    latLng = new LatLng(doubles[0], doubles[1]);
                    if (latLng.latitude == 0.00 || latLng.longitude == 0.00 || Double.isNaN(latLng.latitude) || Double.isNaN(latLng.longitude))
                    {
                        Toast.makeText(FlightCheckActivity.this, getString(R.string.dotw), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                else
                {
                    double[] doubles = CoordinateConverter2.wgsToGcj(session.getRtkLatitude(), session.getRtkLongitude());
                    latLng = new LatLng(doubles[0], doubles[1]);
                    if (latLng.latitude == 0.00 || latLng.longitude == 0.00 || !ActionFlags.ggaReceived || Double.isNaN(latLng.latitude) || Double.isNaN(latLng.longitude))
                    {
                        Toast.makeText(FlightCheckActivity.this, getString(R.string.dotw), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Points from RTK, phone or base station follow the same no-fly, duplicate,
                // boundary and obstacle rules as map taps in onMapClick(LatLng).
                if (ActionFlags.addingNoFly)
                {

                    // No-fly corners: while the fourth is being added, the button switches to save
                    // and drawing stops. On the fourth, the outline order replaces noFlyZone, and
                    // noFlyPoints keeps the first four in the order added.
                    if (noFlyZone.size() == 0)
                    {
                        if (noFlyButton != null)
                        {
                            noFlyButton.setText(getString(R.string.add_no_fly));
                        }
                    }
                    else if (noFlyZone.size() == 3)
                    {
                        ActionFlags.addingNoFly = false;
                        if (noFlyButton != null)
                        {
                            noFlyButton.setText(getString(R.string.save_no_fly));
                        }
                    }
                    MapRouteHelper.addNumberMarker(latLng, map, this);

                    noFlyZone.add(latLng);

                    if (noFlyPoints.size() < 4)
                    {
                        noFlyPoints.add(latLng);

                    }

                    int size = noFlyZone.size();
                    if (size == 4)
                    {
                        ArrayList<LatLng> CC = MapRouteHelper.drawConvexHullOutline(map, size, noFlyZone);
                        MapRouteHelper.clearNumberMarkers();
                        noFlyZone.clear();
                        noFlyZone.addAll(CC);
                    }
                }

                // A point within 0.1 of the last accepted one is refused; lastPoint is shared by
                // boundary and obstacle points.
                if (lastPoint != null)
                {
                    if (SphericalGeometry.distanceBetween(lastPoint, latLng) <= 0.1)
                    {
                        Toast.makeText(FlightCheckActivity.this, getString(R.string.same_point), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                lastPoint = latLng;

                if (ActionFlags.addingBoundary)
                {

                    Marker marker;
                    // The fill is drawn from the third point on, and each new point replaces it.
                    if (routePoints.size() >= 2)
                    {
                        if (routePolygonPolyline != null)
                        {
                            routePolygonPolyline.remove();
                        }
                        marker = addNumberedMarker(latLng, false);
                        routePoints.add(latLng);
                        routePolygonPolyline = MapRouteHelper.addFillPolygon(map, routePoints);
                    }
                    else
                    {
                        marker = addNumberedMarker(latLng, false);
                        routePoints.add(latLng);
                    }
                    pointMarkers.add(marker);
                }

                if (ActionFlags.addingObstacles)
                {

                    ActionFlags.addingBoundary = false;

                    if (currentObstacle != null)
                    {
                        Marker marker;
                        // The outline is drawn from the third point on, after this obstacle's
                        // earlier outlines are removed.
                        if (currentObstacle.size() >= 2)
                        {
                            marker = addNumberedMarker(latLng, true);
                            currentObstacle.add(latLng);
                            for (Polygon polyline : obstaclePolylines)
                            {

                                polyline.remove();
                            }
                            obstaclePolyline = MapRouteHelper.addPolygonOverlay(map, currentObstacle);
                            obstaclePolylines.add(obstaclePolyline);
                        }
                        else
                        {
                            marker = addNumberedMarker(latLng, true);
                            currentObstacle.add(latLng);
                        }

                        obstacleMarkers.add(marker);
                    }
                }
                // The label here uses the drawn obstacles, not the rectangles planRoute grows from
                // them.
                obstacleArea = 0;
                double routeLength = SphericalGeometry.area(routePoints);
                for (int i = 0; i < obstacles.size(); i++)
                {
                    obstacleArea = (int) (obstacleArea + SphericalGeometry.area(obstacles.get(i)));
                }
                workArea = routeLength - obstacleArea;
                MapRouteHelper.showDistanceLabels(map, this, routePoints, workArea);
                break;
            }
            // Plans from the drawn boundary: it needs at least one point, plans only with three or
            // more points and a working area up to 9.99E06, and first shows the planning panel
            // through setupRegionListener.
            case R.id.tvMakePoint:
            {

                if (routePoints.size() == 0)
                {
                    return;
                }

                if (ActionFlags.rtkPointMode)
                {
                    ActionFlags.rtkPointMode = false;
                }
                ActionFlags.routeEditable = true;
                resetRouteButtons();
                makePointButton.setBackgroundColor(ContextCompat.getColor(this, R.color.my_blue));
                if (routePoints.size() > 2)
                {
                    if (workArea > 9.99E06)
                    {
                        Toast.makeText(FlightCheckActivity.this, getString(R.string.area), Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        setupRegionListener();
                        planRoute();
                    }
                }

                break;
            }

            // Undo removes the last point of the obstacle or boundary being drawn, with its
            // marker, and redraws the polygon only while three or more points remain.
            case R.id.tvUndo:
            {
                modeHintText.setVisibility(View.GONE);
                resetRouteButtons();
                undoButton.setBackgroundColor(ContextCompat.getColor(this, R.color.my_blue));

                if (ActionFlags.addingObstacles)
                {
                    if (currentObstacle.size() > 0)
                    {
                        currentObstacle.remove(currentObstacle.size() - 1);
                        obstacleMarkers.get(obstacleMarkers.size() - 1).remove();
                        obstacleMarkers.remove(obstacleMarkers.size() - 1);
                        markerNumber = markerNumber - 1;
                        if (obstaclePolyline != null)
                        {
                            obstaclePolyline.remove();
                        }
                        if (currentObstacle.size() >= 3)
                        {
                            obstaclePolyline = MapRouteHelper.addPolygonOverlay(map, currentObstacle);
                            obstaclePolylines.add(obstaclePolyline);
                        }
                    }
                }

                if (ActionFlags.addingBoundary)
                {

                    if (routePoints.size() > 0)
                    {
                        routePoints.remove(routePoints.size() - 1);
                        pointMarkers.get(pointMarkers.size() - 1).remove();
                        pointMarkers.remove(pointMarkers.size() - 1);
                        markerNumber = markerNumber - 1;
                        if (routePolygonPolyline != null)
                        {
                            routePolygonPolyline.remove();
                        }
                        if (routePoints.size() >= 3)
                        {
                            routePolygonPolyline = MapRouteHelper.addFillPolygon(map, routePoints);

                        }
                    }
                }
                MapRouteHelper.showDistanceLabels(map, this, routePoints, workArea);
                break;
            }
            // Boundary mode: boundary vertices become draggable, obstacle vertices fixed, and
            // numbering restarts.
            case R.id.tvNormalPoints:
            {

                if (ActionFlags.rtkPointMode || ActionFlags.phonePointMode || ActionFlags.dronePointMode)
                {
                    modeHintText.setVisibility(View.VISIBLE);
                    modeHintText.setText(getString(R.string.common));
                }


                if (pointMarkers.size() > 0)
                {
                    for (Marker marker : pointMarkers)
                    {
                        marker.setDraggable(true);
                    }
                }
                if (obstacleMarkers != null)
                {
                    for (Marker marker : obstacleMarkers)
                    {
                        marker.setDraggable(false);
                    }
                }

                markerNumber = 0;
                ActionFlags.addingBoundary = true;
                ActionFlags.addingObstacles = false;
                ActionFlags.addingNoFly = false;
                resetRouteButtons();
                normalPointsButton.setBackgroundColor(ContextCompat.getColor(this, R.color.my_blue));

                break;
            }

            // Starts a new obstacle. The label shows its number, which is 3 when two obstacles are
            // already drawn, and the new list joins obstacles before any point as currentObstacle.
            case R.id.tvObstaclePoints:
            {

                if (ActionFlags.rtkPointMode || ActionFlags.phonePointMode || ActionFlags.dronePointMode)
                {
                    modeHintText.setVisibility(View.VISIBLE);
                    modeHintText.setText(getString(R.string.obstacles));
                }

                resetRouteButtons();
                obstaclePointsButton.setBackgroundColor(ContextCompat.getColor(this, R.color.my_blue));
                markerNumber = 0;
                obstaclePolylines.clear();

                ActionFlags.addingObstacles = true;
                ActionFlags.addingBoundary = false;

                ActionFlags.addingNoFly = false;
                for (Marker marker : pointMarkers)
                {
                    marker.setDraggable(false);
                }
                if (obstacleMarkers != null)
                {
                    for (Marker marker : obstacleMarkers)
                    {
                        marker.setDraggable(false);
                    }
                }
                obstaclePointsButton.setText(getString(R.string.add_obstacles) + (obstacles.size() + 1));
                if (ActionFlags.addingObstacles)
                {
                    currentObstacle = new ArrayList<>();
                    obstacleMarkers = new ArrayList<>();
                    if (currentObstacle.size() >= 0)
                    {
                        obstacles.add(currentObstacle);
                    }
                }
                break;
            }

            // Sends the planned route through readRoutePoints.
            case R.id.tvBlockTask:
            {

                readRoutePoints();
                sendRouteDialog.dismiss();
                break;
            }

            // Sends the boundary as an edge mission that starts at selectedVertexIndex and wraps
            // round: five vertices from index 2 give 2, 3, 4, 0, 1 and 2 again to close. It reads
            // routePoints, which after planning holds the offset boundary.
            case R.id.tvEdgeTask:
            {

                BaseActivity.workerHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        edgePoints.clear();
                        missionItems.clear();
                        for (int i = selectedVertexIndex; i < routePoints.size(); i++)
                        {
                            edgePoints.add(routePoints.get(i));
                        }
                        for (int i = 0; i < selectedVertexIndex; i++)
                        {
                            edgePoints.add(routePoints.get(i));
                        }
                        edgePoints.add(edgePoints.get(0));

                        org.britevel.core.helpers.units.Altitude alt2 = new org.britevel.core.helpers.units.Altitude(0.0);
                        org.britevel.core.mission.waypoints.Waypoint e;
                        for (int i = 0; i < edgePoints.size(); i++)
                        {
                            double[] wgs = CoordinateConverter2.gcjToWgs(edgePoints.get(i).latitude, edgePoints.get(i).longitude);
                            e = new org.britevel.core.mission.waypoints.Waypoint(missionHolder.getMission(), new org.britevel.core.helpers.coordinates.Coord3D(LatLngConverter.toCoord2D(new LatLng(
                                    wgs[0],
                                    wgs[1])), alt2), 0.0f);
                            missionItems.add(e);
                        }
                        drone.waypointManager.readMission();
                    }
                });
                showLoading(getString(R.string.reading), false);
                ActionFlags.syncEnabled = false;
                sendRouteDialog.dismiss();
                break;
            }

            case R.id.tvYes:
            {
                // the vehicle's other route is replaced, as when it holds none
                confirmDialog.dismiss();
                // The vehicle's missions are cleared and the planned one sent, as when it holds
                // none.
                DroneCommands.sendClearMissions(drone);
                missionHolder.sendMission(missionItems);
                break;
            }
            case R.id.tvNo:
            {
                confirmDialog.dismiss();
                break;
            }

            // Opens the marked route for planning. Local routes must have num 2, as saveLocalRoute
            // writes; the other values only show a message. The saved boundary and obstacles are
            // restored, then the settings and start position, and the route is planned once the
            // map is ready.
            case R.id.tvEditBlock:
            {

                if (tabIndex == 0)
                {
                    if (routeAdapter != null)
                    {
                        if (routeAdapter.selectedPosition != -1)
                        {
                            currentRoute = localRoutes.get(routeAdapter.selectedPosition);
                            if (currentRoute.getNum() == 2)

                            {
                                String lines = currentRoute.getLines();
                                String obstacles = currentRoute.getObstacles();

                                Type obstaclesType = new TypeToken<ArrayList<ArrayList<LatLng>>>()
                                {
                                }.getType();
                                FlightCheckActivity.this.obstacles = new Gson().fromJson(obstacles, obstaclesType);
                                Type lineType = new TypeToken<ArrayList<LatLng>>()
                                {
                                }.getType();
                                // routePoints gets the saved boundary; planRoute copies it into
                                // workPoints only while ActionFlags.firstRouteBuild is set, as
                                // after the guide button reset.
                                routePoints = new Gson().fromJson(lines, lineType);

                                setupRegionListener();


                                if (currentRoute != null && currentRoute.getSeekValue() != null && currentRoute.getSeekAngle() != null
                                        && currentRoute.getObstacleSpace() != null && currentRoute.getWorkSpace()
                                        != null && currentRoute.getStartLineIndex() != null)
                                {
                                    // In AB point mode the spacing last read from the vehicle
                                    // replaces the saved one.
                                    lineSpacing = (!ActionFlags.abPointMode ? Float.valueOf(currentRoute.getSeekValue()) : (float) fixedSpacing);
                                    routeAngle = Double.valueOf(currentRoute.getSeekAngle());
                                    obstacleMargin = Double.valueOf(currentRoute.getObstacleSpace());
                                    workMargin = Float.valueOf(currentRoute.getWorkSpace());
                                    // The same mapping as getRegionView: spacing 4.5 gives
                                    // progress 25, obstacle margin 1 gives 2, work margin 1.5
                                    // gives 10. A setProgress that changes a bar calls the shared
                                    // listener, which sets the value again from the integer
                                    // progress.
                                    spacingSeekBar.setProgress((int) (lineSpacing * 10 - 20));
                                    angleSeekBar.setProgress((int) routeAngle);
                                    obstacleMarginSeekBar.setProgress((int) (obstacleMargin * 2));
                                    workMarginSeekBar.setProgress((int) (workMargin * 10 - 5));

                                    spacingText.setText(String.format("%s%sm", getString(R.string.space), lineSpacing));
                                    angleText.setText(String.format("%s%s\u00ba", getString(R.string.angle), routeAngle));
                                    obstacleMarginText.setText(String.format("%s:%sm", getString(R.string.margin), obstacleMargin));
                                    workMarginText.setText(String.format("%s:%sm", getString(R.string.margin2), workMargin));

                                    startLineIndex = Integer.valueOf(currentRoute.getStartLineIndex());
                                    startPointIndex = Integer.valueOf(currentRoute.getStartPointIndex());

                                    // A vertex index from an earlier route that exceeds this
                                    // boundary falls back to 0.
                                    if (selectedVertexIndex > routePoints.size() - 1)
                                    {
                                        selectedVertexIndex = 0;
                                    }
                                }
                                ActionFlags.routeEditable = true;
                            }
                            else if (currentRoute.getNum() == 0)
                            {
                                Toast.makeText(FlightCheckActivity.this, getString(R.string.home), Toast.LENGTH_LONG).show();
                                return;
                            }
                            else if (currentRoute.getNum() == 1)
                            {
                                Toast.makeText(FlightCheckActivity.this, getString(R.string.flight2), Toast.LENGTH_LONG).show();
                                return;
                            }
                            else if (currentRoute.getNum() == 3)
                            {
                                Toast.makeText(FlightCheckActivity.this, getString(R.string.here), Toast.LENGTH_LONG).show();
                                return;
                            }
                            else
                            {
                                return;
                            }
                        }
                        else
                        {
                            Toast.makeText(FlightCheckActivity.this, getString(R.string.choose_one), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    else
                    {

                        Toast.makeText(FlightCheckActivity.this, getString(R.string.choose_one), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                else

                {
                    if (routeAdapter != null)
                    {
                        if (routeAdapter.selectedPosition != -1)
                        {
                            workAreaPoints.clear();
                            currentBlock = onlineBlocks.get(routeAdapter.selectedPosition);
                            final String workarea = currentBlock.getWorkarea();
                            final String obstaclearea = currentBlock.getObstaclearea();

                            Type obstaclesType = new TypeToken<ArrayList<ArrayList<LatLng>>>()
                            {
                            }.getType();
                            obstacles = new Gson().fromJson(obstaclearea, obstaclesType);

                            // Parses the "[lng,lat],[lng,lat]" form uploadRoute writes: joining
                            // and stripping the brackets leaves "lng,lat,lng,lat", so odd indexes
                            // are latitudes and the entries before them longitudes.
                            String[] polygonPoints = workarea.replace("],[", ",").replace("[", "").replace("]",
                                    "").split(",");

                            for (int i = 1; i < polygonPoints.length; i += 2)
                            {

                                LatLng w = new LatLng(Double.valueOf(polygonPoints[i]), Double.valueOf(polygonPoints[i - 1]));
                                workAreaPoints.add(w);
                            }
                            routePoints.clear();
                            routePoints.addAll(workAreaPoints);
                            ActionFlags.routeEditable = true;
                            setupRegionListener();

                            if ((onlineBlocks.get(routeAdapter.selectedPosition).getSpacing() != null && currentBlock.getAngle() != null && currentBlock.getBarriermargins() != null && currentBlock.getWorkmargins() != null
                                    && currentBlock.getStartblock() != null))
                            {

                                lineSpacing = (!ActionFlags.abPointMode ? Float.valueOf(currentBlock.getSpacing()) : (float) fixedSpacing);
                                routeAngle = Double.valueOf(currentBlock.getAngle());
                                obstacleMargin = Double.valueOf(currentBlock.getBarriermargins());
                                workMargin = Float.valueOf(currentBlock.getWorkmargins());
                                spacingSeekBar.setProgress((int) (lineSpacing * 10 - 20));
                                angleSeekBar.setProgress((int) routeAngle);
                                obstacleMarginSeekBar.setProgress((int) (obstacleMargin * 2));
                                workMarginSeekBar.setProgress((int) (workMargin * 10 - 5));

                                spacingText.setText(String.format("%s%sm", getString(R.string.space), lineSpacing));
                                angleText.setText(String.format("%s%s\u00ba", getString(R.string.angle), routeAngle));
                                obstacleMarginText.setText(String.format("%s:%sm", getString(R.string.margin), obstacleMargin));
                                workMarginText.setText(String.format("%s:%sm", getString(R.string.margin2), workMargin));
                                // The start edge is clamped to the boundary, and an empty remain
                                // string means start point 0.
                                startLineIndex = Integer.valueOf(currentBlock.getStartblock());
                                if (startLineIndex > routePoints.size() - 1)
                                {
                                    startLineIndex = 0;
                                }
                                if (StringUtils.isEmpty(currentBlock.getRemain()))
                                {
                                    startPointIndex = 0;
                                }
                                else
                                {
                                    startPointIndex = Integer.valueOf(currentBlock.getRemain());
                                }

                            }
                        }
                        else
                        {
                            Toast.makeText(FlightCheckActivity.this, getString(R.string.choose_one), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    else
                    {
                        Toast.makeText(FlightCheckActivity.this, getString(R.string.choose_one), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (mapReady)
                {
                    planRoute();
                    // routePoints now holds the offset boundary; the camera centres on its first
                    // point at zoom 17.
                    LatLng ss = routePoints.get(0);
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(ss, 17.0f));
                }

                break;
            }
            // Uploads when online and saves locally otherwise.
            case R.id.tvSaveRoute:
            {

                if (isOnline())
                {
                    uploadRoute();
                }
                else
                {
                    saveLocalRoute();
                }
            }

            break;
            // No-fly button: drawing is switched on only when no zone is saved, and the button's
            // text chooses the action. Save writes the four corners as JSON, which the heartbeat
            // then sends. Delete sends a zone with every coordinate 0.0 after 1 s and reports a
            // timeout after 3 s if deletingNoFly is still set.
            case R.id.tvNoFlyPoint:
            {

                if (ActionFlags.rtkPointMode || ActionFlags.phonePointMode || ActionFlags.dronePointMode)
                {
                    modeHintText.setVisibility(View.VISIBLE);
                    modeHintText.setText(getString(R.string.common2));
                }

                String s = PrefsHelper.getNoFly(FlightCheckActivity.this);
                if (s != null)
                {
                    ActionFlags.addingNoFly = s.equals("no");
                }
                ActionFlags.addingObstacles = false;
                ActionFlags.addingBoundary = false;

                resetRouteButtons();
                noFlyButton.setBackgroundColor(ContextCompat.getColor(this, R.color.my_blue));
                // Saving needs four entries in noFlyPoints.
                if (noFlyButton.getText().toString().equals(getString(R.string.save_no_fly)))
                {
                    LatLng a = noFlyPoints.get(0);
                    LatLng b = noFlyPoints.get(1);
                    LatLng c = noFlyPoints.get(2);
                    LatLng d = noFlyPoints.get(3);

                    double ax = a.latitude;
                    double ay = a.longitude;
                    double bx = b.latitude;
                    double by = b.longitude;
                    double cx = c.latitude;
                    double cy = c.longitude;
                    double dx = d.latitude;
                    double dy = d.longitude;

                    NoFlyRecZone zone = new NoFlyRecZone(ax, ay, bx, by, cx, cy, dx, dy);

                    String json = new Gson().toJson(zone);

                    PrefsHelper.saveNoFly(this, json);
                    noFlyButton.setText(getString(R.string.delete_no_fly));
                }
                else if (noFlyButton.getText().toString().equals(getString(R.string.delete_no_fly)))
                {

                    ActionFlags.deletingNoFly = true;
                    ActionFlags.syncEnabled = false;
                    // Heartbeat syncing is off meanwhile, so the saved zone is not sent again
                    // during the delete.
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            DroneCommands.sendSquareNoFlyZone(drone, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
                        }
                    }, 1000);
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (ActionFlags.deletingNoFly)
                            {
                                noFlyButton.setText(getString(R.string.delete_no_fly));
                                ActionFlags.deletingNoFly = false;
                                ActionFlags.syncEnabled = true;
                                ToastUtils.showToast(FlightCheckActivity.this, getString(R.string.timeout));
                            }
                        }
                    }, 3000);
                }

                break;
            }

            // Centres on the drone when both of its coordinates are non-zero, then closes the
            // popup.
            case R.id.tv_positin_fly:
            {
                if (map != null)
                {
                    double lat = session.getLatitude();
                    double lon = session.getLongitude();

                    if (lat != 0 && lon != 0)
                    {

                        double[] gcj = CoordinateConverter2.wgsToGcj(lat, lon);
                        LatLng ll = new LatLng(gcj[0], gcj[1]);
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(ll, 17F));
                    }

                }
                FlightDisplayUtils.dismissPopup();
                break;
            }
            case R.id.tv_positin_my:
            {

                if (lastLocation != null)
                {
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 17F));
                }

                FlightDisplayUtils.dismissPopup();


                break;
            }

            // Back to the drawing tools with boundary, obstacles, markers and the whole map
            // cleared.
            case R.id.iv_route_last:
            {

                ActionFlags.rtkPointMode = false;
                ActionFlags.phonePointMode = false;
                ActionFlags.dronePointMode = false;
                ActionFlags.addingBoundary = false;

                ActionFlags.addingObstacles = false;
                refreshRoute();
                obstacleArea = 0;
                markerNumber = 0;
                obstaclePointsButton.setText(getString(R.string.add_obstacles));
                ActionFlags.addingObstacles = false;
                ActionFlags.addingBoundary = false;
                currentObstacle = null;
                if (obstacles.size() > 0)
                {
                    obstacles.clear();
                }
                if (currentObstacle != null)
                {
                    currentObstacle.clear();
                }
                pointMarkers.clear();
                map.clear();
                routePoints.clear();
                clearMapOverlays();
                forgetClearedMarkers();
                MapRouteHelper.clearMarkers();
                break;
            }

            // Replans with the planning panel active and hides the range bar.
            case R.id.ivLastStep:
            {

                setupRegionListener();
                ActionFlags.routeEditable = true;
                planRoute();
                rangeSeekBar.setVisibility(View.GONE);
                break;
            }

            case R.id.iv_start_ex:
            {
                planRoute();
                break;
            }

            // Return: in flight state 4, BackRouteActivity opens when a return assist line exists
            // and BackActivity otherwise.
            case R.id.tv_back:
            {
                if (session.getFlightState() == 4)
                {
                    Intent intent;
                    if (assistPoints1.size() > 0)
                    {
                        intent = new Intent(FlightCheckActivity.this, BackRouteActivity.class);
                    }
                    else
                    {
                        intent = new Intent(FlightCheckActivity.this, BackActivity.class);
                    }
                    startActivity(intent);

                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Slides the panels back in; the route panel and range bar only while they are visible.
     */
    public void showControlPanels()
    {
        titleLayout.animate().setDuration(300).translationY(0);
        bottomDataLayout.animate().translationY(0).setDuration(200).start();

        flyCtrlBar.animate().translationX(0).setDuration(300).start();

        if (routePanel.getVisibility() == View.VISIBLE)
        {
            routePanel.animate().setDuration(300).translationX(0);
        }

        if (rangeSeekBar.getVisibility() == View.VISIBLE)
        {
            rangeSeekBar.animate().translationY(0).setDuration(200).start();
        }
    }

    /**
     * Back finishes every activity and ends the process.
     */
    @Override
    public void onBackPressed()
    {
        app.finishAllActivities();
        dismissLoading();
        System.exit(0);

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Location updates follow onStart and onStop.
        locationHelper.connect();
        locationHelper.execute(startLocationTask);

    }

    @Override
    protected void onStop()
    {
        super.onStop();
        locationHelper.execute(stopLocationTask);
        locationHelper.disconnect();
    }

    /**
     * Keeps the map, restores a saved no-fly zone as its outline, and installs the camera, drag
     * and marker-click listeners.
     */
    @Override
    public void onMapReady(final GoogleMap map)
    {
        setMapListener(map);
        mapReady = true;
        this.map = map;
        String a1 = PrefsHelper.getNoFly(FlightCheckActivity.this);
        if (!a1.equals("no"))
        {


            Gson gson = new Gson();
            NoFlyRecZone zone = gson.fromJson(a1, NoFlyRecZone.class);
            noFlyZone.add(new LatLng(zone.getAlatitude(), zone.getAlongitude()));
            noFlyZone.add(new LatLng(zone.getBlatitude(), zone.getBlongitude()));
            noFlyZone.add(new LatLng(zone.getClatitude(), zone.getClongitude()));
            noFlyZone.add(new LatLng(zone.getDlatitude(), zone.getDlongitude()));

            // Four corners were just added, so the saved zone is drawn and reordered.
            if (noFlyZone.size() >= 4)
            {
                ArrayList<LatLng> overlayPoints = MapRouteHelper.drawConvexHullOutline(map, 4, noFlyZone);
                noFlyZone.clear();
                noFlyZone.addAll(overlayPoints);
            }
        }
        this.map.setInfoWindowAdapter(this);
        this.map.setOnMapLoadedCallback(this);

        this.map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener()
        {
            @Override
            public void onCameraChange(CameraPosition cameraPosition)
            {
                cameraTarget = cameraPosition.target;
            }
        });
        this.map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener()
        {
            @Override
            public void onMarkerDragStart(Marker marker)
            {

                // Drag start records which boundary or obstacle vertex moves, and keeps the
                // boundary vertex's original position for reverting.
                if (ActionFlags.addingBoundary)
                {
                    for (int i = 0; i < pointMarkers.size(); i++)
                    {
                        if (pointMarkers.get(i).equals(marker))
                        {
                            draggedPointIndex = i;
                            selectedPoint = routePoints.get(i);
                            break;
                        }
                    }
                }
                if (ActionFlags.addingObstacles)
                {
                    for (int i = 0; i < obstacleMarkers.size(); i++)
                    {
                        if (obstacleMarkers.get(i).equals(marker))
                        {
                            draggedObstacleIndex = i;
                            return;
                        }
                    }
                }
            }

            @Override
            public void onMarkerDrag(Marker marker)
            {

                // Dragging an assist marker moves the middle point of its line.
                if (marker.equals(assistMarker1) && assistPoints1.size() == 3)
                {
                    assistMarker1.setPosition(marker.getPosition());
                    assistPoints1.set(1, assistMarker1.getPosition());
                    assistPolyline1.setPoints(assistPoints1);
                    assistMarker1.showInfoWindow();
                }
                if (marker.equals(assistMarker2) && assistPoints2.size() == 3)
                {
                    assistMarker2.setPosition(marker.getPosition());
                    assistPoints2.set(1, assistMarker2.getPosition());
                    assistPolyline2.setPoints(assistPoints2);
                    assistMarker2.showInfoWindow();
                }
                if (ActionFlags.addingBoundary)
                {
                    if (draggedPointIndex < pointMarkers.size())
                    {

                        // The fill turns one colour when isValidPolygon fails and another when it
                        // passes, while the vertex moves.
                        routePoints.set(draggedPointIndex, marker.getPosition());
                        boolean noCross = MapRouteHelper.isValidPolygon(routePoints);
                        if (routePolygonPolyline == null)
                        {
                            routePolygonPolyline = MapRouteHelper.addFillPolygon(map, routePoints);

                        }
                        else
                        {
                            routePolygonPolyline.setPoints(routePoints);
                            if (!noCross)
                            {
                                routePolygonPolyline.setFillColor(0x77FF0000);
                            }
                            else
                            {
                                routePolygonPolyline.setFillColor(0x77FFFF00);
                            }
                        }
                    }
                }
                if (ActionFlags.addingObstacles)
                {
                    if (draggedObstacleIndex < obstacleMarkers.size())
                    {
                        currentObstacle.set(draggedObstacleIndex, marker.getPosition());
                    }
                    if (obstaclePolyline == null)
                    {
                        obstaclePolyline = MapRouteHelper.addPolygonOverlay(map, currentObstacle);
                    }
                    else
                    {
                        obstaclePolyline.setPoints(currentObstacle);

                    }
                }

                obstacleArea = 0;
                // The area labels update live while dragging.
                double route = MapRouteHelper.polygonArea(routePoints);
                for (int i = 0; i < obstacles.size(); i++)
                {
                    obstacleArea = (int) (obstacleArea + MapRouteHelper.polygonArea(obstacles.get(i)));
                }
                workArea = route - obstacleArea;
                MapRouteHelper.showDistanceLabels(map, FlightCheckActivity.this, routePoints, workArea);
            }

            // A boundary left invalid at drag end snaps back to its start position.
            @Override
            public void onMarkerDragEnd(Marker marker)
            {
                if (ActionFlags.addingBoundary)
                {

                    boolean noCross = MapRouteHelper.isValidPolygon(routePoints);
                    if (!noCross)
                    {
                        routePoints.set(draggedPointIndex, selectedPoint);
                        routePolygonPolyline.setPoints(routePoints);
                        routePolygonPolyline.setFillColor(0x77FFFF00);
                        pointMarkers.get(draggedPointIndex).setPosition(selectedPoint);
                        MapRouteHelper.showDistanceLabels(FlightCheckActivity.this.map, FlightCheckActivity.this, routePoints, workArea);
                    }

                }

            }
        });

        // Marker taps return true, so the map's default of centring and showing the marker's info
        // window does not run. While the route is editable, tapping a boundary vertex selects it
        // and adds markers on the edges before and after it. The one before starts the route on
        // the previous edge with startPointIndex 1, the one after on the vertex's edge with 0;
        // with five vertices and vertex 0 selected, the previous edge is 4.
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(Marker marker)
            {
                if (assistMarker1 != null)
                {
                    assistMarker1.showInfoWindow();
                }
                if (assistMarker2 != null)
                {
                    assistMarker2.showInfoWindow();
                }
                if (ActionFlags.routeEditable)
                {
                    for (int i = 0; i < workPoints.size(); i++)
                    {
                        if (workPoints.get(i).equals(marker.getPosition()))
                        {
                            selectedVertexIndex = i;

                            MapRouteHelper.focusVertex(marker.getPosition(), FlightCheckActivity.this.map, true);
                            prevSegmentMarker = MapRouteHelper.addMidpointMarkerAlt(workPoints, selectedVertexIndex, FlightCheckActivity.this.map);
                            nextSegmentMarker = MapRouteHelper.addMidpointMarker(workPoints, selectedVertexIndex, FlightCheckActivity.this.map);
                            break;

                        }
                    }
                    if (marker.equals(prevSegmentMarker))
                    {
                        MapRouteHelper.focusVertex(prevSegmentMarker.getPosition(), FlightCheckActivity.this.map, false);
                        startLineIndex = (selectedVertexIndex == 0 ? routePoints.size() : selectedVertexIndex) - 1;
                        startPointIndex = 1;
                        planRoute();
                    }

                    if (marker.equals(nextSegmentMarker))
                    {
                        MapRouteHelper.focusVertex(nextSegmentMarker.getPosition(), FlightCheckActivity.this.map, false);
                        startLineIndex = selectedVertexIndex;
                        startPointIndex = 0;
                        planRoute();
                    }

                }
                return true;
            }
        });

    }

    /**
     * Map taps. In resume-assist mode a tap builds plane, tap, misPoint; in return-assist mode
     * plane, tap, home. Each needs obstacle rectangles, and a tap more than 3000 from the plane or
     * 2500 from the misPoint is ignored. Only the first tap places an assist, which is then moved
     * by dragging. Drawing taps follow when no point source other than the map is chosen.
     */
    @Override
    public void onMapClick(LatLng latLng)
    {

        if (ActionFlags.resumeAssistMode)
        {
            if (obstacleAreas.size() > 0)
            {
                if (planeMarker != null)
                {

                    double juli = SphericalGeometry.distanceBetween(latLng, planeMarker.getPosition());

                    if (juli > 3000)
                    {
                        return;
                    }
                }

                if (misPointMarker != null)
                {
                    double juli = SphericalGeometry.distanceBetween(latLng, misPointMarker.getPosition());
                    if (juli > 2500)
                    {
                        return;
                    }
                }

                if (planeMarker != null && misPointMarker != null && map != null)
                {
                    if (assistMarker1 != null)
                    {
                        assistMarker1.remove();
                        assistMarker1 = null;
                    }
                    if (assistPolyline1 != null)
                    {
                        assistPolyline1.remove();
                        assistPolyline1 = null;

                    }
                    assistPoints1.clear();

                    // The marker and line are created only when absent, so later taps leave the
                    // existing assist in place.
                    if (assistMarker2 == null)
                    {
                        assistMarker2 = addIconMarker(latLng, R.drawable.assis_icon_auto, true);
                        assistMarker2.showInfoWindow();
                    }

                    if (assistPolyline2 == null)
                    {
                        LatLng latLngAssist1 = planeMarker.getPosition();

                        LatLng latLngAssist2 = misPointMarker.getPosition();

                        assistPoints2.add(latLngAssist1);
                        assistPoints2.add(latLng);
                        assistPoints2.add(latLngAssist2);

                        assistPolyline2 = MapRouteHelper.addYellowPolyline(map, assistPoints2);

                    }
                }
                else
                {
                    ToastUtils.showToast(FlightCheckActivity.this, getString(R.string.notice_no_point));
                }
            }
            else
            {
                ToastUtils.showToast(FlightCheckActivity.this, getString(R.string.notice_no_obstacle));
            }
        }

        if (ActionFlags.returnAssistMode)
        {
            if (obstacleAreas.size() > 0)
            {
                // The return assist needs flight state 4.
                if (session.getFlightState() == 4)
                {


                    if (planeMarker != null)
                    {
                        double juli = SphericalGeometry.distanceBetween(latLng, planeMarker.getPosition());
                        if (juli > 3000)
                        {
                            return;
                        }
                    }

                    if (planeMarker != null && homeMarker != null && map != null)
                    {
                        if (assistMarker2 != null)
                        {
                            assistMarker2.remove();
                            assistMarker2 = null;
                        }
                        if (assistPolyline2 != null)
                        {
                            assistPolyline2.remove();
                            assistPolyline2 = null;
                        }
                        assistPoints2.clear();
                        if (assistMarker1 == null)
                        {
                            assistMarker1 = addIconMarker(latLng, R.drawable.assis_icon_auto, true);
                            assistMarker1.showInfoWindow();
                        }

                        if (assistPolyline1 == null)
                        {

                            LatLng latLngAssist1 = planeMarker.getPosition();
                            LatLng latLngAssist2 = homeMarker.getPosition();

                            assistPoints1.add(latLngAssist1);
                            assistPoints1.add(latLng);
                            assistPoints1.add(latLngAssist2);

                            assistPolyline1 = MapRouteHelper.addYellowPolyline(map, assistPoints1);
                        }
                    }
                }
                else
                {
                    ToastUtils.showToast(FlightCheckActivity.this, getString(R.string.launch));
                }
            }
            else
            {
                ToastUtils.showToast(FlightCheckActivity.this, getString(R.string.notice_no_obstacle));
            }

        }

        if (!ActionFlags.rtkPointMode && !ActionFlags.phonePointMode && !ActionFlags.dronePointMode)
        {
            if (ActionFlags.addingNoFly)
            {

                if (noFlyZone.size() == 0)
                {
                    if (noFlyButton != null)
                    {
                        noFlyButton.setText(getString(R.string.add_no_fly));
                    }
                }
                else if (noFlyZone.size() == 3)
                {
                    ActionFlags.addingNoFly = false;
                    if (noFlyButton != null)
                    {
                        noFlyButton.setText(getString(R.string.save_no_fly));
                    }
                }
                MapRouteHelper.addNumberMarker(latLng, map, this);

                noFlyZone.add(latLng);

                if (noFlyPoints.size() < 4)
                {
                    noFlyPoints.add(latLng);

                }

                int size = noFlyZone.size();
                if (size == 4)
                {
                    ArrayList<LatLng> CC = MapRouteHelper.drawConvexHullOutline(map, size, noFlyZone);
                    MapRouteHelper.clearNumberMarkers();
                    noFlyZone.clear();
                    noFlyZone.addAll(CC);
                }
            }

            if (lastPoint != null)
            {
                if (SphericalGeometry.distanceBetween(lastPoint, latLng) <= 0.1)
                {
                    Toast.makeText(FlightCheckActivity.this, getString(R.string.same_point), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            lastPoint = latLng;

            if (ActionFlags.addingBoundary)
            {

                Marker marker;
                if (routePoints.size() >= 2)
                {
                    if (routePolygonPolyline != null)
                    {
                        routePolygonPolyline.remove();
                    }
                    marker = addNumberedMarker(latLng, false);
                    routePoints.add(latLng);
                    routePolygonPolyline = MapRouteHelper.addFillPolygon(map, routePoints);
                }
                else
                {
                    marker = addNumberedMarker(latLng, false);
                    routePoints.add(latLng);
                }
                pointMarkers.add(marker);
            }

            if (ActionFlags.addingObstacles)
            {
                ActionFlags.addingBoundary = false;

                if (currentObstacle != null)
                {
                    Marker marker;
                    if (currentObstacle.size() >= 2)
                    {
                        marker = addNumberedMarker(latLng, true);
                        currentObstacle.add(latLng);
                        for (Polygon polyline : obstaclePolylines)
                        {

                            polyline.remove();
                        }
                        obstaclePolyline = MapRouteHelper.addPolygonOverlay(map, currentObstacle);
                        obstaclePolylines.add(obstaclePolyline);
                    }
                    else
                    {
                        marker = addNumberedMarker(latLng, true);
                        currentObstacle.add(latLng);
                    }

                    obstacleMarkers.add(marker);
                }
            }
            if (ActionFlags.addingObstacles || ActionFlags.addingBoundary)
            {
                obstacleArea = 0;
                double routeLength = SphericalGeometry.area(routePoints);
                for (int i = 0; i < obstacles.size(); i++)
                {
                    obstacleArea = (int) (obstacleArea + SphericalGeometry.area(obstacles.get(i)));
                }
                workArea = routeLength - obstacleArea;
                MapRouteHelper.showDistanceLabels(map, this, routePoints, workArea);
            }
        }
    }

    @Override
    protected void onPause()
    {

        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    /**
     * Asks for the last known location so the phone marker appears at once, then loads the custom
     * display values; Double.valueOf throws on a stored string that is not a number.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        locationHelper.execute(lastLocationTask);
        customPositionEnabled = PrefsHelper.getVmDialogFlag(this);
        customAltitudeEnabled = PrefsHelper.getVDialogFlag(this);
        if (customPositionEnabled)
        {
            String la = PrefsHelper.getVolumeMin(this);
            String lo = PrefsHelper.getVolumeMax(this);
            customLatitude = Double.valueOf(la);
            customLongitude = Double.valueOf(lo);
        }
        if (customAltitudeEnabled)
        {
            customAltitude = Double.valueOf(PrefsHelper.getVolumeL(this));
        }
    }

    /**
     * Disconnects Bluetooth, unregisters the receiver and stops the timer and spoken reports.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        generalBluetooth.disconnectBT();
        unregisterReceiver(actionReceiver);
        stopTimer();
        stopRefreshLoop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Converts the fix to map coordinates in place, so lastLocation and the session's phone
     * location both hold map coordinates.
     */
    @Override
    public void onLocationChanged(Location location)
    {
        lastLocation = location;


        double[] doubles = CoordinateConverter2.wgsToGcj(location.getLatitude(), location.getLongitude());
        lastLocation.setLatitude(doubles[0]);
        lastLocation.setLongitude(doubles[1]);
        // The first fix with the map ready creates the marker and centres the camera at zoom 17.
        // Later fixes only move the marker.
        if (myMarker == null && map != null)
        {
            myMarker = addIconMarker(new LatLng(doubles[0], doubles[1]), R.drawable.my, false);

            if (map != null)
            {
                if (lastLocation != null)
                {
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 17F));
                }
            }
        }
        else if (myMarker != null)
        {
            myMarker.setPosition(new LatLng(doubles[0], doubles[1]));
        }

        session.setPhoneLocation(lastLocation);
    }

    private final LocationHelper.LocationTask stopLocationTask = new LocationHelper.LocationTask()
    {
        @Override
        public void perform()
        {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    };

    /**
     * High accuracy every 1 s, no more often than every 2 s, any displacement, delivered on the
     * calling thread's looper.
     */
    private final LocationHelper.LocationTask startLocationTask = new LocationHelper.LocationTask()
    {
        @SuppressLint("MissingPermission")
        @Override
        public void perform()
        {
            LocationRequest locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(1000L)
                    .setFastestInterval(2 * 1000L).setSmallestDisplacement(0.0f);
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback,
                    Looper.myLooper());
        }
    };

    /**
     * Feeds the last known fix into onLocationChanged as if it were new; null means there is none.
     */
    private final LocationHelper.LocationTask lastLocationTask = new LocationHelper.LocationTask()
    {
        @SuppressLint("MissingPermission")
        @Override
        protected void perform()
        {
            fusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>()
            {
                @Override
                public void onComplete(@NonNull Task<Location> task)
                {
                    Location location = task.getResult();
                    if (location != null)
                    {
                        onLocationChanged(location);
                    }
                }
            });
        }
    };

    /**
     * Results without a location are ignored.
     */
    private final LocationCallback locationCallback = new LocationCallback()
    {
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability)
        {
            super.onLocationAvailability(locationAvailability);
        }

        @Override
        public void onLocationResult(LocationResult locationResult)
        {
            super.onLocationResult(locationResult);
            Location newLocation = locationResult.getLastLocation();
            if (newLocation == null)
            {
                return;
            }
            onLocationChanged(newLocation);
        }
    };


    /**
     * Ends the wait that startSendTimer began when the vehicle has not answered within 5 s.
     */
    private final Runnable sendTimeout = new Runnable()
    {
        @Override
        public void run()
        {
            dismissLoading();
            Toast.makeText(FlightCheckActivity.this, getString(R.string.timeout), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The vehicle's answers to the parameter reads of the point-state machine, handed to the main
     * thread (they arrive on the link's thread).
     */
    private final ParameterListener pointStateListener = new ParameterListener()
    {
        @Override
        public void onParametersReceived(List<CalibrationCommand> parameters)
        {
        }

        @Override
        public void onParameterReceived(final CalibrationCommand parameter, int index, int count)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    onPointStateReply(parameter.name, parameter.value);
                }
            });
        }
    };

    /**
     * The AB distance leads on to building the mission ("jiyi_send_point"), the previous mission
     * index to onMissionIndex(int); the fence values and the point flags are kept.
     */
    private void onPointStateReply(String name, double value)
    {
        switch (name)
        {
            case "ABPOINT_DIS":
                // centimetres on the vehicle, metres on the screen
                fixedSpacing = value / 100;
                ActionFlags.abDistanceLoaded = true;
                if (pointState == EPointStates.AB_DIS)
                {
                    cancelTimeout();
                    sendBroadcast(new Intent("jiyi_send_point"));
                }
                break;
            case "MIS_PREV_INDEX":
                if (pointState == EPointStates.PRE_INDEX)
                {
                    onMissionIndex((int) value);
                }
                break;
            case "FENCE_TYPE":
                ActionFlags.fenceTypeLoaded = true;
                break;
            case "FENCE_RADIUS":
                ActionFlags.fenceRadiusLoaded = true;
                break;
            case "FENCE_ALT_MAX":
                ActionFlags.fenceAltMaxLoaded = true;
                break;
            case "MIS_POINT_FLAG":
                misPointFlag = value;
                break;
            case "ABPOINT_RET_FLAG":
                abPointFlag = value;
                break;
            default:
                break;
        }
    }

    /**
     * The replies to the reads pointState names come to pointStateListener.
     */
    private void processPointState()
    {
        // pointStateListener then receives every parameter reply until another listener is set.
        drone.parameters.parameterListener = pointStateListener;
    }

    /**
     * Shows the wait and gives the vehicle 5 s to answer.
     */
    private void startSendTimer()
    {
        // A pending timeout is removed first, so the 5 s count starts again on each call.
        progressDialog = showLoading(getString(R.string.reading), false);
        handler.removeCallbacks(sendTimeout);
        handler.postDelayed(sendTimeout, 5000);
    }

    private void cancelTimeout()
    {
        handler.removeCallbacks(sendTimeout);
    }

    /**
     * A transfer ended: nothing waits for a reply any more.
     */
    private void resetMissionState()
    {
        cancelTimeout();
        pointState = null;
    }

    /**
     * The mission on the vehicle is the planned route: its length shows and a resume counts from
     * its nodes.
     */
    private void showMissionSent()
    {
        // totalWaypoints is the full plan's node count that onMissionIndex counts back from; the
        // length sums the shown segments, so points 10 and 15 apart give 25.
        ActionFlags.missionSent = true;
        ActionFlags.totalWaypoints = allRouteNodes.size();
        double length = 0;
        for (int i = 1; i < selectedRoutePoints.size(); i++)
        {
            length += SphericalGeometry.distanceBetween(selectedRoutePoints.get(i - 1), selectedRoutePoints.get(i));
        }
        roadLengthText.setText("L:" + UnitUtils.formatLength(length));
    }

    /**
     * Only the chosen drawing tool stays highlighted.
     */
    private void resetRouteButtons()
    {
        int off = ContextCompat.getColor(this, R.color.transparent);
        normalPointsButton.setBackgroundColor(off);
        obstaclePointsButton.setBackgroundColor(off);
        noFlyButton.setBackgroundColor(off);
        undoButton.setBackgroundColor(off);
        clearButton.setBackgroundColor(off);
        makePointButton.setBackgroundColor(off);
    }

    /**
     * Unhighlights the help dialog's continue button.
     */
    private void resetHelpButtons()
    {
        continueButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
    }

    /**
     * Online, a new field first gets its name, contact and phone; then the drawing tools show.
     */
    private void createBlock()
    {
        // Offline, the drawing tools open directly without the dialog.
        if (!isOnline())
        {
            refreshRoute();
            return;
        }
        uploadDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.dialog_upload_block, null);
        blockNameEdit = (EditText) findIn(R.id.et_block_name, view);
        remarkEdit = (EditText) findIn(R.id.et_block_contact, view);
        contactEdit = (EditText) findIn(R.id.et_block_phone, view);
        findIn(R.id.btn_upload, view).setOnClickListener(this);
        uploadDialog.setView(view);
        showStyledDialog(uploadDialog, 280, 240, true);
    }

    /**
     * Shows the drawing tools in the route panel: boundary and obstacle points, the no-fly zone,
     * undo, clear, the point source (map taps, or the phone's, the drone's or the RTK position
     * taken with tvGetPoint) and the step on to planning. Offline, the route's name is typed here.
     */
    private void refreshRoute()
    {
        View tools = View.inflate(this, R.layout.layout_draw_tools, null);
        routePanel.removeAllViews();
        routePanel.addView(tools);
        modeHintText = (TextView) findIn(R.id.tvModeHint, tools);
        normalPointsButton = (TextView) findIn(R.id.tvNormalPoints, tools);
        obstaclePointsButton = (TextView) findIn(R.id.tvObstaclePoints, tools);
        noFlyButton = (TextView) findIn(R.id.tvNoFlyPoint, tools);
        undoButton = (TextView) findIn(R.id.tvUndo, tools);
        clearButton = (TextView) findIn(R.id.tvClear, tools);
        makePointButton = (TextView) findIn(R.id.tvMakePoint, tools);
        int[] buttons = {R.id.tvNormalPoints, R.id.tvObstaclePoints, R.id.tvNoFlyPoint, R.id.tvUndo, R.id.tvClear,
                R.id.tvMakePoint, R.id.tvGetPoint};
        for (int id : buttons)
        {
            findIn(id, tools).setOnClickListener(this);
        }
        // The button offers adding when no zone is saved, deleting otherwise.
        noFlyButton.setText(getString(PrefsHelper.getNoFly(this).equals("no") ? R.string.add_no_fly : R.string.delete_no_fly));
        EditText typedName = (EditText) findIn(R.id.et_route_name, tools);
        if (isOnline())
        {
            typedName.setVisibility(View.GONE);
        }
        else
        {
            // The typed name carries over when the tools panel is rebuilt, and routeNameEdit
            // points at the new field for saveLocalRoute.
            if (routeNameEdit != null)
            {
                typedName.setText(routeNameEdit.getText());
            }
            routeNameEdit = typedName;
        }
        final int[] sources = {R.id.tvSourceMap, R.id.tvSourcePhone, R.id.tvSourceDrone, R.id.tvSourceRtk};
        View.OnClickListener sourceListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Exactly one source flag ends up set; the map source clears all three.
                ActionFlags.phonePointMode = v.getId() == R.id.tvSourcePhone;
                ActionFlags.dronePointMode = v.getId() == R.id.tvSourceDrone;
                ActionFlags.rtkPointMode = v.getId() == R.id.tvSourceRtk;
                for (int id : sources)
                {
                    findIn(id, routePanel).setBackgroundColor(ContextCompat.getColor(FlightCheckActivity.this,
                            id == v.getId() ? R.color.my_blue : R.color.transparent));
                }
            }
        };
        for (int id : sources)
        {
            findIn(id, tools).setOnClickListener(sourceListener);
        }
        // Highlights the source already chosen, or the map when none is.
        sourceListener.onClick(findIn(ActionFlags.phonePointMode ? R.id.tvSourcePhone
                : ActionFlags.dronePointMode ? R.id.tvSourceDrone
                : ActionFlags.rtkPointMode ? R.id.tvSourceRtk : R.id.tvSourceMap, tools));
    }

    /**
     * Shows the planning panel in the route panel (once per route: later calls keep it): the touch
     * pad that moves the field's edges, the row spacing, angle and margins, which replan when let
     * go, and save, send, split and resume. Returns the touch pad.
     */
    private RegionView getRegionView(Context context)
    {
        // The panel is built once and reused while routePanel still holds it.
        RegionView regionView = (RegionView) routePanel.findViewById(R.id.region_view);
        if (regionView != null)
        {
            return regionView;
        }
        View plan = View.inflate(context, R.layout.layout_route_plan, null);
        routePanel.removeAllViews();
        routePanel.addView(plan);
        int[] buttons = {R.id.tvSaveRoute, R.id.tvSendRouteTask, R.id.tvSendRoutes, R.id.tvSplitRoute,
                R.id.tvTranferOK, R.id.ivLastStep, R.id.iv_route_last, R.id.iv_start_ex};
        for (int id : buttons)
        {
            findIn(id, plan).setOnClickListener(this);
        }
        splitButton = (TextView) findIn(R.id.tvSplitRoute, plan);
        transferOkButton = (TextView) findIn(R.id.tvTranferOK, plan);
        startText = (TextView) findIn(R.id.tvRangeStart, plan);
        endText = (TextView) findIn(R.id.tvRangeEnd, plan);
        spacingSeekBar = (SeekBar) findIn(R.id.sbSpacing, plan);
        angleSeekBar = (SeekBar) findIn(R.id.sbAngle, plan);
        obstacleMarginSeekBar = (SeekBar) findIn(R.id.sbObstacleMargin, plan);
        workMarginSeekBar = (SeekBar) findIn(R.id.sbWorkMargin, plan);
        spacingText = (TextView) findIn(R.id.tvSpacing, plan);
        angleText = (TextView) findIn(R.id.tvAngle, plan);
        obstacleMarginText = (TextView) findIn(R.id.tvObstacleMargin, plan);
        workMarginText = (TextView) findIn(R.id.tvWorkMargin, plan);
        // the mapping the saved routes are restored with (tvEditBlock)
        spacingSeekBar.setProgress((int) (lineSpacing * 10 - 20));
        angleSeekBar.setProgress((int) routeAngle);
        obstacleMarginSeekBar.setProgress((int) (obstacleMargin * 2));
        workMarginSeekBar.setProgress((int) (workMargin * 10 - 5));
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (seekBar == spacingSeekBar)
                {
                    // Progress 25 gives 4.5.
                    lineSpacing = (progress + 20) / 10f;
                }
                else if (seekBar == angleSeekBar)
                {
                    routeAngle = progress;
                }
                else if (seekBar == obstacleMarginSeekBar)
                {
                    // Progress 2 gives 1.0.
                    obstacleMargin = progress / 2.0;
                }
                else
                {
                    // Progress 10 gives 1.5; any bar other than the first three lands here.
                    workMargin = (progress + 5) / 10f;
                }
                spacingText.setText(String.format("%s%sm", getString(R.string.space), lineSpacing));
                angleText.setText(String.format("%s%s\u00ba", getString(R.string.angle), routeAngle));
                obstacleMarginText.setText(String.format("%s:%sm", getString(R.string.margin), obstacleMargin));
                workMarginText.setText(String.format("%s:%sm", getString(R.string.margin2), workMargin));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // Replans when the bar is let go, not on each step.
                planRoute();
            }
        };
        spacingSeekBar.setOnSeekBarChangeListener(listener);
        angleSeekBar.setOnSeekBarChangeListener(listener);
        obstacleMarginSeekBar.setOnSeekBarChangeListener(listener);
        workMarginSeekBar.setOnSeekBarChangeListener(listener);
        // Fills all four labels from the current values.
        listener.onProgressChanged(workMarginSeekBar, workMarginSeekBar.getProgress(), false);
        return (RegionView) findIn(R.id.region_view, plan);
    }

    /**
     * Speed, height, satellites, battery, dose and the flight mode from the session, with the
     * battery and dose display chosen in the settings dialogs.
     */
    private void updateFlightPanels()
    {
        // The dose view is looked up on every call.
        FlightDisplayUtils.updateFlightInfo(groundSpeedText, distanceText, altitudeText, satelliteCountText,
                (TextView) findById(R.id.dose), batteryText, session, customPositionEnabled, customAltitudeEnabled,
                customLongitude, customLatitude, customAltitude, this);
        // Shows the flight mode and state from the session.
        FlightDisplayUtils.updateFlightMode(session, flyDataButton, continueButton, this, tts, session.getFlightState());
    }

    /**
     * The help dialog holds continue and clear-assist; continueButton is kept for its highlight.
     */
    private void showHelpDialog()
    {
        helpDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.dialog_help, null);
        continueButton = (TextView) findIn(R.id.tvContinue, view);
        continueButton.setOnClickListener(this);
        findIn(R.id.tvClearHelp, view).setOnClickListener(this);
        helpDialog.setView(view);
        showStyledDialog(helpDialog, 260, 120, true);
    }

    /**
     * The planned route, or the field's edge from the chosen vertex round, as the mission.
     */
    private void showSendRoutesDialog()
    {
        // Offers the planned route (tvBlockTask) or the boundary edge (tvEdgeTask) as the mission.
        sendRouteDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.dialog_task, null);
        findIn(R.id.tvBlockTask, view).setOnClickListener(this);
        findIn(R.id.tvEdgeTask, view).setOnClickListener(this);
        sendRouteDialog.setView(view);
        showStyledDialog(sendRouteDialog, 240, 160, true);
    }
}
