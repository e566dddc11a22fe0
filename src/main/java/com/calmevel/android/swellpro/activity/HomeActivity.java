/*
 * Drives the main map screen: it draws the vehicle, home, phone and RTK receiver positions on an
 * AMap, lets the user outline a field, its obstacles and a no-fly rectangle, plans a coverage
 * route and uploads it as a mission. Points come from map taps or tvGetPoint into boundaryPoints
 * and obstaclePoints; redrawRoute insets the field, boxes each obstacle, projects to Mercator and
 * asks PathPlanner for routeNodes. readMission turns those nodes into waypoints and reads the
 * vehicle's mission, and onMissionReceived confirms it or offers to replace it. Screen modes live
 * in static ActionFlags, and parameter reads go through startTimeoutTimer, with pointState naming
 * the awaited reply.
 */
package com.calmevel.android.swellpro.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.DrawableRes;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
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
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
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
import com.calmevel.android.swellpro.bean.AirportAreaStructure;
import com.calmevel.android.swellpro.bean.PointLine;
import com.calmevel.android.swellpro.bean.gdbean.ClusterClickListener;
import com.calmevel.android.swellpro.bean.gdbean.ClusterItem;
import com.calmevel.android.swellpro.bean.gdbean.ClusterOverlay;
import com.calmevel.android.swellpro.bean.gdbean.ClusterRender;
import com.calmevel.android.swellpro.bean.gdbean.NoFlyRecZone;
import com.calmevel.android.swellpro.bean.gdbean.RegionItem;
import com.calmevel.android.swellpro.dialog.RTKListFragment;
import com.calmevel.android.swellpro.geo.LatLngConverter;
import com.calmevel.android.swellpro.http.modle.entity.BlcokInfo;
import com.calmevel.android.swellpro.http.modle.entity.FieldBlock;
import com.calmevel.android.swellpro.http.modle.entity.FieldBlocks;
import com.calmevel.android.swellpro.http.modle.entity.UpdateContent;
import com.calmevel.android.swellpro.http.util.UpdateChecker;
import com.calmevel.android.swellpro.account.presenter.PointLinePresenter;
import com.calmevel.android.swellpro.account.util.AccountValidator;
import com.calmevel.android.swellpro.account.view.ExtendedAccountView;
import com.calmevel.android.swellpro.geo2.MercatorProjection;
import com.calmevel.android.swellpro.neighbors.Handle;
import com.calmevel.android.swellpro.neighbors.LatLng2;
import com.calmevel.android.swellpro.neighbors.Node;
import com.calmevel.android.swellpro.neighbors.PathPlanner;
import com.calmevel.android.swellpro.geo.shape.Polygon2;
import com.calmevel.android.swellpro.mission.MissionStore;
import com.calmevel.android.swellpro.state.ActionFlags;
import com.calmevel.android.swellpro.util.DebouncedClickListener;
import com.calmevel.android.swellpro.util.FlightDisplayUtils;
import com.calmevel.android.swellpro.util.Logger;
import com.calmevel.android.swellpro.util.PrefsHelper;
import com.calmevel.android.swellpro.util.SphericalGeometry;
import com.calmevel.android.swellpro.util.StringUtils;
import com.calmevel.android.swellpro.util.ToastUtils2;
import com.calmevel.android.swellpro.util.UnitUtils;
import com.calmevel.android.swellpro.util.airport.AirportAreaOverlay;
import com.calmevel.android.swellpro.util.airport.MapOverlayHelper;
import com.calmevel.android.swellpro.view.RangeSeekBar;
import com.calmevel.android.swellpro.view.RegionView;
import com.cyrenex.android.common.util.ToastUtils;

import common.util.app.base.init.AppInitializer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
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
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.RotatedRect;
import org.opencv.imgproc.Imgproc;

/**
 * The activity is itself the listener for the location client, map clicks and info windows, drone
 * and waypoint events, clusters, the RTK device list, the correction server status and the
 * presenter's results. The registrations happen in onCreate, findViews, initMap, setupMap,
 * bindListeners and onMapLoaded, and all the callbacks below share the fields declared here, so a
 * field changed in one callback is seen by the others on the next event.
 */
public class HomeActivity extends BaseActivity implements AMapLocationListener,
        AMap.InfoWindowAdapter, AMap.OnMapClickListener, DroneListener, OnWaypointManagerListener,
        VehicleReplyListener, ClusterRender, AMap.OnMapLoadedListener, ClusterClickListener, MissionIndexListener,
        RTKListFragment.RtkSelectListener, OnServerConnectedStatusListener, ExtendedAccountView {

    /**
     * Receives the broadcasts that place point markers, start mission sends, send detour relay
     * points and replan; registered in onCreate with the base activity's intent filter and
     * unregistered in onDestroy.
     */
    private ActionReceiver actionReceiver;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Phone position from the AMap location client; created on the first successful fix and moved
     * on each later one, and the "my position" action centres on it.
     */
    private Marker myLocationMarker;
    /**
     * Placed or moved by type 1 replies in onLocationReceived after conversion from the vehicle's
     * 1e-7 degree integers; the return detour ends at it.
     */
    private Marker homeMarker;
    /**
     * Vehicle position and heading, updated on every GPS drone event; both assist detours use its
     * position as their first point and onMapClick measures tap distances from it.
     */
    private Marker planeMarker;
    /**
     * Placed by the "jiyi_mis_point" and "jiyi_ab_point" broadcasts and removed on a heartbeat
     * while missionPointFlag or abPointFlag is 0.0; the mission point marker also ends the resume
     * detour and gives the new first node in replaceRouteSegment.
     */
    private Marker missionPointMarker, abPointMarker;
    private LatLng homeLatLng;
    /**
     * Last successful AMap fix, null until the first one; used for the phone-to-vehicle distance,
     * to load and sort saved fields by distance, as the phone point source and for a new block's
     * address fields.
     */
    private AMapLocation lastLocation;
    private AMap aMap;
    private MapView mapView;
    /**
     * RTK receiver marker; it is added with fixed set, so clearing fixedMarkers removes it, and
     * the clear methods then drop the reference so the next GGA sentence or status tick creates it
     * again.
     */
    private Marker gpsMarker;
    /**
     * Last track segment drawn; every segment is also kept in trackLines, which the "clear
     * polyline" data broadcast removes from the map and empties.
     */
    private Polyline trackPolyline;
    private List<Polyline> trackLines = new ArrayList<Polyline>();
    @SuppressLint("HandlerLeak")
    private Handler uiHandler;
    private GpsConnectedListener gpsConnectedListener;

    /**
     * Sliding window of track fixes that never holds more than two; onDroneEvent draws one segment
     * from it at a time and empties it outside flight state 4.
     */
    private List<LatLng> trackPoints = new LinkedList<LatLng>();

    // views of activity_home
    private RangeSeekBar rangeSeekBar;
    /**
     * Side panel whose content is swapped between the saved-route list, the drawing tools and the
     * planning panel with removeAllViews and addView, so only one of them exists at a time.
     */
    private RelativeLayout routePanel;
    private FrameLayout firstRunGuide;
    private LinearLayout statusLayout;
    private TextView roadTimeText;
    private LinearLayout bottomDataLayout;
    private CheckBox mapTypeCheck;
    private CheckBox rotateMapCheck;
    private RelativeLayout titleLayout;
    private ImageView signalImage;
    private ImageView signalImage2;
    private TextView areaText;
    private TextView roadLengthText;
    private TextView statusText;
    private TextView settingButton;
    private TextView rollValueText;
    private LinearLayout flyControlBar;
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
    private ImageView radarImage;
    private TextView groundSpeedText;
    private TextView climbRateText;
    private TextView altitudeText;
    private TextView satCountText;
    private TextView distanceText;

    // the drawing tools panel, the planning panel and the route list
    private TextView modeHintText;
    /**
     * These drawing-tool views are found in updateToolState and stay null until the tools panel is
     * first shown; onMapClick and tvGetPoint check noFlyButton for null before touching it.
     */
    private TextView normalPointsButton;
    private TextView obstacleButton;
    private TextView noFlyButton;
    private TextView undoButton;
    private TextView clearButton;
    private TextView makePointButton;
    private TextView splitRouteButton;
    private TextView transferOkButton;
    private TextView continueButton;
    /**
     * Found in addRegionListener when the planning panel is inflated; tvEditBlock writes their
     * progress from saved settings and calls setRegionListener first, which builds that panel when
     * it is missing.
     */
    private SeekBar spacingSeekBar;
    private SeekBar angleSeekBar;
    private SeekBar obstacleMarginSeekBar;
    private SeekBar workMarginSeekBar;
    private TextView spacingText;
    private TextView angleText;
    private TextView obstacleMarginText;
    private TextView workMarginText;
    private TextView rangeStartText;
    private TextView rangeEndText;
    /**
     * Offline route name field from the tools panel; null when online or after the guide button
     * resets planning, in which case saveRoute inserts a new route with a null name.
     */
    private EditText routeNameEdit;
    /**
     * Set only by createBlock's upload dialog together with the contact and phone fields; a
     * non-null value is what makes onMissionReceived save a new online field after a send, and the
     * guide button sets it back to null.
     */
    private EditText blockNameEdit;
    private EditText blockContactEdit;
    private EditText blockPhoneEdit;
    /**
     * Name field of the rename dialog opened from a list row's first swipe action; read by the
     * btnSave click.
     */
    private EditText renameEdit;
    private Button saveButton;
    private SwipeMenuListView routeListView;
    private PointListAdapter routeListAdapter;
    private AlertDialog renameDialog;
    private AlertDialog confirmDialog;
    private AlertDialog uploadDialog;
    private AlertDialog taskDialog;
    private AlertDialog helpDialog;
    /**
     * The loading dialog returned by showProgress; onMissionIndex dismisses it when the
     * previous-index reply arrives.
     */
    private Dialog waitDialog;

    // link, drone and storage
    private GeneralBluetooth generalBluetooth;
    private CommandStructure commandStructure;
    /**
     * Session singleton shared with other screens: vehicle telemetry, the RTK position and status
     * text, the phone fix, the mission index and the selected list row.
     */
    private AppSession droneState;
    /**
     * Loads, saves, deletes and uploads local routes and online field blocks; its answers come
     * back through showResult and showMessage.
     */
    private PointLinePresenter presenter;
    private Vibrator vibrator;
    /**
     * The app's mission tracker; its mission object owns the waypoints built in readMission and
     * tvEdgeTask, and sendMission uploads a list of them.
     */
    private MissionStore mission;
    private org.britevel.core.api.DroneApi droneApi;
    /**
     * Timer and task from startStatusTimer; stopStatusTimer cancels both and sets them to null.
     */
    private Timer statusTimer;
    private TimerTask statusTask;
    private ClusterOverlay clusterOverlay;
    /**
     * Cluster icons keyed 1 to 4 by size bucket, filled lazily by getDrawAble so each drawable
     * resource is loaded once for the activity's lifetime.
     */
    private Map<Integer, Drawable> clusterDrawables = new HashMap<>();

    // battery limits from the settings dialogs
    private boolean voltageRangeEnabled;
    private boolean voltageLimitEnabled;
    private double voltageMin;
    private double voltageMax;
    private double voltageLimit;

    // routes: the saved lists, the one being edited, the planned nodes and the mission sent
    private List<PointLine> pointLines = new ArrayList<>();
    private List<FieldBlocks> fieldBlocks = new ArrayList<>();
    /**
     * The local route or online block being edited; when set, saveRoute and saveBlock update it
     * instead of creating a new one.
     */
    private PointLine currentPointLine;
    private FieldBlocks currentBlock;
    /**
     * Selected list tab: 0 shows pointLines and 1 fieldBlocks; the swipe actions, rename and edit
     * all branch on it, and closing the panel resets it to 0.
     */
    private int tabIndex;
    /**
     * Nodes to send. After splitRoute or replaceRouteSegment this is a subList view into
     * allRouteNodes, so allRouteNodes must not change size while the view is used; redrawRoute
     * assigns a fresh list here before it clears allRouteNodes.
     */
    private List<Node> routeNodes = new ArrayList<>();
    /**
     * The full plan from the last redrawRoute, index-aligned with fullPathPoints, so a node range
     * taken by the range bar maps to the same range of path points.
     */
    private List<Node> allRouteNodes = new ArrayList<>();
    /**
     * Waypoints built on the worker thread for the next upload; onMissionReceived compares its
     * last two entries with the vehicle's report and sends it when the vehicle holds nothing.
     */
    private List<org.britevel.core.mission.waypoints.Waypoint> missionItems = new ArrayList<>();
    /**
     * Planner inputs rebuilt in redrawRoute: the working edge as Mercator points and as degrees,
     * and one Handle per obstacle hull.
     */
    private List<com.calmevel.android.swellpro.geo.shape.Point> boundaryMercatorPoints = new ArrayList<>();
    private List<LatLng2> boundaryLatLngs = new ArrayList<>();
    private List<Handle> obstacleHandles = new ArrayList<>();

    // route settings: row spacing (m), row angle, obstacle and work margins (m), start edge and end
    private float lineSpacing = 4.5f;
    /**
     * Row angle in degrees as labelled, equal to the angle slider's progress and saved with the
     * route.
     */
    private double lineAngle;
    /**
     * Margin added around each obstacle's rectangle in redrawRoute; the slider progress is twice
     * the value, so the default 1 m is progress 2.
     */
    private double obstacleMargin = 1;
    /**
     * Inset of the working edge from the drawn edge in redrawRoute, also passed to the planner;
     * slider progress is value × 10 − 5, so the default 1.5 m is progress 10.
     */
    private float workMargin = 1.5f;
    /**
     * The edge index the planner starts on and which end of it, 0 or 1; set by tapping the
     * edge-midpoint markers and saved with the route.
     */
    private int startLineIndex;
    private int startPointIndex;
    /**
     * Index in routePoints of the last vertex tapped while editing; the edge task starts there and
     * the midpoint markers are placed on the edges on either side.
     */
    private int selectedVertexIndex;
    /**
     * Running number for obstacle markers; boundary markers overwrite it with their own position
     * number.
     */
    private int markerNumber;
    /**
     * Field area less obstacle area, recomputed as points move and after each plan; tvMakePoint
     * refuses to plan above its limit and saveBlock uploads it.
     */
    private double workArea;
    private double obstacleArea;
    /**
     * Quarter turns applied to the map bearing, cycling through 0 to 3.
     */
    private int mapRotation;
    /**
     * Index of the boundary or obstacle marker being dragged, found in onMarkerDragStart and used
     * by the other two drag callbacks.
     */
    private int boundaryDragIndex;
    private int obstacleDragIndex;

    // what the vehicle's parameter replies are for, and what they told
    private EPointStates pointState;
    /**
     * AB spacing in metres from the ABPOINT_DIS reply; while abPointMode is on, opening a saved
     * route uses it as the row spacing instead of the saved one.
     */
    private double abDistance;
    /**
     * Last MIS_POINT_FLAG and ABPOINT_RET_FLAG values; 0.0, which is also their starting value,
     * makes each heartbeat remove the matching marker and GPS events remove the resume detour.
     */
    private double missionPointFlag;
    private double abPointFlag;
    /**
     * Positions for the mission and AB point markers in vehicle coordinates; the broadcasts move
     * an existing marker to them only when both are non-zero and then set them back to 0.
     */
    private double missionPointLat;
    private double missionPointLng;
    private double abPointLat;
    private double abPointLng;
    /**
     * Subtracted from the reported index in onMissionIndex before counting back from the end of
     * the route.
     */
    private double waypointOffset;


    /**
     * Builds uiHandler at construction so the status timer can post to it as soon as onCreate
     * starts it; the handler's messages change views, which is why they must arrive on the main
     * thread.
     */
    public HomeActivity(){
        new ArrayList<>();
        uiHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Message 0 refreshes the RTK header from the session once a second; message 1
                // shows the base station as lost.
                switch (msg.what){
                    case 0:
                        // While statusPaused is set the periodic refresh changes nothing on
                        // screen.
                        if(ActionFlags.statusPaused)
                            return;
                        // A GGA sentence has arrived since the last disconnect: the plain
                        // connected state is shown first, then the RTK status text refines the
                        // colour and the marker moves.
                        if(ActionFlags.ggaReceived){
                            titleLayout.setBackground(ContextCompat.getDrawable(HomeActivity.this, R.drawable.top_green));
                            statusText.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.green));
                            statusText.setText(getString(R.string.connected));
                            bluetoothButton.setImageLevel(1);
                            signalImage2.setImageLevel(1);

                            int visibleSats = droneState.getSatelliteCount();
                            satCountText.setText(String.format(Locale.US, "%d", visibleSats));
                            // Without RTK status text the refresh stops at the plain connected
                            // state and the RTK marker is left where it was.
                            if(droneState.getRtkStatusText()==null) {
                                return;
                            }
                            statusText.setText(droneState.getRtkStatusText());
                            // The header turns green for the v1, v5 and v6 status texts, yellow
                            // for v3 and red for any other text.
                            if (droneState.getRtkStatusText().equals(getString(R.string.v1)) || droneState.getRtkStatusText().equals(getString(R.string.v5)) || droneState.getRtkStatusText().equals(getString(R.string.v6)))
                            {
                                titleLayout.setBackground(ContextCompat.getDrawable(HomeActivity.this, R.drawable.top_green));
                                statusText.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.green));
                            } else if (droneState.getRtkStatusText().equals(getString(R.string.v3)))
                            {
                                titleLayout.setBackground(ContextCompat.getDrawable(HomeActivity.this, R.drawable.top));
                                statusText.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.yellow));
                            } else {
                                titleLayout.setBackground(ContextCompat.getDrawable(HomeActivity.this, R.drawable.top_red));
                                statusText.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.red));
                            }

                            // The stored RTK position is in the receiver's coordinates and goes
                            // through wgsToGcj before it is drawn on the map.
                            double[] lat_lng = CoordinateConverter2.wgsToGcj(droneState.getRtkLatitude(), droneState.getRtkLongitude());
                            LatLng latLng = new LatLng(lat_lng[0], lat_lng[1]);
                            if (gpsMarker == null) {
                                gpsMarker = addIconMarker(latLng, R.drawable.point_25,true);
                            } else {
                                gpsMarker.setPosition(latLng);
                            }
                        }
                        // No GGA since the last disconnect: both signal icons go to level 0 and
                        // the marker is removed so a stale position is not left on the map.
                        if (!ActionFlags.ggaReceived) {
                            bluetoothButton.setImageLevel(0);
                            signalImage2.setImageLevel(0);
                            if (gpsMarker != null) {
                                gpsMarker.remove();
                                gpsMarker = null;
                            }
                            titleLayout.setBackground( ContextCompat.getDrawable(HomeActivity.this,R.drawable.top_red));
                            statusText.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.red));
                            statusText.setText(getString(R.string.disconnected));
                        }
                        break;
                    // Sent by GpsConnectedListener when the receiver reports a lost connection;
                    // besides the red header it clears rtkConnected and closes any loading dialog.
                    case 1:
                        ActionFlags.rtkConnected = false;
                        statusText.setText(getString(R.string.base_station_disconnect));
                        statusText.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.red));
                        titleLayout.setBackground( ContextCompat.getDrawable(HomeActivity.this,R.drawable.top_red));
                        bluetoothButton.setImageLevel(0);
                        signalImage2.setImageLevel(0);
                        dismissLoading();
                        break;

                }
            }
        };
    }

    /**
     * Brings back the title, data layout, control bar, and the route panel and range bar when
     * visible, by animating their translation back to 0; hidden panels are left where they are.
     */
    public void showControlPanels() {

        titleLayout.animate().setDuration(300).translationY(0);
        bottomDataLayout.animate().translationY(0).setDuration(200).start();
        flyControlBar.animate().translationX(0).setDuration(300).start();
        if(routePanel.getVisibility()==View.VISIBLE)
            routePanel.animate().setDuration(300).translationX(0);
        if (rangeSeekBar.getVisibility() == View.VISIBLE)
        rangeSeekBar.animate().translationY(0).setDuration(200).start();


    }

    /**
     * Binds layout views to fields, wires the two map check boxes and sets up the Bluetooth RTK
     * link with its listeners; onCreate calls it right after setContentView and before
     * bindListeners, which uses these views.
     */
    private void findViews(){
        rangeSeekBar = (RangeSeekBar) findById(R.id.seekbar_range);
        routePanel = (RelativeLayout) findById(R.id.re_route);
        firstRunGuide = (FrameLayout) findById(R.id.first_iv);
        statusLayout = (LinearLayout) findById(R.id.llStatus);
        roadTimeText = (TextView) findById(R.id.tv_road_time);
        bottomDataLayout = (LinearLayout) findById(R.id.ll_bottom_data);
        mapTypeCheck = (CheckBox) findById(R.id.change_map);
        rotateMapCheck = (CheckBox) findById(R.id.roate_map);
        titleLayout = (RelativeLayout) findById(R.id.ll_title);
        signalImage = (ImageView) findById(R.id.iv_signal);
        signalImage2 = (ImageView) findById(R.id.iv_signal2);
        areaText = (TextView) findById(R.id.tv_mianji);
        roadLengthText = (TextView) findById(R.id.tv_road_length);
        statusText = (TextView) findById(R.id.tvCali);
        settingButton = (TextView) findById(R.id.setting);
        rollValueText = (TextView) findById(R.id.rollValueText);
        flyControlBar = (LinearLayout) findById(R.id.ll_fly_ctrl_bar);
        positionButton = (ImageView) findById(R.id.iv_position);
        moreButton = (Button) findById(R.id.bt_more);
        flyDataButton = (TextView) findById(R.id.bt_fly_data);
        wifiButton = (ImageView) findById(R.id.bt_wifi);
        bluetoothButton = (ImageView) findById(R.id.bt_bluetooth);
        connectLayout = (RelativeLayout) findById(R.id.re_connect);
        backButton = (ImageView) findById(R.id.tv_back);
        launchButton = (ImageView) findById(R.id.tv_launch);
        landButton = (ImageView) findById(R.id.tv_land);
        hangButton = (ImageView) findById(R.id.tv_hang);
        guideButton = (ImageView) findById(R.id.tv_guide);
        batteryText = (TextView) findById(R.id.tv_battery);
        radarStateText = (TextView) findById(R.id.tv_radar_state);
        radarImage = (ImageView) findById(R.id.iv_radar);
        groundSpeedText = (TextView) findById(R.id.groundSpeedValue);
        climbRateText = (TextView) findById(R.id.climbRateValue);
        altitudeText = (TextView) findById(R.id.altitudeValue);
        satCountText = (TextView) findById(R.id.satCounText);
        distanceText = (TextView) findById(R.id.tvJuli);

        TextView tv_dose = (TextView) findById(R.id.dose);

        // The check-box listeners need rotateMapCheck and mapTypeCheck, so this call has to follow
        // their lookup.
        bindCheckedListeners();

        generalBluetooth = GeneralBluetooth.getGeneralBluetooth(HomeActivity.this);
        generalBluetooth.setTimeOut(5000);
        commandStructure = generalBluetooth.getCommandStructure();
        // Asks the receiver for its data link mode as soon as the command object exists.
        commandStructure.getDataLinkMode();
        GgaListener ggaListener = new GgaListener();
        generalBluetooth.setOnGetGGAListener(ggaListener);
        ConnectStatusListener connectStatusListener = new ConnectStatusListener();
        generalBluetooth.setOnConnectStatusListener(connectStatusListener);
        generalBluetooth.setOnServerConnectedStatusListener(this);
        DisconnectListener disConnectedListener = new DisconnectListener();
        generalBluetooth.setOnDisConnectedListener(disConnectedListener);
        // Kept in a field for onDeviceSelected, which attaches it only once a device has been
        // chosen.
        gpsConnectedListener = new GpsConnectedListener();


    }

    /**
     * Handles each GGA sentence from the receiver: marks GGA as received and, for fix quality 4
     * only, stores the signed position in the session and moves the RTK marker. Example: latitude
     * 3130.5000 with hemisphere "S" becomes −31.508333.
     */
    private class GgaListener implements OnGetGGAListener {

        @Override
        public void onGetNew(Object data) {
            GGAData ggaData = (GGAData) data;
            // Set on every sentence whatever its quality, so the status timer shows the link as
            // connected even before a usable position arrives.
            ActionFlags.ggaReceived = true;
            // Sentences of any other quality leave the stored position and the marker unchanged.
            if (ggaData.getQualityFactor() == 4) {
                // The hemisphere fields give the sign, negative for S and W.
                double rtkLat = ("S".equals(ggaData.getLatitudeStr()) ? -1 : 1) * nmeaToDegrees(ggaData.getCoordB());
                double rtkLon = ("W".equals(ggaData.getLongitudeStr()) ? -1 : 1) * nmeaToDegrees(ggaData.getCoordL());
                droneState.setRtkLatitude(rtkLat);
                droneState.setRtkLongitude(rtkLon);

                // Only the drawn marker uses converted coordinates; the session keeps the
                // receiver's own values, which tvGetPoint and the status refresh convert again.
                double[] lat_lng = CoordinateConverter2.wgsToGcj(rtkLat, rtkLon);

                LatLng latLng = new LatLng(lat_lng[0],lat_lng[1]);
                if (gpsMarker == null) {
                    gpsMarker = addIconMarker(latLng, R.drawable.point_25,true);
                } else {
                    gpsMarker.setPosition(latLng);
                }
            }


        }
    }
    /**
     * Maps base-station connection states to the header text, colour and signal icons; Connected
     * also sets baseStationConnected, and states not listed leave the display as it is.
     */
    private class ConnectStatusListener implements OnConnectStatusListener {

        @Override
        public void OnConnectStatus(BtConnectStatus status) {
            switch (status) {
                case Connected:
                    statusText.setText(getString(R.string.base_station_connect));
                    ActionFlags.baseStationConnected = true;
                    statusText.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.green));
                    titleLayout.setBackground(ContextCompat.getDrawable(HomeActivity.this, R.drawable.top_green));
                    bluetoothButton.setImageLevel(1);
                    signalImage2.setImageLevel(1);
                    break;
                case Disconnected:
                    statusText.setText(getString(R.string.base_station_no_disconnect));
                    statusText.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.red));
                    titleLayout.setBackground(ContextCompat.getDrawable(HomeActivity.this, R.drawable.top_red));
                    bluetoothButton.setImageLevel(0);
                    signalImage2.setImageLevel(0);
                    break;
                case ReConnecting:
                    statusText.setText(getString(R.string.base_station_reconnection));
                    statusText.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.red));
                    titleLayout.setBackground(ContextCompat.getDrawable(HomeActivity.this, R.drawable.top_red));
                    bluetoothButton.setImageLevel(0);
                    signalImage2.setImageLevel(0);
                    break;
                case ReConnectSuc:
                    statusText.setText(getString(R.string.base_station_reconnection_success));
                    statusText.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.green));
                    titleLayout.setBackground(ContextCompat.getDrawable(HomeActivity.this, R.drawable.top_green));
                    bluetoothButton.setImageLevel(1);
                    signalImage2.setImageLevel(1);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Clears ggaReceived on every disconnect so the next status tick shows the link as down; the
     * header and icons are changed here only if the RTK link had been marked connected.
     */
    private class DisconnectListener implements OnDisConnectedListener {

        @Override
        public void onDisConnected() {
            ActionFlags.ggaReceived = false;
            if (ActionFlags.rtkConnected) {
                dismissLoading();
                ActionFlags.rtkConnected = false;
                statusText.setText(getString(R.string.base_station_disconnect));
                statusText.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.red));
                titleLayout.setBackground( ContextCompat.getDrawable(HomeActivity.this,R.drawable.top_red));
                bluetoothButton.setImageLevel(0);
                signalImage2.setImageLevel(0);
            }
        }
    }

    /**
     * Attached in onDeviceSelected. A connection shows the base station as connected at once; a
     * loss goes through uiHandler message 1, so it shares the handler's reset of flag, header,
     * icons and loading dialog.
     */
    private class GpsConnectedListener implements OnGpsConnectedListener {
        @Override
        public void OnGpsConnected(boolean isConnected) {
            if (isConnected) {
                ActionFlags.rtkConnected = true;
                statusText.setText(getString(R.string.base_station_connect));
                statusText.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.green));
                titleLayout.setBackground( ContextCompat.getDrawable(HomeActivity.this,R.drawable.top_green));
                bluetoothButton.setImageLevel(1);
                signalImage2.setImageLevel(1);
            } else {
                uiHandler.sendEmptyMessage(1);
            }


        }
    }

    // NMEA ddmm.mmmm to decimal degrees
    public static double nmeaToDegrees( double coord ) {


        // Whole degrees are the part above two digits and the rest are minutes: 11327.1234 gives
        // degWhole 113, degDec 11300, minutes 27.1234, so 113 + 27.1234 / 60 = 113.452057. Callers
        // pass unsigned values and apply the hemisphere sign afterwards.
        int degWhole = (int)(coord/100);
        int degDec = degWhole*100;
        double degrees = degWhole + ((coord - degDec)/60);
        return (degrees);

    }

    /**
     * Called from every onStart; the null check keeps the map listeners and the location client
     * from being set up again when the activity comes back to the foreground.
     */
    private void initMap(){
        if(aMap==null) {
            aMap = mapView.getMap();
            aMap.setOnMapLoadedListener(this);
            aMap.setInfoWindowAdapter(this);

            setupMap();
        }

    }

    /**
     * Blue planned path from the last redrawRoute; splitRoute and replaceRouteSegment replace its
     * points with a range of fullPathPoints.
     */
    private Polyline routePolyline;

    /**
     * Full planned path in map coordinates, kept so the range bar and the resume cut can take
     * sub-ranges of it after segmentPoints has been shortened.
     */
    private ArrayList<LatLng> fullPathPoints = new ArrayList<LatLng>();

    /**
     * Start and end markers of the planned path, moved to the ends of any sub-range chosen later.
     */
    private Marker pathStartMarker,pathEndMarker;

    /**
     * Wires the rotation and map-type check boxes to the map camera and map type.
     */
    private void bindCheckedListeners(){
        rotateMapCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle adds a quarter turn whatever the checked state, so four toggles
                // return to north: 3 becomes 4, wraps to 0 and gives bearing 0°. The camera is
                // also reset to zoom 18 and tilt 0 around its current target.
                mapRotation++;
                if (mapRotation== 4) {
                    mapRotation = 0;
                }
                CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(aMap.getCameraPosition().target, 18F,0, mapRotation*90));
                aMap.moveCamera(update);

            }
        });

        mapTypeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked selects satellite imagery; unchecked the vector map.
                if(isChecked)
                    aMap.setMapType(AMap.MAP_TYPE_SATELLITE);// 卫星地图模式
                else
                    aMap.setMapType(AMap.MAP_TYPE_NORMAL);// 矢量地图模式

                mapView.refreshDrawableState();
            }
        });
    }


    /**
     * The field edge as drawn, copied from boundaryPoints on the first redrawRoute after a reset;
     * later plans start from it, while boundaryPoints becomes the inset working edge. saveRoute
     * and saveBlock store this list.
     */
    private ArrayList<LatLng> routePoints = new ArrayList<>();
    /**
     * One vertex list per obstacle; the list being drawn is added here as soon as the obstacle
     * tool is picked, so its points count in the area sums while they are placed.
     */
    private ArrayList<ArrayList<LatLng>>  obstacles = new ArrayList<ArrayList<LatLng>>();
    /**
     * Expanded rectangle per obstacle from the last redrawRoute; the assist detours are offered
     * only while this is non-empty, and GPS events remove both detours when it is empty.
     */
    private ArrayList<ArrayList<LatLng>> obstacleHulls = new ArrayList<>();

    private Polygon boundaryPolygon,obstaclePolygon;

    /**
     * Return detour: a three-point line from the vehicle through a tapped, draggable point to
     * home. The "2" fields hold the resume detour, which ends at the mission point instead. In
     * both, the middle point is what the broadcasts send as the relay point.
     */
    private Polyline routeLine1,routeLine2;
    private Marker routeMarker1,routeMarker2;

    private ArrayList<LatLng> route1Points=new ArrayList<>(10) ;
    private ArrayList<LatLng> route2Points=new ArrayList<>(10) ;
    /**
     * Adds a centred flat marker with the given icon. Only the two assist icons become draggable
     * and keep their info window, which onMapClick opens; markers added with fixed set are listed
     * in fixedMarkers so both clear methods remove them.
     */
    private Marker addIconMarker(LatLng latLng,@DrawableRes int img,boolean fixed) {
        MarkerOptions options = new MarkerOptions();
        options.anchor(0.5f, 0.5f);
        options.position(latLng);
        options.setFlat(true);
        options.icon(BitmapDescriptorFactory.fromResource(img));
        Marker marker = aMap.addMarker(options);
        if(img==R.drawable.assis_icon||img==R.drawable.assis_icon_auto)
            marker.setDraggable(true);
        else
        marker.setInfoWindowEnable(false);
        if (fixed) {
            fixedMarkers.add(marker);
        }
        return marker;
    }


    /**
     * Renders a number on the marker background as a bitmap for the numbered vertex markers; the
     * 23 px bottom padding moves the text up from the bottom edge of the background.
     */
    private BitmapDescriptor createNumberIcon(int number) {
        TextView textView = new TextView(HomeActivity.this);
        textView.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textView.setLayoutParams(layoutParams);
        textView.setText(number + "");
        textView.setTextSize(10);
        textView.setPadding(0, 0, 0, 23);

        textView.setBackgroundResource(R.drawable.marker);

        return BitmapDescriptorFactory.fromView(textView);
    }
    /**
     * Markers of the obstacle being drawn; null until the obstacle tool is first picked and a new
     * list for each new obstacle, so undo and drag only reach the current obstacle.
     */
    private List<Marker> obstacleMarkers;
    private List<Polygon> obstaclePolygons = new ArrayList<>();
    /**
     * Every numbered boundary and obstacle marker, so both clear methods can remove them all.
     */
    private List<Marker> tempMarkers = new ArrayList<>();

    /**
     * Removes the drawn polygons and lines, all tracked markers and the detour references and
     * points. clearMarkers does the same, also removing the two detour lines and drawing the
     * obstacle outlines again.
     */
    private void clearMapOverlays(){
        MapOverlayHelper.clearPolygonsAndLines();
        // 清除标记
        for (Marker marker : boundaryMarkers) marker.remove();
        for (Marker marker : fixedMarkers) marker.remove();

        for (Marker marker : tempMarkers) marker.remove();
        boundaryMarkers.clear();
        fixedMarkers.clear();
        // The RTK marker was listed in fixedMarkers and is already gone; dropping the reference
        // lets the next GGA sentence or status tick create it again.
        gpsMarker = null;
        routeMarker1 = null;
        routeMarker2 = null;
        routeLine1 = null;
        routeLine2 = null;
        route1Points.clear();
        route2Points.clear();
        tempMarkers.clear();
    }
    private List<Marker> boundaryMarkers = new ArrayList<>();
    private List<Marker> fixedMarkers = new ArrayList<>();
    private ArrayList<LatLng> boundaryPoints = new ArrayList<>();
    private ArrayList<LatLng> edgeTaskPoints = new ArrayList<>();
    /**
     * Clears the map before redrawRoute draws a new plan, then draws every obstacle's raw outline
     * again in red so obstacles stay visible under the plan; obstaclePolygon ends up pointing at
     * the last one drawn.
     */
    private void clearMarkers(){
        for (Marker marker : boundaryMarkers) marker.remove();
        for (Marker marker : fixedMarkers) marker.remove();
        for (Marker marker : tempMarkers) marker.remove();
        boundaryMarkers.clear();
        fixedMarkers.clear();
        tempMarkers.clear();
        gpsMarker = null;
        routeMarker1 = null;
        routeMarker2 = null;
        if (routeLine1 != null) routeLine1.remove();
        if (routeLine2 != null) routeLine2.remove();
        routeLine1 = null;
        routeLine2 = null;
        route1Points.clear();
        route2Points.clear();
        MapOverlayHelper.clearPolygonsAndLines();

        for (int i = 0; i < obstacles.size(); i++) {
            obstaclePolygon = MapOverlayHelper.addRedPolygon(aMap, obstacles.get(i));
        }


    }
    /**
     * Reply to requestRtlLocation with a position in 1e-7 degree integers, so 315000000 reads as
     * 31.5. A type 1 reply places or moves the home marker, then reads whichever of the three
     * fence parameters are not yet known under a 5 s timeout.
     */
    @Override
    public void onLocationReceived(byte type, int lat, int lon) {
        // Any earlier wait, such as the one opened by the return-point request, ends when this
        // reply arrives.
        cancelPendingTimeout();
        if(type==1) {

            // A position of (0, 0) is ignored and no fence read follows.
            if (lat == 0 && lon == 0) {
                return;
            }

            double[] lat_lng = CoordinateConverter2.wgsToGcj((double) lat / 1E07, (double) lon / 1E07);

            homeLatLng = new LatLng(lat_lng[0],lat_lng[1]);
            if (homeMarker == null) {
                homeMarker = addIconMarker(homeLatLng, R.drawable.home,false);

            } else {
                homeMarker.setPosition(homeLatLng);
            }
            // onPointStateReply cancels this timeout once all three fence values have arrived; if
            // they do not, pendingTimeout shows nothing in this state.
            pointState = EPointStates.FENCE_ENABLE;
            if(!ActionFlags.fenceTypeLoaded) {
                Log.d("mmm", "哈哈哈a");
                drone.parameters.readParameter("FENCE_TYPE");
            }
            if(!ActionFlags.fenceRadiusLoaded) {
                Log.d("mmm", "哈哈哈a2");
                drone.parameters.readParameter("FENCE_RADIUS");
            }
            if(!ActionFlags.fenceAltMaxLoaded) {
                Log.d("mmm", "哈哈哈a3");
                drone.parameters.readParameter("FENCE_ALT_MAX");
            }
            startTimeoutTimer();
        }


    }

    /**
     * Sets the map up once: satellite view at zoom 18, tap and drag handlers, UI gestures and a
     * high-accuracy location client reporting every 2 s.
     */
    private void setupMap() {

        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);

        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        aMap.setOnMapClickListener(this);
        // One drag handler serves the detour points, boundary vertices and obstacle vertices; the
        // start callback records which vertex moves and where it began.
        aMap.setOnMarkerDragListener(new AMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker marker) {

                // The detour's middle point follows the finger and its line is redrawn; the ends
                // stay on the vehicle and on home or the mission point.
                if (marker.equals(routeMarker1)&&route1Points.size()==3) {
                    // 更新路线点，将 Marker1 当前坐标设置到路线的中间点
                    routeMarker1.setPosition(marker.getPosition());
                    route1Points.set(1, routeMarker1.getPosition());
                    routeLine1.setPoints(route1Points);
                }
                if (marker.equals(routeMarker2)&&route2Points.size()==3) {
                    // 更新路线点，将 Marker2 当前坐标设置到路线的中间点
                    routeMarker2.setPosition(marker.getPosition());
                    route2Points.set(1, routeMarker2.getPosition());
                    routeLine2.setPoints(route2Points);
                }
                // While drawing the boundary the dragged vertex moves live, and the fill turns
                // semi-transparent red while the outline is not a valid polygon and yellow when it
                // is; the size check keeps a stale index from reaching the list.
                if(ActionFlags.addingBoundary&&(boundaryDragIndex<boundaryMarkers.size()))
                {
                    // 更新 boundaryPoints
                    boundaryPoints.set(boundaryDragIndex, marker.getPosition());
                    // 检测新边界是否有效
                    boolean isValid = MapOverlayHelper.isValidPolygon(boundaryPoints);

                    // 首次构建 polygon 的逻辑
                    if (boundaryPolygon == null) {
                        boundaryPolygon = MapOverlayHelper.addGreenPolygon(aMap, boundaryPoints);
                    } else {
                        boundaryPolygon.setPoints(boundaryPoints);
                        boundaryPolygon.setFillColor(isValid ? 0x77FFFF00 : 0x77FF0000);
                    }



                }

                // obstaclePoints is the same list object held in obstacles, so the area sum below
                // already sees the moved vertex.
                if (ActionFlags.addingObstacles) {
                    if (obstacleDragIndex<obstacleMarkers.size()) {
                        // 更新 obstaclePoints
                        obstaclePoints.set(obstacleDragIndex, marker.getPosition());
                    }

                    // 首次构建 polygon 的逻辑
                    if (obstaclePolygon == null) {
                        obstaclePolygon = MapOverlayHelper.addRedPolygon(aMap,obstaclePoints);
                    } else {
                        obstaclePolygon.setPoints(obstaclePoints);

                    }


                }
                // Work area is recomputed on every drag step from the field area less all obstacle
                // areas: a field of 1000 with one obstacle of 50 shows 950.
                obstacleArea=0;
                double totalArea = MapOverlayHelper.computeArea(boundaryPoints);
                for (int i = 0; i < obstacles.size(); i++) {
                    obstacleArea += MapOverlayHelper.computeArea(obstacles.get(i));
                }
                workArea = totalArea - obstacleArea;
                MapOverlayHelper.drawDistanceLabels(aMap, HomeActivity.this,boundaryPoints, workArea);

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                // When a boundary drag ends on an invalid outline, the vertex, polygon and marker
                // go back to where the drag began and the fill returns to yellow.
                if (ActionFlags.addingBoundary) {

                    if (!MapOverlayHelper.isValidPolygon(boundaryPoints)) {

                        boundaryPoints.set(boundaryDragIndex, dragOrigin);
                        boundaryPolygon.setPoints(boundaryPoints);
                        boundaryPolygon.setFillColor(0x77FFFF00);
                        boundaryMarkers.get(boundaryDragIndex).setPosition(dragOrigin);
                        MapOverlayHelper.drawDistanceLabels(aMap, HomeActivity.this, boundaryPoints, workArea);

                    }
                }


            }

            // Finds the dragged marker's index by equality; for the boundary it also remembers the
            // start point so an invalid drop can be undone.
            @Override
            public void onMarkerDragStart(Marker marker) {

                if (ActionFlags.addingBoundary) {
                    for (int i = 0; i < boundaryMarkers.size(); i++) {
                        if (boundaryMarkers.get(i).equals(marker)) {
                            boundaryDragIndex = i;
                            dragOrigin =  boundaryPoints.get(i);
                            break;
                        }
                    }

                }
                if (ActionFlags.addingObstacles) {
                    for (int i = 0; i < obstacleMarkers.size(); i++) {
                        if (obstacleMarkers.get(i).equals(marker)) {
                            obstacleDragIndex = i;
                            break;
                        }
                    }

                }

            }
        });
        // The UI settings need aMap, which initMap has just set; the location client is created
        // only when none exists yet.
        setupUiSettings();
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setInterval(2000);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    /**
     * A daemon Timer thread ticks every second and only posts message 0, so the view changes
     * themselves run on uiHandler's thread.
     */
    private void startStatusTimer() {
        statusTimer = new Timer(true);
        statusTask = new TimerTask() {
            public void run() {
                uiHandler.sendEmptyMessage(0);

            }
        };
        statusTimer.schedule(statusTask, 0, 1000);

    }

    /**
     * The first voice status report comes after 5 s; refreshRunnable then schedules each following
     * one itself.
     */
    private void startRefreshTask(){
        handler.postDelayed(refreshRunnable, 5000);
    }

    private void stopStatusTimer() {
        if (statusTimer != null) {
            statusTimer.cancel();
            statusTimer = null;
        }
        if (statusTask != null) {
            statusTask.cancel();
            statusTask = null;
        }
    }


    /**
     * Stops the self-rescheduling report; onDestroy calls it after stopStatusTimer.
     */
    private void stopRefreshTask(){
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * Order matters here: the layout and findViews come first, mapView.onCreate must run before
     * initMap in onStart calls getMap, and drone must be set before bindListeners registers the
     * activity on it. The first-run guide shows only once, as its preference flag is then written
     * false.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("mmm", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViews();
        presenter = new PointLinePresenter(this, this);
        mapView = (MapView) findById(R.id.map);
        mapView.onCreate(savedInstanceState);
        droneState = AppSession.getInstance();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        actionReceiver = new ActionReceiver();
        // Registered with the base activity's filter; handleBroadcast and ActionReceiver both act
        // on every intent it delivers.
        registerReceiver(actionReceiver, BaseActivity.intentFilter);
        drone = app.drone;
        mission = app.droneTracker;
        droneApi = new org.britevel.core.api.DroneApi(drone, 1);
        drone.waypointManager.setWaypointManagerListener(this);
        drone.waypointManager.setReplyListener(this);
        bindListeners();
        SharedPreferences sharedPreferences = getSharedPreferences("share", Context.MODE_PRIVATE);
        boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (isFirstRun) {
            firstRunGuide.setVisibility(View.VISIBLE);
            editor.putBoolean("isFirstRun", false);
            editor.apply();
        } else {
            firstRunGuide.setVisibility(View.GONE);
        }
        startStatusTimer();
        // The screen stays on until onDestroy clears this flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        startRefreshTask();
        AppInitializer.init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on each return to the foreground; initMap sets the map up only the first
        // time.
        initMap();
        Log.d("mmm", "onStart");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("mmm", "onStop");
    }

    /**
     * Resumes the map, asks for a GPS check with a "data" broadcast when location is off, and
     * reloads the battery limits; a stored limit that is not a number makes Double.valueOf throw.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        if (!FlightDisplayUtils.isLocationEnabled(HomeActivity.this)) {
            Intent i = new Intent("data");
            i.putExtra("data", "check_gps");
            sendBroadcast(i);
        }
        voltageRangeEnabled = PrefsHelper.getVmDialogFlag(this);
        voltageLimitEnabled = PrefsHelper.getVDialogFlag(this);
        if (voltageRangeEnabled) {
            String min = PrefsHelper.getVolumeMin(this);
            String max = PrefsHelper.getVolumeMax(this);
            voltageMin = Double.valueOf(min);
            voltageMax = Double.valueOf(max);
        }
        if (voltageLimitEnabled) {
            String l = PrefsHelper.getVolumeL(this);
            voltageLimit = Double.valueOf(l);
        }
        Log.d("mmm", "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        Log.d("mmm", "onPause");
    }

    /**
     * Disconnects the RTK link, frees the cluster overlay and location client, unregisters the
     * receiver, destroys the map, stops both periodic tasks and lets the screen turn off again.
     */
    @Override
    protected void onDestroy() {
        Log.d("mmm", "onDestroy");
        super.onDestroy();
        generalBluetooth.disconnectBT();
       if(clusterOverlay!=null){
           clusterOverlay.onDestroy();
       }
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        unregisterReceiver(actionReceiver);
        mapView.onDestroy();
        stopStatusTimer();
        stopRefreshTask();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Error code 0 is the client's success value; other codes are only logged. The camera centres
     * on a fix once each time centerOnNextLocation is set, and the session gets every good fix.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location.getErrorCode() == 0) {
            lastLocation = location;
            LatLng myLocation = new LatLng(location.getLatitude(),location.getLongitude());
            if(myLocationMarker ==null) {
                myLocationMarker =addIconMarker(myLocation, R.drawable.my,false);


            }else {
                myLocationMarker.setPosition(myLocation);

            }

            if(ActionFlags.centerOnNextLocation) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 17));
                ActionFlags.centerOnNextLocation = false;

            }
                droneState.setPhoneLocation(location);

        } else {
            Log.e("AmapErr", "定位失败," + location.getErrorCode() + ": " + location.getErrorInfo());
        }
    }

    /**
     * lastPoint is the last point placed by a tap or tvGetPoint, used to refuse points within 0.1
     * m of it; dragOrigin is where the current boundary drag began.
     */
    private LatLng lastPoint,dragOrigin;
    /**
     * The first four no-fly points as placed, which tvNoFlyPoint saves; noFlyPoints holds the
     * rectangle built from them, and that rectangle is what heartbeats send.
     */
    List<LatLng> noFlySavedPoints = new ArrayList<>();
    private ArrayList<LatLng> noFlyPoints = new ArrayList<>();

    /**
     * Builds missionItems from routeNodes on the worker thread, then asks the vehicle for its
     * current mission, whose reply comes to onMissionReceived. Meanwhile a loading dialog shows
     * and syncEnabled is false, so heartbeats stop their sends until onEndWaypointEvent turns them
     * back on.
     */
    private void readMission() {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                missionItems.clear();
                org.britevel.core.helpers.units.Altitude altitude = new org.britevel.core.helpers.units.Altitude(0.0);

                // Each node goes from Mercator to map coordinates, then through gcjToWgs, at
                // altitude 0, with the node's enabled state passed as 1 or 0.
                for (Node node : routeNodes) {
                    int enabled = node.enabled ? 1 : 0;
                    //将本地的墨卡托投影转换为经纬度
                    double latitude = MercatorProjection.mercatorYToLatitude(node.location.y);
                    double longitude = MercatorProjection.mercatorXToLongitude(node.location.x);
                    double[] lat_lng = CoordinateConverter2.gcjToWgs(latitude, longitude);

                    org.britevel.core.mission.waypoints.Waypoint missionItem = new org.britevel.core.mission.waypoints.Waypoint(mission.getMission(),
                            new org.britevel.core.helpers.coordinates.Coord3D(LatLngConverter.convert(new LatLng(lat_lng[0], lat_lng[1])), altitude),
                            enabled);

                    missionItems.add(missionItem);
                }

                // Reading the vehicle's mission first lets onMissionReceived compare it with the
                // new one before anything on the vehicle is overwritten.
                drone.waypointManager.readMission();
            }
        });

      showLoading(this.getString(R.string.reading), false);
        ActionFlags.syncEnabled = false;
    }

    /**
     * Sets click listeners for the layout, registers for drone events and asks for the current
     * connection state and a mission update so the screen starts with fresh values. The guide
     * button resets all planning state, then opens or closes the route panel.
     */
    private void bindListeners(){
        firstRunGuide.setOnClickListener(this);
        batteryText.setOnClickListener(this);
        statusText.setOnClickListener(this);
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
        guideButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
            // Detours, assist modes, point sources, the boundary, obstacles, route settings and
            // labels are all reset before the panel toggles, so opening or closing it starts from
            // an empty plan; only a saved no-fly zone survives.
            ActionFlags.returnAssistMode=false;
            ActionFlags.resumeAssistMode=false;
            rangeSeekBar.setVisibility(View.GONE);
            obstacleHulls.clear();
            ActionFlags.syncEnabled=true;
            ActionFlags.addingNoFly=false;
            blockNameEdit=null;
            routeNameEdit=null;
            MapOverlayHelper.clearAllMarkersAndLabels();
            selectedVertexIndex = 0;
            startPointIndex=0;
            startLineIndex=0;
            // A stored value of "no" marks that no zone is saved, so only then are the no-fly
            // overlay, points and labels cleared.
            if(PrefsHelper.getNoFly(HomeActivity.this).equals("no")) {

                MapOverlayHelper.clearOverlays(null);
                noFlyPoints.clear();
                noFlySavedPoints.clear();
                MapOverlayHelper.clearLabelMarkers();
            }

            ActionFlags.routeEditable = false;
            // With firstRouteBuild set, the next redrawRoute copies the new boundary into
            // routePoints afresh.
            ActionFlags.firstRouteBuild=true;
            routePoints.clear();

            // -1 clears the session's mission index.
            droneState.setMissionIndex(-1);
            ActionFlags.phonePointMode=false;
            ActionFlags.rtkPointMode=false;
            ActionFlags.dronePointMode=false;
            roadLengthText.setText("L:");
                areaText.setText(getString(R.string.area_main));
            roadTimeText.setText("T:N/A");
            markerNumber=0;
            obstacleArea=0;
            ActionFlags.addingObstacles=false;
            ActionFlags.addingBoundary=false;
            obstaclePoints=null;
            if (obstacles.size()>0){
                obstacles.clear();
            }
            if(obstaclePoints!=null)
            obstaclePoints.clear();
            clearMapOverlays();
            boundaryMarkers.clear();

            boundaryPoints.clear();
            // Panel hidden: online blocks are requested when online, local routes sorted by
            // distance from the last fix, then the list shows with a local tab and, when online,
            // an online tab.
            if(!ActionFlags.routePanelShown) {
                String Line = PrefsHelper.getUserName(HomeActivity.this);
               if(isOnline())
                presenter.loadFieldBlocks(lastLocation,Line);
               presenter.sortPointLinesByDistance(lastLocation);
                ActionFlags.routePanelShown=true;
                routePanel.setVisibility(View.VISIBLE);
                routePanel.animate().setDuration(300).translationX(0);
                LayoutInflater inflater = LayoutInflater.from(HomeActivity.this);
                View viewBlock = inflater.inflate(R.layout.fragment_view_block, null);

                routePanel.removeAllViews();

                routePanel.addView(viewBlock);

                 TextView tvCreateBlock = (TextView) findIn(R.id.tvCreateBlock,viewBlock);
             TextView tvEditBlock = (TextView) findIn(R.id.tvEditBlock,viewBlock);
                tvCreateBlock.setOnClickListener(HomeActivity.this);
                tvEditBlock.setOnClickListener(HomeActivity.this);

        final FrameLayout container = (FrameLayout) findIn(R.id.fragment,viewBlock);

        final TabLayout tabLayout = (TabLayout) findIn(R.id.tabLayout,viewBlock);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.local)));
                    if (app.isOnline()) {
                        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.online)));
                    }
                      // Shows the first tab before the tab listener exists; later selections set
                      // tabIndex and rebuild the list in the same container.
                      showRouteList(container);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabIndex = tab.getPosition();
                showRouteList(container);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

            }else{
                // Panel shown: it slides 1000 px off screen and the list goes back to the first
                // tab.
                routePanel.animate().setDuration(300).translationX(1000);
                ActionFlags.routePanelShown=false;
                tabIndex = 0;
            }

            }
        });

        settingButton.setOnClickListener(this);
    }

    /**
     * Binds the four segment taps of the planning touch pad: each calls offsetSideLine with its
     * own side index, shifts the obstacles the same way when the first obstacle has points,
     * redraws the vertex markers and replans. Taps two, three, zero and one pass 0, 2, 1 and 3.
     */
    private void setRegionListener() {
        addRegionListener(this).setListener(new RegionView.RegionListener() {
            @Override
            public void onSegmentTwoTap() {
                ArrayList<LatLng> offsetPoints = MapOverlayHelper.offsetSideLine(routePoints, 0);
                routePoints.clear();
                routePoints.addAll(offsetPoints);
                // 重绘
                MapOverlayHelper.showVertexMarkers(routePoints,aMap);
                if(obstacles.size()>0&&obstacles.get(0).size()>0) {
                    ArrayList<ArrayList<LatLng>> newObstacles = MapOverlayHelper.offsetPolygonGroups(routePoints, obstacles, 0);
                    obstacles.clear();
                    obstacles.addAll(newObstacles);
                }
                redrawRoute();
            }

            @Override
            public void onSegmentThreeTap() {
                ArrayList<LatLng> offsetPoints = MapOverlayHelper.offsetSideLine(routePoints, 2);

                routePoints.clear();
                routePoints.addAll(offsetPoints);
                // 重绘
                MapOverlayHelper.showVertexMarkers(routePoints,aMap);
                if(obstacles.size()>0&&obstacles.get(0).size()>0) {
                    ArrayList<ArrayList<LatLng>> newObstacles = MapOverlayHelper.offsetPolygonGroups(routePoints, obstacles, 2);
                    obstacles.clear();
                    obstacles.addAll(newObstacles);
                }
                redrawRoute();
            }

            @Override
            public void onSegmentZeroTap() {
                ArrayList<LatLng> offsetPoints = MapOverlayHelper.offsetSideLine(routePoints, 1);

                routePoints.clear();
                routePoints.addAll(offsetPoints);
                // 重绘
                MapOverlayHelper.showVertexMarkers(routePoints,aMap);
                if(obstacles.size()>0&&obstacles.get(0).size()>0) {
                    ArrayList<ArrayList<LatLng>> newObstacles = MapOverlayHelper.offsetPolygonGroups(routePoints, obstacles, 1);
                    obstacles.clear();
                    obstacles.addAll(newObstacles);
                }
                redrawRoute();
            }

            @Override
            public void onSegmentOneTap() {
                ArrayList<LatLng> offsetPoints = MapOverlayHelper.offsetSideLine(routePoints, 3);

                routePoints.clear();
                routePoints.addAll(offsetPoints);
                // 重绘
                MapOverlayHelper.showVertexMarkers(routePoints,aMap);
                if(obstacles.size()>0&&obstacles.get(0).size()>0) {
                    ArrayList<ArrayList<LatLng>> newObstacles = MapOverlayHelper.offsetPolygonGroups(routePoints, obstacles, 3);
                    obstacles.clear();
                    obstacles.addAll(newObstacles);
                }
                redrawRoute();
            }

            @Override
            public void onCenterTap() {
            }
        });
    }

    /**
     * Handles map taps in order: the two assist detours, then point-source modes, no-fly points,
     * the duplicate check, and boundary and obstacle points. The assist blocks do not return, so
     * the same tap can also reach the drawing tools below.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // Resume detour: needs obstacle hulls and a tap within 3000 m of the vehicle and 2500 m of
        // the mission point; any return detour is dropped first, since one detour shows at a time.
        if(ActionFlags.resumeAssistMode) {
            if(obstacleHulls.size()>0) {


                if (planeMarker != null&&AMapUtils.calculateLineDistance(latLng ,planeMarker.getPosition())>3000)
                    return;
                if (missionPointMarker!=null&&AMapUtils.calculateLineDistance(latLng ,missionPointMarker.getPosition())>2500)
                    return;

                if (planeMarker != null && missionPointMarker != null && aMap != null) {
                    if (routeMarker1 != null) {
                        routeMarker1.remove();
                        routeMarker1 = null;
                    }
                    if (routeLine1 != null) {
                        routeLine1.remove();
                        routeLine1 = null;
                    }
                    route1Points.clear();
                    // Only the first tap creates the detour point; after that it moves by
                    // dragging, and route2Points holds vehicle, tap, mission point.
                    if (routeMarker2 == null) {
                        routeMarker2 = addIconMarker(latLng, R.drawable.assis_icon_auto, true);
                        routeMarker2.showInfoWindow();

                        if (routeLine2 == null) {

                            LatLng planeLatLng = planeMarker.getPosition();
                            LatLng missionPointLatLng = missionPointMarker.getPosition();
                            route2Points.add(planeLatLng);
                            route2Points.add(latLng);
                            route2Points.add(missionPointLatLng);

                            routeLine2 = MapOverlayHelper.addYellowPolyline(aMap, route2Points);
                        }
                    }
                } else {
                    ToastUtils.showToast(this, getString(R.string.notice_no_point));

                }
            }
            else{
                ToastUtils.showToast(this, getString(R.string.notice_no_obstacle));
            }
        }
        // Return detour: needs hulls, flight state 4 and a tap within 3000 m of the vehicle; any
        // resume detour is dropped, and route1Points holds vehicle, tap, home.
        if(ActionFlags.returnAssistMode) {
            if(obstacleHulls.size()>0) {
                if (droneState.getFlightState() == 4) {
                    if (planeMarker != null  && AMapUtils.calculateLineDistance(latLng, planeMarker.getPosition()) > 3000)
                        return;
                                if (planeMarker != null && homeMarker != null && aMap != null) {
                                    if (routeMarker2 != null) {
                                        routeMarker2.remove();
                                        routeMarker2 = null;
                                    }
                                    if (routeLine2 != null) {
                                        routeLine2.remove();
                                        routeLine2 = null;

                                    }
                                    route2Points.clear();
                                    if (routeMarker1 == null) {

                                        routeMarker1 = addIconMarker(latLng, R.drawable.assis_icon_auto, true);
                                        routeMarker1.showInfoWindow();

                                        if (routeLine1 == null) {

                                            LatLng planeLatLng = planeMarker.getPosition();
                                            LatLng homePosition = homeMarker.getPosition();
                                            route1Points.add(planeLatLng);
                                            route1Points.add(latLng);
                                            route1Points.add(homePosition);

                                            routeLine1 = MapOverlayHelper.addYellowPolyline(aMap, route1Points);
                                        }
                                    }
                                }
                    }else
         {
                    ToastUtils.showToast(this, getString(R.string.launch));
         }
            }else
            {
                ToastUtils.showToast(this, getString(R.string.notice_no_obstacle));
            }

    }


        // With the phone, drone or RTK source selected, points come only from tvGetPoint, so map
        // taps stop here.
        if(ActionFlags.rtkPointMode||ActionFlags.phonePointMode
                ||ActionFlags.dronePointMode
                ) {
            return;
        }
        // The no-fly branch runs before the duplicate check. The fourth point ends no-fly drawing,
        // and the four points are replaced by the minimum-area rectangle from buildMinAreaRect.
        if(ActionFlags.addingNoFly) {
            if (noFlyPoints.size() == 0) {
                if(noFlyButton!=null)
                    noFlyButton.setText(getString(R.string.add_no_fly));
            } else if (noFlyPoints.size() == 3) {
                ActionFlags.addingNoFly = false;
                if(noFlyButton!=null)
                    noFlyButton.setText(getString(R.string.save_no_fly));
            }
            MapOverlayHelper.addLabeledMarker(latLng, aMap, this);
            noFlyPoints.add(latLng);
            // Only the first four points as placed are kept for saving.
            if(noFlySavedPoints.size()<4)
                noFlySavedPoints.add(latLng);
            int markerCount = noFlyPoints.size();
            if (markerCount == 4) {
                ArrayList<LatLng> buildMinAreaRect = MapOverlayHelper.buildMinAreaRect(aMap, markerCount, noFlyPoints,this);
                MapOverlayHelper.clearLabelMarkers();
                noFlyPoints.clear();
                noFlyPoints.addAll(buildMinAreaRect);
            }

        }
        // A point within 0.1 m of the last one placed is refused with a message.
        if(lastPoint!=null&&AMapUtils.calculateLineDistance(lastPoint,latLng)<=0.1){
            Toast.makeText(this,getString(R.string.same_point),Toast.LENGTH_SHORT).show();
            return;
        }
        lastPoint=latLng;

        if (ActionFlags.addingBoundary) {


            Marker marker;
            // From the third point on the green polygon is drawn again with the new point; the
            // first two points only get markers.
            if (boundaryPoints.size() >= 2) {
                if(boundaryPolygon!=null)
                    boundaryPolygon.remove();
                marker=addNumberedMarker(latLng,false);
                boundaryPoints.add(latLng);
                boundaryPolygon = MapOverlayHelper.addGreenPolygon(aMap, boundaryPoints);
            } else {
              marker=  addNumberedMarker(latLng,false);
                boundaryPoints.add(latLng);
            }

            boundaryMarkers.add(marker);
        }

        // Obstacle points are taken only after the obstacle tool has created obstaclePoints; until
        // then taps in this mode add nothing.
        if(ActionFlags.addingObstacles) {
            ActionFlags.addingBoundary=false;
            if (obstaclePoints!=null) {
                Marker marker;
                // From the third point the obstacle polygon is drawn again, after every polygon
                // listed in obstaclePolygons has been removed.
                if (obstaclePoints.size() >= 2) {
                    marker = addNumberedMarker(latLng, true);
                    obstaclePoints.add(latLng);

                    for (Polygon polygon : obstaclePolygons) {
                        polygon.remove();
                    }

                    // 添加新的 polygon
                    obstaclePolygon = MapOverlayHelper.addRedPolygon(aMap, obstaclePoints);

                    obstaclePolygons.add(obstaclePolygon);
                } else {

                    marker = addNumberedMarker(latLng,true);
                    obstaclePoints.add(latLng);

                }
                obstacleMarkers.add(marker);
            }
        }
        // The area label shows the field area less the sum of all obstacle areas, and only while a
        // drawing tool is active.
        if(ActionFlags.addingObstacles||ActionFlags.addingBoundary){
            obstacleArea=0;
            double totalArea = MapOverlayHelper.computeArea(boundaryPoints);
            for (int i = 0; i < obstacles.size(); i++) {
                obstacleArea += MapOverlayHelper.computeArea(obstacles.get(i));
            }
            workArea = totalArea - obstacleArea;
            MapOverlayHelper.drawDistanceLabels(aMap, this, boundaryPoints, workArea);
        }


    }
    /**
     * Adds a draggable numbered marker. A boundary marker shows its position: with three points
     * placed the next one shows 4. An obstacle marker uses the running counter that picking the
     * tool resets and undo lowers.
     */
    private Marker addNumberedMarker(LatLng latLng,boolean isObstacle) {
        if(isObstacle){
            markerNumber++;
        }else{
            markerNumber = boundaryPoints.size();
            markerNumber++;
        }

        Marker marker = null;
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .draggable(true);
        markerOptions.icon(createNumberIcon(markerNumber));
        marker = aMap.addMarker(markerOptions);
        marker.setInfoWindowEnable(false);
        tempMarkers.add(marker);
        marker.setAnchor(0.5f, 0.5f);

        return marker;
    }

    /**
     * Draws a track segment of width 15 in the given colour.
     */
    private Polyline drawPolyline(List<LatLng> points, int color) {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(color).addAll(points).width(15);
        return aMap.addPolyline(polylineOptions);
    }

    /**
     * Limits the route to nodes startIndex to endIndex inclusive, so 2 and 5 give four nodes.
     * routeNodes becomes a view into allRouteNodes, and segmentPoints is replaced so
     * onMissionSynced measures only this part.
     */
    private void splitRoute(int startIndex, int endIndex) {
        // 截取对应的路径段落

        routeNodes = allRouteNodes.subList(startIndex, endIndex + 1);
        List<LatLng> currentPathPoints = fullPathPoints.subList(startIndex, endIndex + 1);
        // 更新地图路径和标记
        routePolyline.setPoints(currentPathPoints);
        segmentPoints.clear();
        segmentPoints.addAll(currentPathPoints);
        // The path's start and end markers move to the ends of the chosen range.
        pathStartMarker.setPosition(fullPathPoints.get(startIndex));
        pathEndMarker.setPosition(fullPathPoints.get(endIndex));
    }

    /**
     * Puts the saved-route list into the container: local routes on tab 0, online blocks on tab 1.
     * Swiping a row offers rename and delete; tapping a row marks the item that tvEditBlock will
     * open.
     */
    private void showRouteList(FrameLayout container) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View viewblock = inflater.inflate(R.layout.view_1, null);
        container.removeAllViews();
        container.addView(viewblock);

        // 初始化适配器
        if (tabIndex == 0) {

            routeListAdapter = new PointListAdapter<PointLine>(this, pointLines);
        } else {

            routeListAdapter = new PointListAdapter<FieldBlocks>(this, fieldBlocks);
        }

        routeListView = (SwipeMenuListView) findIn(R.id.myListview, viewblock);
        routeListView.setAdapter(routeListAdapter);
        // Two swipe actions, each 45 dp wide: index 0 is edit on grey, index 1 delete on red.
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                //创建一个菜单项
                SwipeMenuItem item1 = new SwipeMenuItem(
                        getApplicationContext());
                item1.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                item1.setWidth(FlightDisplayUtils.dpToPx(HomeActivity.this, 45));
                item1.setIcon(R.drawable.btn_edit);
                menu.addMenuItem(item1);
                //创建添加第二个item
                SwipeMenuItem item2 = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                item2.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                item2.setWidth(FlightDisplayUtils.dpToPx(HomeActivity.this, 45));
                // set a icon
                item2.setIcon(R.drawable.delete_btn);
                menu.addMenuItem(item2);

            }
        };


        //为listview添加滑动监听
        routeListView.setMenuCreator(swipeMenuCreator);
        routeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu swipeMenu, int index) {
                // The session and currentPointLine or currentBlock record the swiped row before
                // the action runs, so btnSave knows what to rename.
                droneState.setSelectedItem(position);
                if(tabIndex==0) {
                    currentPointLine = pointLines.get(position);
                }else{
                    currentBlock=fieldBlocks.get(position);
                }

                switch (index) {
                    case 0:
                        renameDialog= new AlertDialog.Builder(HomeActivity.this).create();
                        final View view1 = View.inflate(HomeActivity.this, R.layout.dialog_edit, null);
                            renameEdit = (EditText) findIn(R.id.et_jiaodu, view1);
                        // The current name, or the block's name on the online tab, shows as the
                        // hint.
                        renameEdit.setHint(tabIndex == 0 ? pointLines.get(position).getTime() : fieldBlocks.get(position).getName());
                            saveButton = (Button) findIn(R.id.btnSave, view1);
                        saveButton.setOnClickListener(HomeActivity.this);
                        renameDialog.setView(view1);
                        showStyledDialog(renameDialog, 240, 180, true);
                        // The list refreshes when the dialog closes so a new name appears.
                        renameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                routeListAdapter.notifyDataSetChanged();
                            }
                        });
                        break;
                    case 1:
                        // A local route is deleted by database id, removed from the list and the
                        // adapter rebuilt on the same list.
                        if(tabIndex==0) {
                            Log.d("hhh","id="+currentPointLine.getId()+"name="+currentPointLine.getTime());
                            presenter.deletePointLine(currentPointLine.getId().longValue());
                        pointLines.remove(position);
                        routeListAdapter = new PointListAdapter<PointLine>(HomeActivity.this, pointLines);
                        routeListView.setAdapter(routeListAdapter);
                        routeListAdapter.notifyDataSetChanged();
                        Toast.makeText(HomeActivity.this, getString(R.string.delete_success), Toast.LENGTH_LONG).show();
                        }else{
                            // An online block is deleted by block id and removed the same way.
                            presenter.removeFieldBlock(fieldBlocks.get(position).getBlockid());
                            fieldBlocks.remove(position);
                            routeListAdapter = new PointListAdapter<FieldBlocks>(HomeActivity.this, fieldBlocks);
                            routeListView.setAdapter(routeListAdapter);
                            routeListAdapter.notifyDataSetChanged();
                        }
                        break;
                }
                return false;
            }
        });
        // Records the tapped row as selectedPosition for tvEditBlock and redraws the highlight.
        routeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PointListAdapter adapter = routeListAdapter;
                adapter.selectedPosition=position;
                adapter.notifyDataSetChanged();
            }
        });

    }

              /**
               * Cuts the plan at the resume point: the node before startIndex becomes a node at
               * the mission point, and routeNodes is that node plus nodes startIndex to endIndex −
               * 1. set on a subList writes through, so allRouteNodes changes too. Example: total
               * 10, start 4 gives nodes 3 to 9 with node 3 replaced, and path points 4 to 9 drawn.
               */
              private void replaceRouteSegment(int startIndex, int endIndex) {
                  // 将 Marker 的位置和横纵坐标转换为墨卡托投影坐标
                  LatLng markerLatLng = missionPointMarker.getPosition();
                  double markerMercatorY = MercatorProjection.latitudeToMercatorY(markerLatLng.latitude);
                  double markerMercatorX = MercatorProjection.longitudeToMercatorX(markerLatLng.longitude);
                  Node newNode = new Node(new com.calmevel.android.swellpro.geo.shape.Point(markerMercatorX, markerMercatorY));


                  // 替换节点，保留原来的Node数据格式
                  routeNodes = allRouteNodes.subList(startIndex - 1, endIndex);
                  routeNodes.set(0, newNode);
                  List<LatLng> currentPathPoints = fullPathPoints.subList(startIndex, endIndex);
                  // 更新地图路径和标记
                  routePolyline.setPoints(currentPathPoints);
                  segmentPoints.clear();
                  segmentPoints.addAll(currentPathPoints);
                  pathStartMarker.setPosition(markerLatLng);
                  pathEndMarker.setPosition(fullPathPoints.get(endIndex - 1));
              }


    /**
     * Acts on the app's broadcasts: every intent goes to handleBroadcast first, "data" extras
     * update no-fly and track state, and named actions place markers, start mission sends, send
     * detour points and replan.
     */
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {


            String action = intent.getAction();
            handleBroadcast(intent, vibrator, statusText, statusLayout, handler, HomeActivity.this);
            if (action.equals("data")) {
                String data = intent.getStringExtra("data");

                // A blank data extra ends the handling here, before the action switch.
                if (StringUtils.isBlank(data))return;
                switch (data) {
                    // No-fly deletion confirmed: the overlay goes, drawing is allowed again,
                    // heartbeat sends resume and "no" is stored to mark that no zone is saved.
                    case "fly success":
                        MapOverlayHelper.clearOverlays(null);
                        noFlyButton.setText(getString(R.string.add_no_fly));
                        ActionFlags.addingNoFly=true;
                        noFlyPoints.clear();
                        noFlySavedPoints.clear();
                        ActionFlags.syncEnabled=true;
                        PrefsHelper.saveNoFly(HomeActivity.this,"no");
                        break;
                    // Deletion refused: a message shows and the button offers delete again.
                    case "fly fail":
                        ToastUtils.showToast(HomeActivity.this, getString(R.string.delete_no_fly_failure));
                        noFlyButton.setText(getString(R.string.delete_no_fly));
                        ActionFlags.syncEnabled=true;
                        break;
                    // Every track segment is removed, then the return location is requested; the
                    // reply lands in onLocationReceived under a 5 s timeout.
                    case "clear polyline":
                        if(trackLines.size()>0){
                            Object[] lines = trackLines.toArray();
                            for(Object line:lines){
                                ((Polyline) line).remove();

                            }
                            trackLines.clear();


                        }

                        MissionCommands.requestRtlLocation(drone, (byte) 1);
                        pointState = EPointStates.RETURN_POINT;
                        startTimeoutTimer();
                        break;
                }
            }
            switch (action) {
                // Creates the marker at the stored position if none exists; otherwise moves it
                // only when the position is non-zero and then zeroes it, so a repeat broadcast
                // without new values leaves it in place.
                case "jiyi_mis_point":
                    double[] mis_lat_lng = CoordinateConverter2.wgsToGcj(missionPointLat, missionPointLng);
                    if(missionPointMarker ==null) {
                        missionPointMarker =addIconMarker(new LatLng(mis_lat_lng[0],mis_lat_lng[1]), R.drawable.bp,false);
                    }else if(missionPointLat!=0&&missionPointLng!=0){
                        missionPointMarker.setPosition(new LatLng(mis_lat_lng[0],mis_lat_lng[1]));
                        missionPointLat=0;
                        missionPointLng=0;

                    }
                    break;
                case "jiyi_ab_point":
                    double[] ab_point_lat_lng = CoordinateConverter2.wgsToGcj(abPointLat, abPointLng);
                    if(abPointMarker ==null) {
                        abPointMarker =addIconMarker(new LatLng(ab_point_lat_lng[0],ab_point_lat_lng[1]), R.drawable.bp,false);

                    }else if(abPointLat !=0&&abPointLng !=0){
                        abPointMarker.setPosition(new LatLng(ab_point_lat_lng[0],ab_point_lat_lng[1]));
                        abPointLat=0;
                        abPointLng=0;
                    }
                    break;
                // Sent by onPointStateReply once the AB distance is known; starts building and
                // sending the mission.
                case "jiyi_send_point":
                    readMission();
                    break;
                case "jiyi_keepback_action2":
                    ActionFlags.returnRouteRequested=true;
                    // The return detour's middle point is converted back with gcjToWgs and sent as
                    // the relay point; with no complete detour only returnRouteRequested is set.
                    if(route1Points.size()>=3) {
                        LatLng latLng = route1Points.get(1);
                        double[] lat_lng = CoordinateConverter2.gcjToWgs(latLng.latitude, latLng.longitude);

                        DroneCommands.sendRtlRelayPoint(drone, lat_lng[0], lat_lng[1]);
                        Log.d("hhh", "wgs=" + lat_lng[0] + "xxx" +  lat_lng[1]);
                    }

                    break;
                // With a resume detour its middle point is sent as the relay point; without one
                // the mission is started directly.
                case "jiyi_excute_route_action":
                    if(route2Points.size()>=3) {
                        LatLng latLng = route2Points.get(1);
                        double[] lat_lng = CoordinateConverter2.gcjToWgs(latLng.latitude, latLng.longitude);
                        DroneCommands.sendAutoBreakRelayPoint(drone, lat_lng[0], lat_lng[1]);
                        Log.d("hhh", "wgs=" + lat_lng[0] + "xxx" +  lat_lng[1]);

                    }else {
                        DroneCommands.sendMissionStart(drone);
                    }

                    break;
                case "jiyi_makeline":
                    redrawRoute();
                    break;


            }

        }
    }

    /**
     * Back finishes every activity of the app and ends the process.
     */
    @Override
    public void onBackPressed() {
        app.finishAllActivities();
        dismissLoading();
        System.exit(0);
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            int time = PrefsHelper.getVoiceTime(HomeActivity.this);
            FlightDisplayUtils.reportStatusInfo(HomeActivity.this, droneState, tts);
            // The next status report is scheduled from the interval saved in preferences, in
            // seconds (5 until the voice dialog saves another), so a change takes effect from the
            // following report.
            handler.postDelayed(this, time * 1000);
        }
    };

    /**
     * Reply to readMission with the vehicle's count and its last two points. At count 0 the
     * vehicle holds nothing, so it is cleared and the new mission sent. Otherwise the upload
     * counts as done when count equals missionItems.size() + 1, e.g. 21 for 20 items, and both
     * points lie under 2.0 apart; else the replace dialog opens. Needs at least two mission items.
     */
    @Override
    public void onMissionReceived(float x, float y, float x2, float y2, short count) {
        if (count == 0) {
            DroneCommands.sendClearMissions(drone);
            mission.sendMission(missionItems);
            dismissLoading();
            return;
        }
        Log.d("eee", "x=" + x + ",y=" + y + ",x2=" + x2 + ",y2=" + y2);
        org.britevel.core.mission.waypoints.Waypoint lastItem = (org.britevel.core.mission.waypoints.Waypoint) missionItems.get(missionItems.size() - 1);
        org.britevel.core.mission.waypoints.Waypoint secondLastItem = (org.britevel.core.mission.waypoints.Waypoint) missionItems.get(missionItems.size() - 2);
        com.google.android.gms.maps.model.LatLng lastPosition = new com.google.android.gms.maps.model.LatLng(lastItem.getCoordinate().getLat(),
                lastItem.getCoordinate().getLng());
        com.google.android.gms.maps.model.LatLng reportedPosition = new com.google.android.gms.maps.model.LatLng(x, y);
        com.google.android.gms.maps.model.LatLng secondLastPosition = new com.google.android.gms.maps.model.LatLng(secondLastItem.getCoordinate().getLat(),
                secondLastItem.getCoordinate().getLng());
        com.google.android.gms.maps.model.LatLng reportedPosition2 = new com.google.android.gms.maps.model.LatLng(x2, y2);
        // Each distance pairs the vehicle's reported point with the matching local waypoint; both
        // must be below 2.0 for the match.
        double distance = SphericalGeometry.distanceBetween(lastPosition, reportedPosition);
        double distance2 = SphericalGeometry.distanceBetween(secondLastPosition, reportedPosition2);
        Log.d("eee", "distance=" + distance + ",distance2=" + distance2 + ",count=" + (count == missionItems.size() + 1));
        Log.d("eee", "x3=" + lastItem.getCoordinate().getLat() + ",y3=" + lastItem.getCoordinate().getLng() + ",x4=" + secondLastItem.getCoordinate().getLat() + ",y4=" + secondLastItem.getCoordinate().getLng());
        // the uploaded route is confirmed when the count and the last two points match
        if (count == missionItems.size() + 1 && distance < 2.0 && distance2 < 2.0) {
            ActionFlags.routeEditable = false;
            onMissionSynced();
            dismissLoading();
            ToastUtils.showToast(this, getString(R.string.route_main));
        } else {
            dismissLoading();
            confirmDialog = new AlertDialog.Builder(this).create();
            View view = View.inflate(this, R.layout.dialog_ok, null);
            confirmDialog.setView(view);
            TextView tvYes = (TextView) findIn(R.id.tvYes, view);
            TextView tvNo = (TextView) findIn(R.id.tvNo, view);
            tvYes.setOnClickListener(this);
            tvNo.setOnClickListener(this);
            showStyledDialog(confirmDialog, 260, 150, false);
        }
        // Saving follows every reply, matched or not: online it needs blockNameEdit from
        // createBlock, offline routeNameEdit from the tools panel.
        if (isOnline()) {
            if (blockNameEdit != null) {
                saveBlock();
            }
        } else if (routeNameEdit != null) {
            saveRoute();
        }
    }

    /**
     * Called with the device picked from the RTK list; the GPS and station listeners are attached
     * along with the connection.
     */
    @Override
    public void onDeviceSelected(BluetoothDevice device) {
        generalBluetooth.connectBT(device);
        generalBluetooth.setOnGpsConnectedListener(gpsConnectedListener);
        generalBluetooth.setOnSetStationListener(new OnSetStationListener() {
            @Override
            public void OnSetStation(boolean success) {
                ToastUtils2.showCenteredToast(HomeActivity.this,
                        getString(success ? R.string.base_station_success : R.string.base_station_failure));
            }
        });
    }

    /**
     * Refreshes the flight panels on every event. GPS events draw the track and move the vehicle
     * and the detours; heartbeats resend the no-fly zone, poll the point flags and switch the
     * launch and land buttons.
     */
    @Override
    public void onDroneEvent(DroneInterfaces.DroneEventsType event, org.britevel.core.drone.Drone eventDrone) {
        super.onDroneEvent(event, eventDrone);
        updateFlightPanels();
        switch (event) {
            case GPS: {
                // while flying, the track is drawn in red or green depending on the spray state
                if (droneState.getFlightState() == 4) {
                    // A fix is added while fewer than two are held; with two, a segment is drawn,
                    // red for spray state 0 and green for 1, and the older fix dropped without
                    // adding the current one. So fixes 1 and 2 make a segment, 3 is skipped, then
                    // 2–4 and 4–6.
                    byte sprayState = droneState.getSprayState();
                    double lat = droneState.getLatitude();
                    double lon = droneState.getLongitude();
                    // Positions not above 1° in both values, or NaN, are left out of the track.
                    if (lat > 1.0 && lon > 1.0 && !Double.isNaN(lat) && !Double.isNaN(lon)) {
                        double[] track_lat_lng = CoordinateConverter2.wgsToGcj(lat, lon);
                        LatLng trackPoint = new LatLng(track_lat_lng[0], track_lat_lng[1]);
                        if (trackPoints.size() == 2) {
                            // A (0, 0) point in the window holds the segment back.
                            if (!trackPoints.contains(new LatLng(0.0, 0.0))) {
                                if (sprayState == 0) {
                                    trackPolyline = drawPolyline(trackPoints, Color.RED);
                                } else if (sprayState == 1) {
                                    trackPolyline = drawPolyline(trackPoints, Color.GREEN);
                                }
                                if (trackPolyline != null) {
                                    trackLines.add(trackPolyline);
                                    trackPoints.remove(0);
                                }
                            }
                        } else if (trackPoints.size() <= 2) {
                            trackPoints.add(trackPoint);
                        } else {
                            trackPoints.clear();
                        }
                    }
                } else if (trackPoints.size() > 0) {
                    // Outside flight state 4 the window is emptied, so the next flight's track
                    // does not join the last one.
                    trackPoints.clear();
                }
                // The vehicle marker moves on every GPS event whatever the flight state.
                double[] plane_lat_lng = CoordinateConverter2.wgsToGcj(droneState.getLatitude(), droneState.getLongitude());
                LatLng planeLatLng = new LatLng(plane_lat_lng[0], plane_lat_lng[1]);
                if (planeMarker == null) {
                    planeMarker = addIconMarker(planeLatLng, R.drawable.ic_plane, false);
                } else {
                    planeMarker.setPosition(planeLatLng);
                    // The icon is rotated by 360 − yaw, so yaw 90 gives 270.
                    planeMarker.setRotateAngle(360.0F - (float) droneState.getYaw());
                }
                // In AB mode with the vehicle armed, the distance label shows how far the vehicle
                // is from the phone.
                if (ActionFlags.abPointMode && eventDrone.alerts.isArmed()) {
                    if (lastLocation != null) {
                        float calculateLineDistance = AMapUtils.calculateLineDistance(new LatLng(lastLocation.getLatitude(),
                                lastLocation.getLongitude()), planeLatLng);
                        distanceText.setText(getString(R.string.distance_main) + UnitUtils.formatDistance(calculateLineDistance));
                    }
                }
                // While hulls exist, each detour's first point follows the vehicle; with no hulls
                // both detours are removed.
                if (obstacleHulls.size() > 0) {
                    if (routeMarker1 != null && planeMarker != null) {
                        LatLng position = planeMarker.getPosition();
                        if (route1Points.size() == 3) {
                            route1Points.set(0, position);
                            if (routeLine1 != null) {
                                routeLine1.setPoints(route1Points);
                            }
                        }
                    }
                    if (routeMarker2 != null && planeMarker != null) {
                        LatLng position = planeMarker.getPosition();
                        if (route2Points.size() == 3) {
                            route2Points.set(0, position);
                            if (routeLine2 != null) {
                                routeLine2.setPoints(route2Points);
                            }
                        }
                    }
                } else {
                    if (routeLine1 != null) {
                        routeLine1.remove();
                        routeLine1 = null;
                        route1Points.clear();
                    }
                    if (routeMarker1 != null) {
                        routeMarker1.remove();
                        routeMarker1 = null;
                    }
                    if (routeLine2 != null) {
                        routeLine2.remove();
                        routeLine2 = null;
                        route2Points.clear();
                    }
                    if (routeMarker2 != null) {
                        routeMarker2.remove();
                        routeMarker2 = null;
                    }
                }
                // A zero mission point flag removes the resume detour, and flight state 3 removes
                // the return detour.
                if (missionPointFlag == 0.0) {
                    if (routeLine2 != null) {
                        routeLine2.remove();
                        routeLine2 = null;
                        route2Points.clear();
                    }
                    if (routeMarker2 != null) {
                        routeMarker2.remove();
                        routeMarker2 = null;
                    }
                }
                if (droneState.getFlightState() == 3) {
                    if (routeLine1 != null) {
                        routeLine1.remove();
                        routeLine1 = null;
                        route1Points.clear();
                    }
                    if (routeMarker1 != null) {
                        routeMarker1.remove();
                        routeMarker1 = null;
                    }
                }
                break;
            }
            case HEART:
                // Heartbeat sends pause while syncEnabled is false, which readMission, the edge
                // task and a no-fly delete set.
                if (ActionFlags.syncEnabled) {
                    // The saved rectangle is converted with gcjToWgs and sent again on every
                    // heartbeat while a zone is saved and has four points.
                    if (!PrefsHelper.getNoFly(this).equals("no") && noFlyPoints.size() >= 4) {
                        LatLng pointA = noFlyPoints.get(0);
                        LatLng pointB = noFlyPoints.get(1);
                        LatLng pointC = noFlyPoints.get(2);
                        LatLng pointD = noFlyPoints.get(3);
                        double[] wgsA = CoordinateConverter2.gcjToWgs(pointA.latitude, pointA.longitude);
                        double[] wgsB = CoordinateConverter2.gcjToWgs(pointB.latitude, pointB.longitude);
                        double[] wgsC = CoordinateConverter2.gcjToWgs(pointC.latitude, pointC.longitude);
                        double[] wgsD = CoordinateConverter2.gcjToWgs(pointD.latitude, pointD.longitude);
                        DroneCommands.sendSquareNoFlyZone(eventDrone, wgsA[0], wgsA[1], wgsB[0], wgsB[1], wgsC[0], wgsC[1], wgsD[0], wgsD[1]);
                    }
                    // While monitoring, the return location is requested on each heartbeat whose
                    // previous heartbeat was not in flight state 4; requests stop once state 4 is
                    // seen and start again one heartbeat after it ends.
                    if (ActionFlags.monitorFlight) {
                        if (!ActionFlags.wasFlying) {
                            MissionCommands.requestRtlLocation(eventDrone, (byte) 1);
                        }
                        ActionFlags.wasFlying = droneState.getFlightState() == 4;
                    }
                }
                // The flag replies reach onPointStateReply through pointStateListener, which
                // startTimeoutTimer installs as the parameter listener.
                if (ActionFlags.syncEnabled && ActionFlags.abPointMode) {
                    eventDrone.parameters.readParameter("MIS_POINT_FLAG");
                    eventDrone.parameters.readParameter("ABPOINT_RET_FLAG");
                }
                if (missionPointFlag == 0.0) {
                    if (missionPointMarker != null) {
                        missionPointMarker.remove();
                        missionPointMarker = null;
                    }
                }
                if (abPointFlag == 0.0) {
                    if (abPointMarker != null) {
                        abPointMarker.remove();
                        abPointMarker = null;
                    }
                }
                // State 4 shows land and hides launch, state 3 the reverse, and any other state
                // leaves both as they were.
                if (droneState.getFlightState() == 4) {
                    landButton.setVisibility(View.VISIBLE);
                    launchButton.setVisibility(View.GONE);
                    break;
                }
                if (droneState.getFlightState() == 3) {
                    landButton.setVisibility(View.GONE);
                    launchButton.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reply to the MIS_PREV_INDEX read: closes the dialogs and the timeout and, when the index
     * falls inside the route, cuts the route there.
     */
    @Override
    public void onMissionIndex(int index) {
        Dialog dialog = waitDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        dismissLoading();
        cancelPendingTimeout();
        int total = ActionFlags.totalWaypoints;
        // Counts back from the end: 50 waypoints, index 20 and offset 0 give 50 − 20 + 1 = 31, so
        // replaceRouteSegment(31, 50) runs; results below 1 or at the total leave the plan alone.
        int startIndex = (int) ((double) total - ((double) index - waypointOffset) + 1.0);
        if (startIndex >= 1 && startIndex < total) {
            replaceRouteSegment(startIndex, total);
        }
    }

    /**
     * Shows the waypoint index being transferred as the loading text.
     */
    @Override
    public void onTransferIndex(int index) {
        showLoading("" + index, false);
        Log.d("eee", "index=" + index);
    }


    /**
     * Handles every clickable view of the activity, its panels and its dialogs by id, after the
     * base activity's own handling.
     */
    @Override
    public void onClick(View view) {

        super.onClick(view);
        switch (view.getId()) {

            // An empty name is refused. Locally a name already used is refused, else the route is
            // updated; online the block is uploaded with all its fields and the new name.
            case R.id.btnSave:

                String name = renameEdit.getText().toString();
                if (FlightDisplayUtils.isEmptyString(name)) {
                    Toast.makeText(this, getString(R.string.name), Toast.LENGTH_LONG).show();
                    return;
                }
                if(tabIndex==0) {
                    currentPointLine.setTime(name);
                    if(presenter.hasPointLine(name)){
                        ToastUtils.showToast(this, getString(R.string.block_name_exist));
                        return;
                    }
                presenter.updatePointLine(currentPointLine);
                }else{
                    currentBlock.setName(name);

                    presenter.uploadFieldBlock(currentBlock.getBlockid(),name,currentBlock.getArea(),currentBlock.getSpacing(),currentBlock.getAngle(),
                           currentBlock.getWorkmargins(),currentBlock.getBarriermargins(),currentBlock.getWorkarea(),currentBlock.getObstaclearea(),
                            currentBlock.getStartblock(),currentBlock.getCountry(),currentBlock.getProvince(),currentBlock.getCity(),
                            currentBlock.getDistric(),currentBlock.getStreet(),currentBlock.getPhone(),currentBlock.getRemain()
                            );

                }
                renameDialog.dismiss();
                break;
            // Name, contact and phone are required and the phone checked before the tools panel
            // opens; the dialog's fields stay referenced for saveBlock.
            case R.id.btn_upload:
                String name1 = blockNameEdit.getText().toString();
                String contact = blockContactEdit.getText().toString();
                String mobile = blockPhoneEdit.getText().toString();
                if (StringUtils.isBlank(name1) || StringUtils.isBlank(contact) || StringUtils.isBlank(mobile)) {
                    ToastUtils.showToast(this,getString(R.string.rtk_sn));
                    return;
                }
                if (!AccountValidator.isPhoneNumber(mobile)) {
                    ToastUtils.showToast(this,getString(R.string.block_mobile_error));
                    return;
                }
                updateToolState();
                uploadDialog.dismiss();
                break;
            // Back from planning: vertex editing on, route replanned and the range bar hidden.
            case R.id.ivLastStep:
                setRegionListener();
                ActionFlags.routeEditable = true;
                redrawRoute();
                rangeSeekBar.setVisibility(View.GONE);
                break;
            // Back to drawing: point sources and tools reset, the tools panel rebuilt, and the
            // boundary, obstacles and their labels cleared.
            case R.id.iv_route_last:
                ActionFlags.rtkPointMode=false;
                ActionFlags.phonePointMode=false;
                ActionFlags.dronePointMode=false;
                ActionFlags.addingBoundary = false;
                ActionFlags.addingObstacles=false;
                updateToolState();
                obstacleArea=0;
                markerNumber=0;
                obstacleButton.setText(getString(R.string.add_obstacles));
                ActionFlags.addingObstacles=false;
                ActionFlags.addingBoundary=false;
                obstaclePoints=null;
                if (obstacles.size() > 0) {
                    obstacles.clear();
                }
                if(obstaclePoints!=null)
                    obstaclePoints.clear();
                if(boundaryPoints!=null&&boundaryPoints.size()!=0) {
                    clearMapOverlays();
                    boundaryPoints.clear();
                    MapOverlayHelper.clearTextLabels();
                }
                break;
            case R.id.iv_start_ex:

                redrawRoute();
                break;
            // Sends the planned route as the mission.
            case R.id.tvBlockTask:
                readMission();
                taskDialog.dismiss();

                break;
            // Clears the drawn field and obstacles and highlights the clear tool.
            case   R.id.tvClear:
                modeHintText.setVisibility(View.GONE);
        resetToolButtons();
        clearButton.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.my_blue));
        obstacleArea=0;
        markerNumber=0;
        obstacleButton.setText(getString(R.string.add_obstacles));
        ActionFlags.addingObstacles=false;
        ActionFlags.addingBoundary=false;
        obstaclePoints=null;
        if (obstacles.size() > 0) {
            obstacles.clear();
        }
        if(obstaclePoints!=null)
            obstaclePoints.clear();
        if(boundaryPoints!=null&&boundaryPoints.size()!=0) {

            clearMapOverlays();
            boundaryPoints.clear();
                   }

        break;
            // Clears both detours and both assist modes, then closes the help dialog.
            case R.id.tvClearHelp:
                resetFlightButtons();
                ActionFlags.resumeAssistMode=false;
                ActionFlags.returnAssistMode=false;
                if (routeLine1 != null) {
                    routeLine1.remove();
                    routeLine1 = null;
                    route1Points.clear();
                }
                if (routeMarker1 != null) {
                    routeMarker1.remove();
                    routeMarker1 = null;
                }
                if (routeLine2 != null) {
                    routeLine2.remove();
                    routeLine2 = null;
                    route2Points.clear();
                }
                if (routeMarker2 != null) {
                    routeMarker2.remove();
                    routeMarker2 = null;
                }

                helpDialog.dismiss();
                break;
            // Modes 3, 5 and 16 are accepted. Modes 5 and 16 in flight state 4 open
            // ExcuteRouteActivity when a resume detour is drawn and ExcuteActivity otherwise; mode
            // 3 switches to loiter; other modes only warn.
            case R.id.tvContinue:
                resetFlightButtons();
                continueButton.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.my_blue));

                final int mode = droneState.getMode();
                if(mode == 3||mode==5||mode==16){
                    if(mode==5||mode==16){
                        if(droneState.getFlightState()==4){
                            Intent intent;
                            if(route2Points.size()>0) {
                                intent = new Intent(this, ExcuteRouteActivity.class);
                            }else{
                                intent = new Intent(this, ExcuteActivity.class);
                            }
                     startActivity(intent);
                        }
                        else{
                            Toast toast = Toast.makeText(this,getString(R.string.launch), Toast.LENGTH_SHORT);
                            toast.show();
                        }

                    }else {
                        DroneCommands.sendSetMode(drone, ApmModes.ROTOR_LOITER);
                    }
                }else{
                    Toast.makeText(this,getString(R.string.warn), Toast.LENGTH_SHORT).show();
                }
                break;
            // Edge mission: built on the worker thread, then the vehicle's mission is read as in
            // readMission.
            case R.id.tvEdgeTask:
                workerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // edge route starts at the selected vertex and wraps around to close the boundary
                        edgeTaskPoints.clear();
                        missionItems.clear();
                        // Order runs from the chosen vertex round and back to it: with 4 vertices
                        // and vertex 2 chosen, 2, 3, 0, 1, 2. After a plan, boundaryPoints is the
                        // inset working edge; an empty boundary makes get(0) throw.
                        for (int i = selectedVertexIndex; i < boundaryPoints.size(); i++) {
                            edgeTaskPoints.add(boundaryPoints.get(i));
                        }
                        for (int i = 0; i < selectedVertexIndex; i++) {
                            edgeTaskPoints.add(boundaryPoints.get(i));
                        }
                        edgeTaskPoints.add(edgeTaskPoints.get(0));
                        org.britevel.core.helpers.units.Altitude altitude = new org.britevel.core.helpers.units.Altitude(0.0);
                        for (int i = 0; i < edgeTaskPoints.size(); i++) {
                            double[] lat_lng = CoordinateConverter2.gcjToWgs(edgeTaskPoints.get(i).latitude,
                                    edgeTaskPoints.get(i).longitude);
                            org.britevel.core.mission.waypoints.Waypoint missionItem = new org.britevel.core.mission.waypoints.Waypoint(mission.getMission(),
                                    new org.britevel.core.helpers.coordinates.Coord3D(LatLngConverter.convert(new LatLng(lat_lng[0], lat_lng[1])), altitude),
                                    0.0F);
                            missionItems.add(missionItem);
                        }
                        // As in readMission, the vehicle's mission is read before anything is
                        // uploaded.
                        drone.waypointManager.readMission();
                    }
                });
                showLoading(getString(R.string.reading), false);
                ActionFlags.syncEnabled = false;
                taskDialog.dismiss();
                break;

            case R.id.tvYes:
                // the vehicle's other route is replaced, as when it holds none
                confirmDialog.dismiss();
                DroneCommands.sendClearMissions(drone);
                mission.sendMission(missionItems);
                break;
            case R.id.tvNo:
                confirmDialog.dismiss();
                break;
            case R.id.bt_more:
                showHelpDialog();
                break;
            case R.id.tvCreateBlock:
                createBlock();
                break;
            // Opens a saved route or block for planning and needs a selected row. Locally a
            // non-zero num refuses the route, with a message for 1, 2 or 3; otherwise its edge and
            // obstacles load, the planning panel is built and the settings restored.
            case R.id.tvEditBlock:
                if (tabIndex == 0) {
                    if(routeListAdapter==null) {
                        Toast.makeText(this, getString(R.string.choose_one), Toast.LENGTH_SHORT).show();
                        return;
                    }else if(routeListAdapter.selectedPosition==-1){
                        Toast.makeText(this, getString(R.string.choose_one), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    currentPointLine=pointLines.get(routeListAdapter.selectedPosition);
                    long faulenum = currentPointLine.getNum();
                    if (faulenum != 0) {
                        if (faulenum == 1) {
                            Toast.makeText(this, getString(R.string.flight2), Toast.LENGTH_LONG).show();
                        } else if (faulenum == 2) {
                            Toast.makeText(this, getString(R.string.flight3), Toast.LENGTH_LONG).show();
                        } else if (faulenum == 3) {
                            Toast.makeText(this, getString(R.string.here), Toast.LENGTH_LONG).show();
                        }
                        return;
                    }

                    // The saved lines are routePoints as saveRoute wrote them and load as the new
                    // boundary; both lists are replaced by new objects rather than filled.
                    String jonlines = currentPointLine.getLines();
                    String jonobstacles = currentPointLine.getObstacles();
                    Type type1 = new TypeToken<ArrayList<ArrayList<LatLng>>>() {
                    }.getType();
                    obstacles = new Gson().fromJson(jonobstacles, type1);
                    Type type = new TypeToken<ArrayList<LatLng>>() {
                    }.getType();

                    boundaryPoints = new Gson().fromJson(jonlines,type);
                    setRegionListener();

            // Settings are restored only when all saved values are present; slider progress
            // follows addRegionListener's mappings: 4.5 m spacing → 25, 1 m obstacle margin → 2,
            // 1.5 m work margin → 10.
            if (currentPointLine != null && currentPointLine.getSeekValue() != null && currentPointLine.getSeekAngle() != null && currentPointLine.getObstacleSpace() != null && currentPointLine.getWorkSpace() != null&&currentPointLine.getStartLineIndex()!=null) {

                // In AB mode the spacing comes from the vehicle's AB distance instead of the saved
                // value.
                lineSpacing = ActionFlags.abPointMode ? (float) abDistance : Float.valueOf(currentPointLine.getSeekValue());
                lineAngle = Double.valueOf(currentPointLine.getSeekAngle());
                obstacleMargin = Double.valueOf(currentPointLine.getObstacleSpace());
                workMargin = Float.valueOf(currentPointLine.getWorkSpace());
                int progressValue1 = (int) (lineSpacing * 10 - 20);
                int progressValue2 = (int) (lineAngle);
                int seekValue3 = (int) (obstacleMargin * 2);
                int seekValue4 = (int) (workMargin * 10 - 5);


                spacingSeekBar.setProgress(progressValue1);
                angleSeekBar.setProgress(progressValue2);

                obstacleMarginSeekBar.setProgress(seekValue3);
                workMarginSeekBar.setProgress(seekValue4);
                spacingText.setText(String.format("%s%sm", getString(R.string.space), lineSpacing));
                angleText.setText(String.format("%s%sº", getString(R.string.angle), lineAngle));


                obstacleMarginText.setText(String.format("%s:%sm", getString(R.string.margin), obstacleMargin));
                workMarginText.setText(String.format("%s:%sm", getString(R.string.margin2), workMargin));
                        startLineIndex=Integer.valueOf(currentPointLine.getStartLineIndex());
                        startPointIndex=Integer.valueOf(currentPointLine.getStartPointIndex());
                        // A vertex index past the loaded boundary goes back to 0.
                        if(selectedVertexIndex>boundaryPoints.size()-1){
                            selectedVertexIndex=0;
                        }
            }
            ActionFlags.routeEditable = true;
            redrawRoute();
            // The local branch returns here when nothing was loaded, before the camera move.
            if(boundaryPoints.size()==0){
                return;
            }

                } else {

                    if (routeListAdapter == null || routeListAdapter.selectedPosition == -1) {
                        Toast.makeText(this, getString(R.string.choose_one), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Online block: obstacles come from JSON, and the work area is the
                    // "[lng,lat],[lng,lat]" text that saveBlock writes.
                    obstacleWorkPoints.clear();
                    currentBlock = fieldBlocks.get(routeListAdapter.selectedPosition);
                    String jonlines = currentBlock.getWorkarea();

                     String jonobstacles = currentBlock.getObstaclearea();
                    Type type1 = new TypeToken<ArrayList<ArrayList<LatLng>>>() {
                    }.getType();


                    obstacles = new Gson().fromJson(jonobstacles, type1);




                // 去掉字符串中的中括号，然后按照逗号分割为字符串数组
                String[] coordStrings = jonlines.replace("],[", ",").replace("[", "").replace("]", "").split(",");

                // 遍历字符串数组，按照两两为一对的方式顺序取出字符并封装为 LatLng 对象
                for (int i = 1; i < coordStrings.length; i += 2) {
                    // Brackets are stripped and the numbers read in pairs, longitude first:
                    // "[120.1,30.2],[120.3,30.4]" gives (30.2, 120.1) and (30.4, 120.3).
                    double latitude = Double.valueOf(coordStrings[i]);
                    double longitude = Double.valueOf(coordStrings[i - 1]);
                    LatLng latLng = new LatLng(latitude, longitude);
                    obstacleWorkPoints.add(latLng);
                }
                boundaryPoints.clear();
                boundaryPoints.addAll(obstacleWorkPoints);

                    setRegionListener();


                        // Settings as for local routes; a start edge past the boundary goes to 0,
                        // and a blank remain value gives start point 0.
                        if(currentBlock.getSpacing()!=null&&currentBlock.getAngle()!=null&&currentBlock.getBarriermargins()!=null&&currentBlock.getWorkmargins()!=null&&currentBlock.getStartblock()!=null){
                        lineSpacing = ActionFlags.abPointMode ? (float) abDistance : Float.valueOf(currentBlock.getSpacing());
                        lineAngle = Double.valueOf(currentBlock.getAngle());
                        obstacleMargin = Double.valueOf(currentBlock.getBarriermargins());
                        workMargin = Float.valueOf(currentBlock.getWorkmargins());
                        int progressValue1 = (int) (lineSpacing * 10 - 20);
                        int progressValue2 = (int) (lineAngle);
                        int seekValue3 = (int) (obstacleMargin * 2);
                        int seekValue4 = (int) (workMargin * 10 - 5);


                        spacingSeekBar.setProgress(progressValue1);
                        angleSeekBar.setProgress(progressValue2);

                        obstacleMarginSeekBar.setProgress(seekValue3);

                         workMarginSeekBar.setProgress(seekValue4);
                         spacingText.setText(String.format("%s%sm", getString(R.string.space), lineSpacing));
                            angleText.setText(String.format("%s%sº", getString(R.string.angle), lineAngle));
                          obstacleMarginText.setText(String.format("%s:%sm", getString(R.string.margin), obstacleMargin));
                          workMarginText.setText(String.format("%s:%sm", getString(R.string.margin2), workMargin));

                          startLineIndex=Integer.valueOf(currentBlock.getStartblock());
                            if(startLineIndex>boundaryPoints.size()-1)
                            {
                                startLineIndex=0;
                            }
                        if(StringUtils.isBlank(currentBlock.getRemain())){
                            startPointIndex=0;
                        } else {
                         startPointIndex=Integer.valueOf(currentBlock.getRemain());
                            }
                        }
                    ActionFlags.routeEditable = true;
                    redrawRoute();
                }
            // Centres the map on the first boundary point at zoom 17.
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(boundaryPoints.get(0), 17));
                break;

            // Adds a point at the selected source: the phone fix, the vehicle, or otherwise the
            // RTK receiver, in map coordinates. A zero or NaN position, or no GGA for the RTK
            // source, is refused; the point then takes the same no-fly, duplicate, boundary and
            // obstacle steps as a map tap.
            case R.id.tvGetPoint:
                LatLng currentLatLng = null;
                if (ActionFlags.phonePointMode) {
                    if (lastLocation != null) {
                        currentLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                    } else {
                        Toast.makeText(this, getString(R.string.dotw) ,Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if(ActionFlags.dronePointMode) {
                    double[] lat_lng = CoordinateConverter2.wgsToGcj(droneState.getLatitude(), droneState.getLongitude());
                    currentLatLng = new LatLng(lat_lng[0], lat_lng[1]);
                    if (currentLatLng.latitude == 0 || currentLatLng.longitude == 0 || Double.isNaN(currentLatLng.latitude) || Double.isNaN(currentLatLng.longitude)) {

                        Toast.makeText(this, getString(R.string.dotw) ,Toast.LENGTH_SHORT).show();
                        return;
                                   }
                } else
                { Log.d("eee","不二值="+ActionFlags.ggaReceived);
                    double[] lat_lng = CoordinateConverter2.wgsToGcj(droneState.getRtkLatitude(), droneState.getRtkLongitude());
                    currentLatLng = new LatLng(lat_lng[0], lat_lng[1]);
                    if (currentLatLng.latitude == 0 || currentLatLng.longitude == 0||!ActionFlags.ggaReceived
                            || Double.isNaN(currentLatLng.latitude) || Double.isNaN(currentLatLng.longitude)) {

                        Toast.makeText(this, getString(R.string.dotw) ,Toast.LENGTH_SHORT).show();
                        return;
                    }

                }




                if(ActionFlags.addingNoFly) {
                    if (noFlyPoints.size() == 0) {
                            if(noFlyButton!=null)
                                noFlyButton.setText(getString(R.string.add_no_fly));
                    } else if (noFlyPoints.size() == 3) {
                        ActionFlags.addingNoFly = false;
                            if(noFlyButton!=null) {
                noFlyButton.setText(getString(R.string.save_no_fly));
            }
        }
                    MapOverlayHelper.addLabeledMarker(currentLatLng, aMap, this);
                    noFlyPoints.add(currentLatLng);
                    if(noFlySavedPoints.size()<4)
                        noFlySavedPoints.add(currentLatLng);
                    int markerCount = noFlyPoints.size();
                    if (markerCount == 4) {
                        ArrayList<LatLng> buildMinAreaRect = MapOverlayHelper.buildMinAreaRect(aMap, markerCount, noFlyPoints, this);
                        MapOverlayHelper.clearLabelMarkers();
                        noFlyPoints.clear();
                        noFlyPoints.addAll(buildMinAreaRect);
                    }

                }


                if(lastPoint!=null&&AMapUtils.calculateLineDistance(lastPoint,currentLatLng)<=0.1){
                    Toast.makeText(this,getString(R.string.same_point),Toast.LENGTH_SHORT).show();
                    return;
                }
                lastPoint=currentLatLng;
                if (ActionFlags.addingBoundary) {
                    Marker marker;
                    if (boundaryPoints.size() >= 2) {
                        if(boundaryPolygon!=null)
                            boundaryPolygon.remove();
                        marker=addNumberedMarker(currentLatLng,false);
                        boundaryPoints.add(currentLatLng);
                        boundaryPolygon = MapOverlayHelper.addGreenPolygon(aMap, boundaryPoints);
                    } else {
                        marker=  addNumberedMarker(currentLatLng,false);
                        boundaryPoints.add(currentLatLng);
                    }

                    boundaryMarkers.add(marker);
                }

                if(ActionFlags.addingObstacles) {
                    ActionFlags.addingBoundary = false;
                    if (obstaclePoints!=null) {
                        Marker marker;
                        if (obstaclePoints.size() >= 2) {
                            marker = addNumberedMarker(currentLatLng, true);
                            obstaclePoints.add(currentLatLng);

                            for (Polygon polygon : obstaclePolygons) {
                                polygon.remove();
                            }

                            // 添加新的 polygon
                            obstaclePolygon = MapOverlayHelper.addRedPolygon(aMap, obstaclePoints);

                            obstaclePolygons.add(obstaclePolygon);
                        } else {

                            marker = addNumberedMarker(currentLatLng,true);
                            obstaclePoints.add(currentLatLng);

                        }
                        obstacleMarkers.add(marker);
                    }
                }
                // Unlike a tap, this recomputes the area whatever tool is active.
                obstacleArea=0;
                double totalArea = MapOverlayHelper.computeArea(boundaryPoints);
                for (int i = 0; i < obstacles.size(); i++) {
                    obstacleArea += MapOverlayHelper.computeArea(obstacles.get(i));
                }
                workArea = totalArea - obstacleArea;
                MapOverlayHelper.drawDistanceLabels(aMap, this, boundaryPoints, workArea);

                break;
            // Plans the route: nothing happens with no points, three or more are needed to plan,
            // and a work area above 9,990,000 is refused; RTK point mode is turned off.
            case R.id.tvMakePoint:

              if(boundaryPoints.size()==0){
                        return;
                    }

                if(ActionFlags.rtkPointMode){
                    ActionFlags.rtkPointMode=false;
                }
                   ActionFlags.routeEditable = true;


                resetToolButtons();
                makePointButton.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.my_blue));

              if (boundaryPoints.size() > 2) {
                  if (workArea > 9990000) {

                      Toast.makeText(this, getString(R.string.area),Toast.LENGTH_LONG).show();
                      return;
                  }
                  setRegionListener();
                  redrawRoute();


              }



                break;
            // With no saved zone this starts no-fly drawing; with one, the button's text decides
            // between save and delete.
            case R.id.tvNoFlyPoint:

                if(ActionFlags.rtkPointMode||ActionFlags.phonePointMode
                        ||ActionFlags.dronePointMode
                        ){
            modeHintText.setVisibility(View.VISIBLE);
            modeHintText.setText(getString(R.string.common2));
        }



                String noFlyJon = PrefsHelper.getNoFly(HomeActivity.this);
                if (noFlyJon!=null) {
                        // Drawing is on only when "no" marks that no zone is saved.
                        ActionFlags.addingNoFly = noFlyJon.equals("no");
                }
                ActionFlags.addingObstacles = false;

                ActionFlags.addingBoundary = false;
                resetToolButtons();
                noFlyButton.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.my_blue));
                // Save stores the four points as placed as JSON and needs four saved points.
                if (noFlyButton.getText().toString().equals(getString(R.string.save_no_fly))) {
                    LatLng a = noFlySavedPoints.get(0);
                    LatLng b= noFlySavedPoints.get(1);
                    LatLng c= noFlySavedPoints.get(2);
                    LatLng d= noFlySavedPoints.get(3);
                    Gson gson = new Gson();
                    NoFlyRecZone zone = new NoFlyRecZone(a.latitude, a.longitude, b.latitude, b.longitude, c.latitude, c.longitude, d.latitude, d.longitude);
                    PrefsHelper.saveNoFly(HomeActivity.this, gson.toJson(zone));

                    noFlyButton.setText(getString(R.string.delete_no_fly));
                } else if (noFlyButton.getText().toString().equals(getString(R.string.delete_no_fly))) {
                    // Delete stops heartbeat sends, sends a rectangle with all coordinates 0.0
                    // after 1 s and, if deletingNoFly is still set at 3 s, reports a timeout and
                    // resumes the sends.
                    ActionFlags.deletingNoFly=true;
                    ActionFlags.syncEnabled=false;

                    handler.postDelayed(new Runnable() {
                        public void run() {
                            DroneCommands.sendSquareNoFlyZone(drone,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0);
                    }
                    },1000);
                    handler.postDelayed(new Runnable(){
                        public void run() {
                            if(ActionFlags.deletingNoFly) {
                                noFlyButton.setText(getString(R.string.delete_no_fly));
                                ActionFlags.deletingNoFly=false;
                                ToastUtils.showToast(HomeActivity.this, getString(R.string.timeout));
                                ActionFlags.syncEnabled=true;
                            }
                    }
                      }, 3000);
                }
                break;
            // Boundary tool: boundary markers become draggable and obstacle markers stay fixed.
            case R.id.tvNormalPoints:
                if(ActionFlags.rtkPointMode||ActionFlags.phonePointMode
                        ||ActionFlags.dronePointMode){
                    modeHintText.setVisibility(View.VISIBLE);
                    modeHintText.setText(getString(R.string.common));
                }
                if (boundaryMarkers.size() > 0) {
                    for (Marker marker : boundaryMarkers) {
                        marker.setDraggable(true);
                    }
                }
                if (obstacleMarkers != null) {
                    for (Marker marker : obstacleMarkers) {
                        marker.setDraggable(false);
                    }
                }
                ActionFlags.addingBoundary = true;
                ActionFlags.addingObstacles = false;
                ActionFlags.addingNoFly = false;
                markerNumber = 0;
                resetToolButtons();
                normalPointsButton.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.my_blue));
                break;
            // Starts a new obstacle: a new point list goes into obstacles at once, and the label
            // counts it before the add, so with 2 obstacles it shows 3; boundary and earlier
            // obstacle markers are locked.
            case R.id.tvObstaclePoints:
                if(ActionFlags.rtkPointMode||ActionFlags.phonePointMode
                        ||ActionFlags.dronePointMode){
                    modeHintText.setVisibility(View.VISIBLE);
                    modeHintText.setText(getString(R.string.obstacles));
                }
                resetToolButtons();
                obstacleButton.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.my_blue));
                markerNumber = 0;
                obstaclePolygons.clear();
                ActionFlags.addingObstacles = true;
                ActionFlags.addingBoundary = false;
                ActionFlags.addingNoFly = false;
                for (Marker marker : boundaryMarkers) {
                    marker.setDraggable(false);
                }
                if (obstacleMarkers != null) {
                    for (Marker marker : obstacleMarkers) {
                        marker.setDraggable(false);
                    }
                }
                obstacleButton.setText(getString(R.string.add_obstacles) + (obstacles.size() + 1));
                if (ActionFlags.addingObstacles) {
                    obstaclePoints = new ArrayList<>();
                    obstacleMarkers = new ArrayList<>();
                    if (obstaclePoints.size() >= 0) {
                        obstacles.add(obstaclePoints);
                    }
                }
                break;
            // Saves as an online block when online, otherwise as a local route.
            case R.id.tvSaveRoute:
                if (isOnline()) {
                    saveBlock();
                } else {
                    saveRoute();
                }
                break;
            // Sending needs a connected link and at most 719 nodes. The AB distance is read first;
            // its reply triggers the "jiyi_send_point" broadcast and so readMission, under a 5 s
            // timeout.
            case R.id.tvSendRouteTask:
                if(drone.mavClient.isConnected()) {
                    if (routeNodes.size() > 719) {
                        Toast.makeText(this, getString(R.string.sss), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    rangeSeekBar.setVisibility(View.GONE);
                    missionItems.clear();
                    ActionFlags.abDistanceLoaded = false;
                    abDistance = 0.0;
                    drone.parameters.readParameter("ABPOINT_DIS");
                    pointState = EPointStates.AB_DIS;
                    showProgress();
                    startTimeoutTimer();
                }else{
                    Toast.makeText(this, getString(R.string.flight),Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tvSendRoutes:
                sendRoutes();
                break;
            // Split mode: with more than 3 nodes the range bar spans node indices 0 to size − 1,
            // and moving it shows and keeps only that part.
            case R.id.tvSplitRoute:
                ActionFlags.routeEditable = false;
                rangeSeekBar.setVisibility(View.VISIBLE);
                transferOkButton.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.transparent));
                splitRouteButton.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.my_blue));
                if (allRouteNodes.size() > 3) {
                    // 启动区间滑动条并设置范围
                    rangeSeekBar.setRange(0,  allRouteNodes.size() - 1);
                    rangeSeekBar.invalidate();
                    rangeSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
                        @Override
                        public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                            // Thumb values are rounded to whole indices by DecimalFormat,
                            // half-even; equal ends are ignored and the end is capped at the last
                            // node.
                            DecimalFormat df = new DecimalFormat("0");
                            String m = df.format(min);
                            String n = df.format(max);
                            if (!m.equals(n)) {
                                int startIndex = Integer.parseInt(m);
                                int endIndex = Integer.parseInt(n);
                                if(endIndex>=allRouteNodes.size()-1)
                                    endIndex= allRouteNodes.size() - 1;


                                splitRoute(startIndex,endIndex);
                                rangeStartText.setText(getString(R.string.start) + m);
                                rangeEndText.setText(getString(R.string.end) + n);
                            }
                        }
                    });

                }
                break;
            case R.id.tvTranferOK:

                // Transfer requests the previous mission index from the aircraft. The answer
                // arrives in onMissionIndex(int), which cuts the route at that point.
                if(missionPointMarker!=null) {
                    // Needs the mission point marker, which becomes the cut's first node.
                    transferOkButton.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.my_blue));
                    splitRouteButton.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.transparent));
                    rangeSeekBar.setVisibility(View.GONE);
                    redrawRoute();
                    pointState = EPointStates.PRE_INDEX;
                    drone.parameters.readParameter("MIS_PREV_INDEX");
                    startTimeoutTimer();
                    showProgress();
                }
                else{
                    ToastUtils.showToast(this, getString(R.string.notice_no_point));
                }

                break;

            // Undo removes the last point of the current tool with its marker and number, and
            // draws the polygon again only while at least three points remain.
            case R.id.tvUndo:
                modeHintText.setVisibility(View.GONE);
                resetToolButtons();
                undoButton.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.my_blue));
                if (ActionFlags.addingObstacles) {
                    if (obstaclePoints.size() > 0) {

                        obstaclePoints.remove(obstaclePoints.size() - 1);
                        obstacleMarkers.get(obstacleMarkers.size() - 1).remove();
                        obstacleMarkers.remove(obstacleMarkers.size() - 1);
                        markerNumber--;
                        if (obstaclePolygon != null) {
                            obstaclePolygon.remove();
                        }
                        if (obstaclePoints.size() >= 3) {

                            obstaclePolygon = MapOverlayHelper.addRedPolygon(aMap, obstaclePoints);//重新绘制多边形
                            obstaclePolygons.add(obstaclePolygon);

                        }

                    }


                }
                if (ActionFlags.addingBoundary) {
                    if (boundaryPoints.size() > 0) {
                        boundaryPoints.remove(boundaryPoints.size() - 1);
                        boundaryMarkers.get(boundaryMarkers.size() - 1).remove();
                        boundaryMarkers.remove(boundaryMarkers.size() - 1);
                        markerNumber--;

                        if (boundaryPolygon != null) {
                            boundaryPolygon.remove();
                        }


                        if (boundaryPoints.size() >= 3) {

                            for (Polygon polygon : obstaclePolygons) {
                                polygon.remove();
                            }
                            boundaryPolygon=MapOverlayHelper.addGreenPolygon(aMap,boundaryPoints);

                        }
                    }
                }
                // The edge labels are drawn again whatever was undone.
                MapOverlayHelper.drawDistanceLabels(aMap, this, boundaryPoints,workArea);
                break;
            // Only in flight state 4: opens BackRouteActivity when a return detour is drawn,
            // BackActivity otherwise.
            case R.id.tv_back:
                if(droneState.getFlightState()==4) {
                    Intent backIntent;
                    if (route1Points.size() > 0) {
                        backIntent = new Intent(this, BackRouteActivity.class);
                    }else{
                        backIntent = new Intent(this, BackActivity.class);
                    }
                    startActivity(backIntent);
                }
                break;
            // Centres on the vehicle when its position is non-zero and closes the popup either
            // way.
            case R.id.tv_positin_fly:

                double fly_lat = droneState.getLatitude();
                double fly_lon = droneState.getLongitude();

                if(fly_lat!=0&&fly_lon!=0) {
                    double[] fly_lat_lng = CoordinateConverter2.wgsToGcj(fly_lat, fly_lon);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(fly_lat_lng[0], fly_lat_lng[1]), 17));
                }
                FlightDisplayUtils.dismissPopup();
                break;
            case R.id.tv_positin_my:
                if (aMap != null) {
                    if(myLocationMarker !=null) {
                        LatLng location = myLocationMarker.getPosition();
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 17));
                    }
                }
                FlightDisplayUtils.dismissPopup();
                break;
            default:
                break;

        }
    }




    /**
     * Zooms so every item in the tapped cluster is in view, with no padding.
     */
    @Override
    public void onClick(Marker marker, List<ClusterItem> clusterItems) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (ClusterItem clusterItem : clusterItems) {
            builder.include(clusterItem.getPosition());
        }
        LatLngBounds latLngBounds = builder.build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0));
    }

    /**
     * Icon for a cluster of clusterNum items: 1 gives the single marker, under 5 the 20 icon,
     * under 10 the 50 icon, else the 100 icon, so 7 gives marker_cluster_50; each is loaded once
     * into clusterDrawables.
     */
    @Override
    public Drawable getDrawAble(int clusterNum) {
        if (clusterNum == 1) {
            Drawable bitmapDrawable = clusterDrawables.get(1);
            if (bitmapDrawable == null) {
                bitmapDrawable =
                        getApplication().getResources().getDrawable(
                                R.drawable.icon_openmap_mark);

                clusterDrawables.put(1, bitmapDrawable);
            }

            return bitmapDrawable;
        }  else if (clusterNum < 5) {
            Drawable bitmapDrawable = clusterDrawables.get(2);
            if (bitmapDrawable == null) {
                bitmapDrawable =
                        getApplication().getResources().getDrawable(
                                R.drawable.marker_cluster_20);

                clusterDrawables.put(2, bitmapDrawable);
            }

            return bitmapDrawable;
        } else if (clusterNum < 10) {
            Drawable bitmapDrawable = clusterDrawables.get(3);
            if (bitmapDrawable == null) {
                bitmapDrawable =
                        getApplication().getResources().getDrawable(
                                R.drawable.marker_cluster_50);

               clusterDrawables.put(3, bitmapDrawable);
            }

            return bitmapDrawable;
        } else {
            Drawable bitmapDrawable = clusterDrawables.get(4);
            if (bitmapDrawable == null) {
                bitmapDrawable =
                        getApplication().getResources().getDrawable(
                                R.drawable.marker_cluster_100);

                clusterDrawables.put(4, bitmapDrawable);
            }

            return bitmapDrawable;
        }

    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Used for markers whose info window stays enabled, the assist detour points; the layout is
     * returned as inflated.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = getLayoutInflater().inflate(
                R.layout.layout_mark_info, null);
        TextView textView = (TextView)infoWindow.findViewById(R.id.title);
        return infoWindow;
    }

    /**
     * On a background thread: restores a saved no-fly zone into noFlyPoints as its rectangle, and
     * builds cluster items and drawn areas for the airport list, converting each 1e-7 degree
     * position from GPS coordinates; clusters merge within 100 dp.
     */
    @Override
    public void onMapLoaded() {
        new Thread(){
            public void run(){
                String NoFly = PrefsHelper.getNoFly(HomeActivity.this);
                if (!NoFly.equals("no")) {
                    NoFlyRecZone zone = new Gson().fromJson(NoFly, NoFlyRecZone.class);
                    noFlyPoints.add(new LatLng(zone.getAlatitude(), zone.getAlongitude()));
                    noFlyPoints.add(new LatLng(zone.getBlatitude(), zone.getBlongitude()));
                    noFlyPoints.add(new LatLng(zone.getClatitude(), zone.getClongitude()));
                    noFlyPoints.add(new LatLng(zone.getDlatitude(), zone.getDlongitude()));
                    if(noFlyPoints.size()>=4) {
                        ArrayList<LatLng> buildMinAreaRect = MapOverlayHelper.buildMinAreaRect(aMap, 4, noFlyPoints, HomeActivity.this);
                        noFlyPoints.clear();
                        noFlyPoints.addAll(buildMinAreaRect);
                    }
                }
                List<ClusterItem> movies = new ArrayList<ClusterItem>();
                List<AirportAreaStructure> alist =  AirportAreaOverlay.buildAirportAreas();
                for (int i = 0; i < alist.size(); i++) {
                    int[] coords = alist.get(i).getA2_lat_lng();
                    LatLng markerA = new LatLng(coords[0] / 1E07, coords[1] / 1E07, false);
                    CoordinateConverter converter1 = new CoordinateConverter(HomeActivity.this);
                    converter1.coord(markerA);
                    LatLng latLng = converter1.from(CoordinateConverter.CoordType.GPS).convert();
                    String Id = "test"+i;
                    RegionItem clusterItem = new RegionItem(latLng, Id);
                    movies.add(clusterItem);
                }
                clusterOverlay = new ClusterOverlay(aMap, movies,
                        FlightDisplayUtils.dpToPx(getApplicationContext(),100),
                        getApplicationContext());
                clusterOverlay.setClusterRenderer(HomeActivity.this);
                clusterOverlay.setOnClusterClickListener(HomeActivity.this);
                AirportAreaOverlay.drawAirportAreas(aMap,HomeActivity.this,alist);
            }
        }.start();
    }

    /**
     * Hides the zoom buttons and turns on the rotate gesture.
     */
    private void setupUiSettings() {
        UiSettings uiSettings = aMap.getUiSettings();
        // 隐藏缩放按钮
        uiSettings.setZoomControlsEnabled(false);
        // 启用旋转手势
        uiSettings.setRotateGesturesEnabled(true);

    }
    /**
     * Saves locally: the drawn edge and obstacles as JSON and the settings as strings; an open
     * route is updated, otherwise a new one is inserted with the name typed in routeNameEdit.
     */
    private void saveRoute(){

        Gson gson = new Gson();
        String jsonstring = gson.toJson(routePoints);
        String jsonobstacles= gson.toJson(obstacles);

        if (currentPointLine!=null) {
            presenter.updatePointLineFields(currentPointLine.getId(),currentPointLine.getTime(),jsonstring,jsonobstacles,0L,lineSpacing+"",lineAngle+"",obstacleMargin+"",workMargin+"",startLineIndex+"","0",startPointIndex+"");
        } else {
            String Name = null;
            if(routeNameEdit!=null){
                Name = routeNameEdit.getText().toString();
                // A blank typed name stops the save with a message.
                if (StringUtils.isBlank(Name)){
                    ToastUtils.showToast(this,getString(R.string.rtk_sn));
                    return;
                }
            }
            currentPointLine = new PointLine(null,Name,jsonstring,jsonobstacles,0L,lineSpacing+"",lineAngle+"",obstacleMargin+"",workMargin+"",startLineIndex+"","0",startPointIndex+"");
            presenter.insertPointLine(currentPointLine);
        }
        Toast.makeText(this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();

    }
      /**
       * Saves online. An open block is uploaded again; otherwise a new one needs the last fix for
       * its address and takes name, contact and phone from the upload dialog or, without that
       * dialog, the open route's name.
       */
      private void saveBlock() {
        String Line = PrefsHelper.getUserName(this);

        Gson gson = new Gson();
      String jsonobstacles= gson.toJson(obstacles);
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < routePoints.size(); i++) {
            // The drawn edge is written longitude first, the form tvEditBlock parses: two points
            // give "[120.1,30.2],[120.3,30.4]".
            stringBuffer.append("["+routePoints.get(i).longitude + ""  + "," + routePoints.get(i).latitude + ""  + "]");

            if (i == routePoints.size() - 1) {
                continue;
            }
            stringBuffer.append(",");
        }
        String str = stringBuffer.toString();
        if (currentBlock!=null){
            presenter.uploadFieldBlock(currentBlock.getBlockid(),currentBlock.getName(),workArea+"",lineSpacing+"",lineAngle+"",workMargin+"",obstacleMargin+"",
                    str,jsonobstacles,startLineIndex+"",currentBlock.getCountry(),currentBlock.getProvince(),
                    currentBlock.getCity(),currentBlock.getDistric(),currentBlock.getStreet(),currentBlock.getPhone()
                    ,startPointIndex+"");
        }else if(lastLocation!=null){
            String Name = null;
            String phone=null;
            String path=null;
            if (blockNameEdit!=null&&blockContactEdit!=null&&blockPhoneEdit!=null) {

                Name = blockNameEdit.getText().toString();
                phone = blockContactEdit.getText().toString();
                path = blockPhoneEdit.getText().toString();
                if (StringUtils.isBlank(Name) || StringUtils.isBlank(phone) || StringUtils.isBlank(path)) {
                    ToastUtils.showToast(this,getString(R.string.rtk_sn));
                    return;
                }
                if (!AccountValidator.isPhoneNumber(path)) {
                    ToastUtils.showToast(this,getString(R.string.block_mobile_error));
                    return;
                }

                }else if(currentPointLine!=null){
                Name=currentPointLine.getTime();
            }
            presenter.fetchBlockInfo(Name,
                    workArea + "", lineSpacing + "", lineAngle + "", workMargin + "", obstacleMargin + "", str,
                    jsonobstacles, startLineIndex + "", lastLocation.getCountry(), lastLocation.getProvince(),
                    lastLocation.getCity(), lastLocation.getDistrict(), lastLocation.getStreet(), phone, path, Line,
                    startPointIndex + ""
            );
        }
    }

    private ArrayList<LatLng> segmentPoints = new ArrayList<>();

    /**
     * Plans the route from the boundary and obstacles and draws the working edge, obstacle hulls,
     * path and area.
     */
    private void redrawRoute() {
        ActionFlags.routeDrawn=false;
        ActionFlags.addingObstacles=false;
        ActionFlags.addingBoundary=false;
        segmentPoints.clear();
        if (boundaryPoints == null || boundaryPoints.size() == 0) {
            return;
        }
        // Only the first build after a reset copies the drawn edge into routePoints; later builds
        // start from routePoints, because boundaryPoints is overwritten below with the inset edge.
        if (ActionFlags.firstRouteBuild) {
            routePoints.addAll(boundaryPoints);
            ActionFlags.firstRouteBuild= false;
            // 显示顶点 marker
            MapOverlayHelper.showVerticesNormal(routePoints,aMap);
        }
        // The old plan's markers and lines go before anything is drawn again.
        clearMarkers();

        // The first vertex is appended to close the outline and removed again, so routePoints
        // keeps one copy of each vertex.
        routePoints.add(routePoints.get(0));
        MapOverlayHelper.addBluePolyline(aMap, routePoints);
        routePoints.remove(routePoints.size()-1);

        Logger.debug("qqq", "startLineIndex=" + startLineIndex + ",startPointIndex=" + startPointIndex);

        // Offset by −workMargin; if that area comes out larger than the drawn one, +workMargin is
        // used instead, so the working edge is the smaller polygon.
        ArrayList<LatLng> insetPoints1 = MapOverlayHelper.offsetPolygon(routePoints, -workMargin);

        boundaryPoints.clear();
        boundaryPoints.addAll(insetPoints1);
        if(MapOverlayHelper.computeArea(routePoints)<MapOverlayHelper.computeArea(boundaryPoints)){
            ArrayList<LatLng> insetPoints = MapOverlayHelper.offsetPolygon(routePoints, workMargin);

            boundaryPoints.clear();
            boundaryPoints.addAll(insetPoints);
        }
        MapOverlayHelper.addGreenPolygon(aMap,boundaryPoints);
        obstacleHulls.clear();

        // Empty obstacle lists are dropped; the index steps back after each removal so the next
        // list is not skipped.
        for (int i = 0; i < obstacles.size(); i++) {
            if (obstacles.get(i).size() == 0) {
                obstacles.remove(i);
                i--;
            }
        }
        // Each obstacle is moved to a local frame at the working edge's first vertex, boxed by
        // OpenCV's minimum-area rotated rectangle, grown by obstacleMargin and mapped back, giving
        // one hull per obstacle.
        for (int j = 0; j < obstacles.size(); j++) {

            ArrayList<LatLng> originalGroup = obstacles.get(j);
            int n = originalGroup.size();
            ArrayList<LatLng> hull=new ArrayList<>();
            if (n == 0) {
                // 跳过空组
                continue;
            }

            // 1. 转换障碍物顶点到局部坐标系
                Point[] tempVertices = new Point[n];
                for (int i = 0; i < n; i++) {
                    org.britevel.core.helpers.coordinates.Coord2D vec = MapOverlayHelper.toLocalVector(originalGroup.get(i), boundaryPoints.get(0));
                    tempVertices[i] = new Point(vec.getX(), vec.getY());
                }

            // 2. 计算最小外接矩形
            RotatedRect minAreaRect = Imgproc.minAreaRect(new MatOfPoint2f(tempVertices));

            // 3. 获取矩形的四个顶点
            Point[] rectPoints = new Point[4];
            minAreaRect.points(rectPoints);

            // 4. 转换局部顶点回全局坐标并添加到结果
            for (Point localPoint : MapOverlayHelper.expandRectCorners(rectPoints, minAreaRect, obstacleMargin)) {
                LatLng globalPoint = MapOverlayHelper.toLatLng(new org.britevel.core.helpers.coordinates.Coord2D(localPoint.x, localPoint.y), boundaryPoints.get(0));
                hull.add(globalPoint);
            }
            obstacleHulls.add(hull);
        }




        boundaryMercatorPoints.clear();
        boundaryLatLngs.clear();
        obstacleHandles.clear();

        // The planner works in Mercator coordinates; boundaryLatLngs keeps degrees for the spacing
        // measure.
        for (LatLng latLng :boundaryPoints) {
            com.calmevel.android.swellpro.geo.shape.Point p = new com.calmevel.android.swellpro.geo.shape.Point(
                    MercatorProjection.longitudeToMercatorX(latLng.longitude),
                    MercatorProjection.latitudeToMercatorY(latLng.latitude));
            boundaryMercatorPoints.add(p);
            boundaryLatLngs.add(new LatLng2(latLng.latitude, latLng.longitude));
        }

        for (int i = 0; i < obstacleHulls.size(); i++) {
            Polygon2 polygon2 = new Polygon2();
            for (int k = 0; k < obstacleHulls.get(i).size(); k++) {
                LatLng latLng = obstacleHulls.get(i).get(k);
                polygon2.addVertex(new com.calmevel.android.swellpro.geo.shape.Point(
                        MercatorProjection.longitudeToMercatorX(latLng.longitude),
                        MercatorProjection.latitudeToMercatorY(latLng.latitude)));
            }
            obstacleHandles.add(new Handle(polygon2));
        }
        // Derived from the working edge and the row spacing and passed to the planner.
        double viewDistance = MercatorProjection.averageEdgeLength(boundaryLatLngs, lineSpacing);

        PathPlanner pathPlaner = new PathPlanner(boundaryMercatorPoints, obstacleHandles, this);
        PathPlanner.PointCallback pointCallback = new PathPlanner.PointCallback() {
            @Override
            public void onPointAdded(int point, Node currentNode) {

            }
        };

        // Planning starts on the chosen edge and end; the point callback does nothing.
        routeNodes = pathPlaner.planRoute(startLineIndex, startPointIndex, viewDistance, workMargin, pointCallback);
        // routeNodes is a new list here, so clearing allRouteNodes cannot disturb it;
        // allRouteNodes keeps the full plan for later splits.
        allRouteNodes.clear();
        allRouteNodes.addAll(routeNodes);
        markerNumber=0;
        for (Node n : routeNodes) {
            double latitude = MercatorProjection.mercatorYToLatitude(n.location.y);
            double longitude = MercatorProjection.mercatorXToLongitude(n.location.x);
            segmentPoints.add(new LatLng(latitude,longitude));
        }

        routePolyline=MapOverlayHelper.addBluePolyline(aMap,segmentPoints);

        ActionFlags.routeDrawn=true;
    double totalArea = MapOverlayHelper.computeArea(boundaryPoints);
    // obstacleArea is reset here and summed over the current hulls. The label shows totalArea,
    // not workArea.
    obstacleArea = 0;
    for (int i = 0; i < obstacleHulls.size(); i++) {
        obstacleArea += MapOverlayHelper.computeArea(obstacleHulls.get(i));
    }
    workArea = totalArea - obstacleArea;
    MapOverlayHelper.drawDistanceLabels(aMap, HomeActivity.this,boundaryPoints, totalArea);
    // The full path is kept for splits, and the start and end markers are added as fixed so the
    // next clear removes them.
    if(segmentPoints.size()>0) {
        fullPathPoints.clear();
        fullPathPoints.addAll(segmentPoints);
        pathStartMarker = addIconMarker(segmentPoints.get(0), R.drawable.qi,true);
        pathEndMarker = addIconMarker(segmentPoints.get(segmentPoints.size() - 1), R.drawable.zhong,true);
    }





    // A new marker-click handler replaces the last one on each plan. With vertex editing on, a
    // vertex tap selects it and shows midpoint markers on the edges before and after it; tapping
    // the first picks that previous edge with start point 1, the second the vertex's own edge with
    // start point 0, and the route is planned again. Vertex 0 of 5 gives edge 4.
    aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {

                if (ActionFlags.routeEditable) {
                    for (int i = 0; i < routePoints.size(); i++) {
                        if (routePoints.get(i).equals(marker.getPosition()) ) {
                            selectedVertexIndex = i;
                            MapOverlayHelper.updateFocusMarkers(marker.getPosition(),aMap,true);
                            routeStartMarker = MapOverlayHelper.showPrevEdgeMidMarker(routePoints, selectedVertexIndex, aMap);
                                 routeEndMarker = MapOverlayHelper.showNextEdgeMidMarker(routePoints, selectedVertexIndex, aMap);
                            break;
                        }

                    }


                       if (marker.equals(routeStartMarker)) {
                        MapOverlayHelper.updateFocusMarkers(routeStartMarker.getPosition(),aMap,false);
                        startLineIndex = (selectedVertexIndex == 0) ? boundaryPoints.size() - 1 : selectedVertexIndex - 1;
                        startPointIndex = 1;
                        redrawRoute();


                    }

                    if (marker.equals(routeEndMarker)) {

                           MapOverlayHelper.updateFocusMarkers(routeEndMarker.getPosition(),aMap,false);
                        startLineIndex = selectedVertexIndex;
                        startPointIndex = 0;
                        redrawRoute();

                    }

                }
                // Returning true takes the click, so the map's default marker handling does not
                // run.
                return true;
        }
    });
      }

    /**
     * Scratch list for the parsed online work area before it replaces boundaryPoints.
     */
    private ArrayList<LatLng> obstacleWorkPoints = new ArrayList<>();
    /**
     * The obstacle being drawn; null until the obstacle tool is picked, and the same list object
     * that sits in obstacles.
     */
    private ArrayList<LatLng>  obstaclePoints;

    /**
     * Maps correction-server status codes to centred toasts; codes not listed show nothing.
     */
    @Override
    public void onStatusChanaged(int status, String baseLine) {
        int messageId;
        switch (status) {
            case 101:
                messageId = R.string.hand_book_network_available;
                break;
            case 102:
                messageId = R.string.hand_book_network_unavailable;
                break;
            case 103:
                messageId = R.string.server_preconnect;
                break;
            case 104:
                messageId = R.string.server_connect;
                break;
            case 105:
                messageId = R.string.server_failure;
                break;
            case 106:
                messageId = R.string.person_validated;
                break;
            case 107:
                messageId = R.string.person_failure;
                break;
            case 200:
                messageId = R.string.server_finish;
                break;
            case 201:
                messageId = R.string.server_disconnect;
                break;
            default:
                return;
        }
        ToastUtils2.showCenteredToast(HomeActivity.this, getString(messageId));
    }
    /**
     * Presenter subscriptions are handed to the base activity's disposables.
     */
    @Override
    public void bindDisposable(Disposable subscription) {
        addDisposable(subscription);
    }
    /**
     * Dispatches presenter results by type: new block info loads the block, a loaded block becomes
     * currentBlock so later saves update it, update content starts the update check, and type 0
     * and 1 lists replace fieldBlocks and pointLines in place.
     */
    @Override
    public void showResult(Object o, int type) {
        if(o instanceof BlcokInfo){
            BlcokInfo blcokInfo = (BlcokInfo) o;
            presenter.loadFieldBlock(blcokInfo.getBlock_id()+"");


        }
    else if( o instanceof FieldBlock){

            FieldBlock fieldBlock = (FieldBlock) o;
            currentBlock = new FieldBlocks(fieldBlock.getId()+"",fieldBlock.getName(),
                    fieldBlock.getCountry(),fieldBlock.getProvince(),
                    fieldBlock.getCity(),fieldBlock.getDistric(),
                    fieldBlock.getStreet(),fieldBlock.getPhone()
                    );

    }else if( o instanceof UpdateContent){

            UpdateContent updateCheckBean = (UpdateContent) o;
            new UpdateChecker(this).checkUpdate(updateCheckBean);

    }
        else if (type == 0) {
            List<FieldBlocks> blocks = (List<FieldBlocks>) o;
            // If the presenter hands back the activity's own list, clearing it first would empty
            // both, so the copy is skipped.
            if (blocks != fieldBlocks) {
                fieldBlocks.clear();
                fieldBlocks.addAll(blocks);
            }

        }else if (type == 1) {

            List<PointLine> lines = (List<PointLine>) o;
            if (lines != pointLines) {
                pointLines.clear();
                pointLines.addAll(lines);
            }

        }
        if (routeListAdapter != null) {
            routeListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void showMessage(String msg) {
        if (routeListAdapter != null) {
            routeListAdapter.notifyDataSetChanged();
        }
        ToastUtils.showToast(this,msg);
    }
    /**
     * The waypoint transfer ended: timeout off, dialog closed, route marked as synced and
     * heartbeat sends resumed.
     */
    @Override
    public void onEndWaypointEvent(WaypointManager.WaypointEvent_Type event) {
        ActionFlags.routeEditable=false;
        stopTimeoutTimer();
        dismissLoading();
        onMissionSynced();
        ActionFlags.syncEnabled=true;
    }


        /**
         * Only timeouts are handled: a message shows and the dialog and timeout end.
         */
        @Override
        public void onWaypointEvent(WaypointManager.WaypointEvent_Type event, int waypointsNum,int current) {
            if(event == WaypointManager.WaypointEvent_Type.WP_TIMED_OUT){

                Toast.makeText(this, getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                dismissLoading();
                stopTimeoutTimer();
            }

    }

    @Override
    public void onBeginWaypointEvent(WaypointManager.WaypointEvent_Type event) {
    }

    /**
     * Midpoint markers on the edges before and after the selected vertex, compared against in the
     * marker-click handler.
     */
    Marker routeStartMarker,routeEndMarker;

    /**
     * Ends the wait for a parameter reply that startTimeoutTimer began; the user hears of it when
     * a send or resume waited (the fence and return-point reads are repeated by themselves).
     */
    private final Runnable pendingTimeout = new Runnable() {
        @Override
        public void run() {
            if (pointState == EPointStates.AB_DIS || pointState == EPointStates.PRE_INDEX) {
                dismissLoading();
                Toast.makeText(HomeActivity.this, getString(R.string.timeout), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * The vehicle's answers to the reads the screen sends, by the parameter's name: the AB
     * distance leads on to the mission ("jiyi_send_point"), the previous mission index to onMissionIndex(int),
     * the fence values and the point flags are kept. Parameter replies arrive on the link's
     * thread, so they are handed to the main thread.
     */
    private final ParameterListener pointStateListener = new ParameterListener() {
        @Override
        public void onParametersReceived(List<CalibrationCommand> parameters) {
        }

        @Override
        public void onParameterReceived(final CalibrationCommand parameter, int index, int count) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onPointStateReply(parameter.name, parameter.value);
                }
            });
        }
    };

    /**
     * Applies one reply: only the reply pointState waits for moves things on, the fence values
     * just mark themselves loaded, and the point flags are kept for heartbeats.
     */
    private void onPointStateReply(String name, double value) {
        switch (name) {
            case "ABPOINT_DIS":
                // centimetres on the vehicle, metres on the screen
                abDistance = value / 100;
                ActionFlags.abDistanceLoaded = true;
                if (pointState == EPointStates.AB_DIS) {
                    cancelPendingTimeout();
                    sendBroadcast(new Intent("jiyi_send_point"));
                }
                break;
            case "MIS_PREV_INDEX":
                if (pointState == EPointStates.PRE_INDEX) {
                    // The value is cut to an int before onMissionIndex uses it.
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
                missionPointFlag = value;
                break;
            case "ABPOINT_RET_FLAG":
                abPointFlag = value;
                break;
            default:
                break;
        }
        if (pointState == EPointStates.FENCE_ENABLE && ActionFlags.fenceTypeLoaded
                && ActionFlags.fenceRadiusLoaded && ActionFlags.fenceAltMaxLoaded) {
            cancelPendingTimeout();
        }
    }

    /** Waits 5 s for the reply pointState names; the replies come to pointStateListener. */
    private void startTimeoutTimer() {
        drone.parameters.parameterListener = pointStateListener;
        // Only one timeout is pending at a time: a new read restarts the 5 s window.
        handler.removeCallbacks(pendingTimeout);
        handler.postDelayed(pendingTimeout, 5000);
    }

    private void cancelPendingTimeout() {
        handler.removeCallbacks(pendingTimeout);
    }

    /**
     * Same as cancelPendingTimeout; the waypoint callbacks call it.
     */
    private void stopTimeoutTimer() {
        cancelPendingTimeout();
    }

    /**
     * Keeps the dialog so onMissionIndex can close it directly.
     */
    private void showProgress() {
        waitDialog = showLoading(getString(R.string.reading), false);
    }

    /** The mission on the vehicle is the planned route: its length shows and a resume counts from its nodes. */
    private void onMissionSynced() {
        ActionFlags.missionSent = true;
        ActionFlags.totalWaypoints = allRouteNodes.size();
        float length = 0;
        // Sums straight-line distances between path points: three points 10 m apart give 20 m.
        // After a split only the kept part counts.
        for (int i = 1; i < segmentPoints.size(); i++) {
            length += AMapUtils.calculateLineDistance(segmentPoints.get(i - 1), segmentPoints.get(i));
        }
        roadLengthText.setText("L:" + UnitUtils.formatLength(length));
    }

    /** Only the chosen drawing tool stays highlighted. */
    private void resetToolButtons() {
        int off = ContextCompat.getColor(this, R.color.transparent);
        normalPointsButton.setBackgroundColor(off);
        obstacleButton.setBackgroundColor(off);
        noFlyButton.setBackgroundColor(off);
        undoButton.setBackgroundColor(off);
        clearButton.setBackgroundColor(off);
        makePointButton.setBackgroundColor(off);
    }

    /**
     * Takes the highlight off the continue action.
     */
    private void resetFlightButtons() {
        continueButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
    }

    /** Online, a new field first gets its name, contact and phone; then the drawing tools show. */
    private void createBlock() {
        // Offline no details are asked and the drawing tools show at once.
        if (!isOnline()) {
            updateToolState();
            return;
        }
        uploadDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.dialog_upload_block, null);
        blockNameEdit = (EditText) findIn(R.id.et_block_name, view);
        blockContactEdit = (EditText) findIn(R.id.et_block_contact, view);
        blockPhoneEdit = (EditText) findIn(R.id.et_block_phone, view);
        findIn(R.id.btn_upload, view).setOnClickListener(this);
        uploadDialog.setView(view);
        showStyledDialog(uploadDialog, 280, 240, true);
    }

    /**
     * Shows the drawing tools in the route panel: boundary and obstacle points, the no-fly zone,
     * undo, clear, the point source (map taps, or the phone's, the drone's or the RTK position
     * taken with tvGetPoint) and the step on to planning. Offline, the route's name is typed here.
     */
    private void updateToolState() {
        View tools = View.inflate(this, R.layout.layout_draw_tools, null);
        routePanel.removeAllViews();
        routePanel.addView(tools);
        modeHintText = (TextView) findIn(R.id.tvModeHint, tools);
        normalPointsButton = (TextView) findIn(R.id.tvNormalPoints, tools);
        obstacleButton = (TextView) findIn(R.id.tvObstaclePoints, tools);
        noFlyButton = (TextView) findIn(R.id.tvNoFlyPoint, tools);
        undoButton = (TextView) findIn(R.id.tvUndo, tools);
        clearButton = (TextView) findIn(R.id.tvClear, tools);
        makePointButton = (TextView) findIn(R.id.tvMakePoint, tools);
        int[] buttons = {R.id.tvNormalPoints, R.id.tvObstaclePoints, R.id.tvNoFlyPoint, R.id.tvUndo, R.id.tvClear,
                R.id.tvMakePoint, R.id.tvGetPoint};
        for (int id : buttons) {
            findIn(id, tools).setOnClickListener(this);
        }
        // The no-fly button offers add only when "no" marks that no zone is saved.
        noFlyButton.setText(getString(PrefsHelper.getNoFly(this).equals("no") ? R.string.add_no_fly : R.string.delete_no_fly));
        EditText nameEdit = (EditText) findIn(R.id.et_route_name, tools);
        if (isOnline()) {
            nameEdit.setVisibility(View.GONE);
        } else {
            // The typed name carries over when the panel is rebuilt.
            if (routeNameEdit != null) {
                nameEdit.setText(routeNameEdit.getText());
            }
            routeNameEdit = nameEdit;
        }
        final int[] sources = {R.id.tvSourceMap, R.id.tvSourcePhone, R.id.tvSourceDrone, R.id.tvSourceRtk};
        View.OnClickListener sourceListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three flags follow the tapped view, so the map source clears all of them.
                ActionFlags.phonePointMode = v.getId() == R.id.tvSourcePhone;
                ActionFlags.dronePointMode = v.getId() == R.id.tvSourceDrone;
                ActionFlags.rtkPointMode = v.getId() == R.id.tvSourceRtk;
                for (int id : sources) {
                    findIn(id, routePanel).setBackgroundColor(ContextCompat.getColor(HomeActivity.this,
                            id == v.getId() ? R.color.my_blue : R.color.transparent));
                }
            }
        };
        for (int id : sources) {
            findIn(id, tools).setOnClickListener(sourceListener);
        }
        // Highlights the current source; the flags are written back with the values they already
        // had.
        sourceListener.onClick(findIn(ActionFlags.phonePointMode ? R.id.tvSourcePhone
                : ActionFlags.dronePointMode ? R.id.tvSourceDrone
                : ActionFlags.rtkPointMode ? R.id.tvSourceRtk : R.id.tvSourceMap, tools));
    }

    /**
     * Shows the planning panel in the route panel (once per route: later calls keep it): the
     * touch pad that moves the field's edges, the row spacing, angle and margins, which replan
     * when let go, and save, send, split and resume. Returns the touch pad.
     */
    private RegionView addRegionListener(Context context) {
        RegionView regionView = (RegionView) routePanel.findViewById(R.id.region_view);
        // Reused while the panel is showing, so its settings and listeners are set once per panel.
        if (regionView != null) {
            return regionView;
        }
        View plan = View.inflate(context, R.layout.layout_route_plan, null);
        routePanel.removeAllViews();
        routePanel.addView(plan);
        int[] buttons = {R.id.tvSaveRoute, R.id.tvSendRouteTask, R.id.tvSendRoutes, R.id.tvSplitRoute,
                R.id.tvTranferOK, R.id.ivLastStep, R.id.iv_route_last, R.id.iv_start_ex};
        for (int id : buttons) {
            findIn(id, plan).setOnClickListener(this);
        }
        splitRouteButton = (TextView) findIn(R.id.tvSplitRoute, plan);
        transferOkButton = (TextView) findIn(R.id.tvTranferOK, plan);
        rangeStartText = (TextView) findIn(R.id.tvRangeStart, plan);
        rangeEndText = (TextView) findIn(R.id.tvRangeEnd, plan);
        spacingSeekBar = (SeekBar) findIn(R.id.sbSpacing, plan);
        angleSeekBar = (SeekBar) findIn(R.id.sbAngle, plan);
        obstacleMarginSeekBar = (SeekBar) findIn(R.id.sbObstacleMargin, plan);
        workMarginSeekBar = (SeekBar) findIn(R.id.sbWorkMargin, plan);
        spacingText = (TextView) findIn(R.id.tvSpacing, plan);
        angleText = (TextView) findIn(R.id.tvAngle, plan);
        obstacleMarginText = (TextView) findIn(R.id.tvObstacleMargin, plan);
        workMarginText = (TextView) findIn(R.id.tvWorkMargin, plan);
        // progress = 10 s - 20 for the spacing, the angle itself, 2 m for the obstacle margin and
        // 10 w - 5 for the work margin (the mapping the saved routes are restored with)
        spacingSeekBar.setProgress((int) (lineSpacing * 10 - 20));
        angleSeekBar.setProgress((int) lineAngle);
        obstacleMarginSeekBar.setProgress((int) (obstacleMargin * 2));
        workMarginSeekBar.setProgress((int) (workMargin * 10 - 5));
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekBar == spacingSeekBar) {
                    // The inverse mappings: progress 25 gives 4.5 m spacing, 3 gives 1.5 m
                    // obstacle margin, 10 gives 1.5 m work margin.
                    lineSpacing = (progress + 20) / 10f;
                } else if (seekBar == angleSeekBar) {
                    lineAngle = progress;
                } else if (seekBar == obstacleMarginSeekBar) {
                    obstacleMargin = progress / 2.0;
                } else {
                    workMargin = (progress + 5) / 10f;
                }
                spacingText.setText(String.format("%s%sm", getString(R.string.space), lineSpacing));
                angleText.setText(String.format("%s%sº", getString(R.string.angle), lineAngle));
                obstacleMarginText.setText(String.format("%s:%sm", getString(R.string.margin), obstacleMargin));
                workMarginText.setText(String.format("%s:%sm", getString(R.string.margin2), workMargin));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Replans only when the finger lifts, not on every step of the slide.
                redrawRoute();
            }
        };
        spacingSeekBar.setOnSeekBarChangeListener(listener);
        angleSeekBar.setOnSeekBarChangeListener(listener);
        obstacleMarginSeekBar.setOnSeekBarChangeListener(listener);
        workMarginSeekBar.setOnSeekBarChangeListener(listener);
        // Runs once to fill the labels; it also sets workMargin from its slider, so 1.55 m becomes
        // progress 10 and so 1.5 m.
        listener.onProgressChanged(workMarginSeekBar, workMarginSeekBar.getProgress(), false);
        return (RegionView) findIn(R.id.region_view, plan);
    }

    /** Speed, height, satellites, battery, dose and the mode text from the session. */
    private void updateFlightPanels() {
        // The dose view is looked up on each call rather than kept in a field.
        FlightDisplayUtils.updateFlightInfo(groundSpeedText, distanceText, altitudeText, satCountText,
                (TextView) findById(R.id.dose), batteryText, droneState, voltageRangeEnabled, voltageLimitEnabled,
                voltageMax, voltageMin, voltageLimit, this);
        FlightDisplayUtils.updateFlightMode(droneState, flyDataButton, null, this, tts, droneState.getFlightState());
    }

    /**
     * Help dialog whose continue and clear actions are handled in onClick.
     */
    private void showHelpDialog() {
        helpDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.dialog_help, null);
        continueButton = (TextView) findIn(R.id.tvContinue, view);
        continueButton.setOnClickListener(this);
        findIn(R.id.tvClearHelp, view).setOnClickListener(this);
        helpDialog.setView(view);
        showStyledDialog(helpDialog, 260, 120, true);
    }

    /** The planned route, or the field's edge from the chosen vertex round, as the mission. */
    private void sendRoutes() {
        // The dialog's two choices reach onClick as tvBlockTask and tvEdgeTask.
        taskDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.dialog_task, null);
        findIn(R.id.tvBlockTask, view).setOnClickListener(this);
        findIn(R.id.tvEdgeTask, view).setOnClickListener(this);
        taskDialog.setView(view);
        showStyledDialog(taskDialog, 240, 160, true);
    }


   }
