/*
 * Hosts a provider-specific map as a child fragment and reacts to taps on it for fence and
 * obstacle editing. onCreateView picks or reuses the child map through initMapFragment and
 * registers this fragment as its map-click, overlay-click and drag listener. It also starts a
 * one-second timer that posts to a weakly referencing handler until onDestroyView stops it. Map
 * taps arrive in onMapClick, where the static ActionFlags edit modes decide which of two mutually
 * clearing point markers and overlay groups is kept.
 */
package com.calmevel.android.swellpro.fragment.map;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmevel.android.swellpro.AppSession;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.neighbors.LatLng2;
import com.calmevel.android.swellpro.state.ActionFlags;
import com.calmevel.android.swellpro.util.PrefsHelper;
import com.cyrenex.android.common.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FlightMapFragment extends Fragment implements  MapCallbacks.Listener, MapCallbacks.OverlayDragListener, MapCallbacks.OverlayClickListener {
    private AppSession appState;
    /**
     * Static, so these two overlays are shared by every instance of this fragment rather than held
     * per instance.
     */
    private static FenceOverlay fenceOverlay;
    private static AreaOverlay areaOverlay;
    /**
     * Both edit modes in onMapClick need this list to be non-empty; with no groups, a tap only
     * shows a toast.
     */
    private List<List<LatLng2>> pointGroups = new ArrayList<List<LatLng2>>();
    private OverlayGroup obstacleGroup, fenceGroup;
    private PointOverlay pointOverlay, secondPointOverlay;
    private ObstacleOverlay obstacleOverlay;
    private MapCallbacks mapFragment;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Created during field initialization, so the handler binds to the looper of the thread that
     * constructs the fragment, and messages posted from the timer thread are delivered there.
     */
    private MapHandler handler = new MapHandler(this);
    private List<LatLng2> obstaclePoints = new ArrayList<>(10);
    private List<LatLng2> fencePoints = new ArrayList<>(10);
    /**
     * Static nested class, so queued messages hold no implicit reference to the fragment; the weak
     * reference lets a destroyed fragment be collected.
     */
    static class MapHandler extends Handler {
        WeakReference<Fragment> fragmentRef;

        private MapHandler(FlightMapFragment fragment) {
            fragmentRef = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Fragment fragment = fragmentRef.get();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    // Posts message 1 to the handler once per second.
    private void startTimer() {
        // Daemon timer, so its thread does not keep the process alive; run executes on that thread
        // and only posts to the handler.
        timer = new Timer(true);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        // No initial delay, then repeats every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Each field is null-checked and then nulled, so calling this twice, or before startTimer,
     * does nothing.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drone_map,container,false);
        // Must run before the listener setters below, because it is what assigns mapFragment.
        initMapFragment();
        mapFragment.setMapClickListener(this);
        mapFragment.setOverlayClickListener(this);
        mapFragment.setOverlayDragListener(this);
        // Cached here because the obstacle branch of onMapClick reads the flight state from it.
        appState = AppSession.getInstance();
        // Paired with stopTimer in onDestroyView, so each created view runs one timer until that
        // view is destroyed.
        startTimer();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopTimer();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Reuses the map already in the child container when it serves the provider chosen in
     * preferences, and otherwise replaces it. For example, a GAODEMAP preference with a
     * GaoMapFragment already present keeps that fragment and its state; an empty container, as on
     * first creation, gets a new fragment from the provider.
     */
    private void initMapFragment() {
        MapProvider provider = PrefsHelper.getMapProvider(getContext());
        FragmentManager fragmentManager = getChildFragmentManager();
        mapFragment = (MapCallbacks) fragmentManager.findFragmentById(R.id.map_fragment_container);

        if (mapFragment == null || mapFragment.getProvider() != provider) {
            mapFragment = provider.getMapFragment();
            // The listeners are set on the returned object directly, so they reach it even though
            // commit applies the replacement asynchronously.
            fragmentManager.beginTransaction().replace(R.id.map_fragment_container, (Fragment) mapFragment).commit();
        }
    }

    @Override
    public void onDrag(MapOverlay overlay) {

    }

    @Override
    public void onDragStart(MapOverlay overlay) {

    }

    @Override
    public void onDragEnd(MapOverlay overlay) {

    }

    /**
     * Returning false makes the map's marker click handler report the click as not consumed, so
     * the map's default marker behavior still runs.
     */
    @Override
    public boolean onOverlayClick(MapOverlay overlay) {
        return false;
    }

    /**
     * The two flags are tested independently, so if both are set, one tap runs both branches in
     * order. Each branch clears the other mode's marker and group before placing its own.
     */
    @Override
    public void onMapClick(LatLng2 latLng) {
        if (ActionFlags.fenceEditMode) {
            // Fence mode needs at least one point group, plus both the area and obstacle overlays
            // and the child map. A missing overlay or map shows notice_no_point; no groups shows
            // notice_no_obstacle.
            if (pointGroups.size() > 0) {

                if (areaOverlay != null) {
                    areaOverlay.getPoint();
                }

                if (obstacleOverlay != null) {
                    obstacleOverlay.getPoint();
                }

                if (areaOverlay != null && obstacleOverlay != null && mapFragment != null) {

                    // Drop the obstacle-mode marker and group first, so only the fence-mode marker
                    // remains.
                    if (pointOverlay != null) {
                        pointOverlay.detach();
                        pointOverlay = null;
                    }

                    if (obstacleGroup != null) {
                        obstacleGroup.release();
                        obstacleGroup = null;
                    }

                    fencePoints.clear();

                    // Only the first qualifying tap places the marker and shows its info; later
                    // taps leave it where it is until the obstacle branch removes it.
                    if (secondPointOverlay == null) {
                        secondPointOverlay = new PointOverlay(latLng);
                        secondPointOverlay.displayInfo();


                        if (fenceGroup == null) {
                            areaOverlay.getPoint();
                        }
                    }
                } else {
                    ToastUtils.showToast(getContext(), getString(R.string.notice_no_point));
                }

            } else {
                ToastUtils.showToast(getContext(), getString(R.string.notice_no_obstacle));
            }
        }

        // Obstacle mode also requires flight state 4; any other state shows the launch toast and
        // stops. A missing area overlay, fence overlay or child map returns silently.
        if (ActionFlags.obstacleEditMode) {
            if (pointGroups.size() > 0) {
                if (appState.getFlightState() != 4) {
                    ToastUtils.showToast(getContext(), getString(R.string.launch));
                    return;
                }

                if (areaOverlay != null) {
                    areaOverlay.getPoint();
                }

                if (areaOverlay == null || fenceOverlay == null || mapFragment == null) {
                    return;
                }

                // Mirror of the fence branch: remove the fence-mode marker and group before
                // placing this mode's marker.
                if (secondPointOverlay != null) {
                    secondPointOverlay.detach();
                    secondPointOverlay = null;
                }

                if (fenceGroup != null) {
                    fenceGroup.release();
                    fenceGroup = null;
                }

                obstaclePoints.clear();

                // As in fence mode, the marker is created once and kept on later taps.
                if (pointOverlay == null) {
                    pointOverlay = new PointOverlay(latLng);
                    pointOverlay.displayInfo();

                    if (obstacleGroup == null) {
                        areaOverlay.getPoint();
                    }
                }

            } else {
                ToastUtils.showToast(getContext(), getString(R.string.notice_no_obstacle));
            }
        }
    }
}
