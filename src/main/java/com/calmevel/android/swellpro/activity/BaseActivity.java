/*
 * Each activity binds to the application's shared drone and speech engine in onCreate and
 * registers itself with the app. onDestroy undoes this, together with the loading dialog and the
 * RxJava disposables. Flight screens pass clicks, long presses and broadcasts through onClick,
 * onLongClick and handleBroadcast before their own handling. Take-off, land, return and mission
 * start are sent only from a broadcast, while hover goes straight from its button. "data"
 * broadcasts become localized reports that cover the status text for three seconds. The static
 * filter and worker handler are shared by every screen in the process.
 */
package com.calmevel.android.swellpro.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MAVLink.Messages.ApmModes;
import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.dialog.RTKListFragment;
import com.calmevel.android.swellpro.dialog.SetFragment;
import com.calmevel.android.swellpro.state.ActionFlags;
import com.calmevel.android.swellpro.speech.BaseSynthesizer;
import com.calmevel.android.swellpro.util.FlightDisplayUtils;
import com.calmevel.android.swellpro.util.StringUtils;
import com.calmevel.android.swellpro.view.LoadingDialog;

import org.britevel.core.MAVLink.DroneCommands;
import org.britevel.core.drone.Drone;
import org.britevel.core.drone.DroneInterfaces;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's activities: the app, its drone and voice, a main-thread handler, a loading
 * dialog and the disposables kept until the screen is destroyed. For the flight screens it also
 * handles the shared buttons (take off, land, hover, settings, position) and the broadcasts of
 * the slide-to-confirm screens, sending the command each one confirms.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {

    /** What the flight screens' parameter reads are waiting for. */
    public enum EPointStates {
        /**
         * Values the flight screens use to track which pending read an answer belongs to; the base
         * itself never switches on them.
         */
        RETURN_POINT, AB_DIS, PRE_INDEX, FENCE_ENABLE
    }

    /** Take-off height in metres sent with the unlock screen's command. */
    private static final double TAKEOFF_ALTITUDE = 3;

    /** The actions the flight screens' receivers take: reports, slide screens and map updates. */
    public static final IntentFilter intentFilter = new IntentFilter();

    /** A thread of its own for work kept off the main thread (building mission items). */
    public static final Handler workerHandler;

    static {
        // Runs once, when the class loads. Every flight screen registers with this single filter,
        // so an action missing from the list never reaches handleBroadcast, even if a subclass
        // handles it.
        String[] actions = {"data", "jiyi_unlock_action", "jiyi_keepdown_action", "jiyi_keepback_action",
                "jiyi_keepback_action2", "jiyi_excute_action", "jiyi_excute_route_action", "jiyi_mis_point",
                "jiyi_ab_point", "jiyi_send_point", "jiyi_makeline"};
        for (String action : actions) {
            intentFilter.addAction(action);
        }
        // Started once per process and never quit, so workerHandler lives as long as the app.
        // start() must come first, because getLooper() has no looper to return until the thread is
        // running.
        HandlerThread worker = new HandlerThread("worker");
        worker.start();
        workerHandler = new Handler(worker.getLooper());
    }

    protected BriteVelApp app;
    protected Drone drone;
    protected BaseSynthesizer tts;
    /**
     * Bound to the main looper, so runnables posted here may touch views. It exists from
     * construction, before onCreate.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    private LoadingDialog loadingDialog;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (BriteVelApp) getApplication();
        drone = app.drone;
        tts = app.speechEngine;
        // Paired with unregisterActivity in onDestroy.
        app.registerActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed while the window still exists, so Android does not report a
        // leaked window. Disposing stops subscriptions from calling into a destroyed screen.
        dismissLoading();
        disposables.dispose();
        app.unregisterActivity(this);
        super.onDestroy();
    }

    public View findById(int id) {
        return findViewById(id);
    }

    public View findIn(int id, View parent) {
        return parent.findViewById(id);
    }

    /**
     * One dialog per screen; a later call changes its message and cancelability. A blank message
     * shows the generic loading text.
     */
    public LoadingDialog showLoading(String message, boolean cancel) {
        // Whenever StringUtils.isBlank accepts the message, the R.string.loading text replaces it.
        if (StringUtils.isBlank(message)) {
            message = getString(R.string.loading);
        }
        // Only the first call creates the dialog. Later calls reuse it, so repeated calls never
        // stack two dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, message, cancel);
        } else {
            loadingDialog.setCancelable(cancel);
            loadingDialog.setMessage(message);
        }
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * Does nothing before the first showLoading. The dialog object is kept so a later showLoading
     * can reuse it.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /** Shows the dialog at the given size in dp (set after show(), once the window exists). */
    public void showStyledDialog(AlertDialog dialog, int wdp, int hdp, boolean cancel) {
        dialog.setCancelable(cancel);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.shape_dialog));
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Alpha applies to the whole window, contents included, leaving it 90% opaque.
            attributes.alpha = 0.9f;
            window.setAttributes(attributes);
            dialog.show();
            window.setLayout(FlightDisplayUtils.dpToPx(this, wdp), FlightDisplayUtils.dpToPx(this, hdp));
        }
    }

    /** Signed in: the online tabs and server calls are used. */
    public boolean isOnline() {
        return app.isOnline();
    }

    /**
     * The mask keeps only the size bits. LARGE and XLARGE count as a tablet; SMALL and NORMAL do
     * not.
     */
    public boolean isTablet() {
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Kept until the screen is destroyed, then disposed. */
    public void addDisposable(Disposable disposable) {
        // After onDestroy, CompositeDisposable disposes anything added to it at once.
        disposables.add(disposable);
    }

    /**
     * The context may be another one. Starting from a non-activity context needs
     * FLAG_ACTIVITY_NEW_TASK, which is not set here.
     */
    public void launchActivity(Context context, Class<?> activity) {
        context.startActivity(new Intent(context, activity));
    }

    /** The flight screens hand each drone event here first; nothing in the base depends on them. */
    public void onDroneEvent(DroneInterfaces.DroneEventsType event, Drone drone) {
    }

    /**
     * The flight screens' receivers hand every broadcast here first. A slide screen's action sends
     * the command it confirms (the route variants, keepback_action2 and excute_route_action, send
     * their via point from the screen's own receiver); a report of that command ("up success",
     * "land timeout", ...) or the phone-location warning shows in the status text for 3 s, with a
     * vibration when the command failed or got no answer.
     */
    public void handleBroadcast(Intent intent, Vibrator vibrator, TextView statusText, LinearLayout statusLayout,
                                Handler handler, Context context) {
        String action = intent.getAction();
        switch (action) {
            // Each slide action maps to exactly one command. The route variants fall to default
            // and are left to the screen.
            case "jiyi_unlock_action":
                // Takes off to 3 m.
                DroneCommands.sendTakeoffCommand(drone, TAKEOFF_ALTITUDE);
                break;
            case "jiyi_keepdown_action":
                DroneCommands.sendLandCommand(drone, 0);
                break;
            case "jiyi_keepback_action":
                // Return-to-launch is done by switching flight mode, not by a separate command.
                DroneCommands.sendSetMode(drone, ApmModes.ROTOR_RTL);
                break;
            case "jiyi_excute_action":
                // Starts the mission already held by the drone; nothing is uploaded here.
                DroneCommands.sendMissionStart(drone);
                break;
            case "data":
                String data = intent.getStringExtra("data");
                String report = reportText(data, context);
                if (report != null) {
                    // Anything that does not end in " success" is a warning. "land fail" and "up
                    // timeout" turn red and vibrate, and so does check_gps, since it has no "
                    // success" suffix. data cannot be null here, because reportText returns null
                    // for null.
                    showReport(report, !data.endsWith(" success"), vibrator, statusText, statusLayout, handler,
                            context);
                }
                break;
            default:
                break;
        }
    }

    /** "&lt;command&gt; &lt;result&gt;" of a slide screen's command, or check_gps; null for any other text. */
    private static String reportText(String data, Context context) {
        // Tested before splitting, because this single word would otherwise fail the two-part
        // rule.
        if ("check_gps".equals(data)) {
            return context.getString(R.string.check_gps);
        }
        String[] parts = data == null ? new String[0] : data.split(" ");
        // "up success" splits into ["up","success"]. "up  success" with two spaces gives three
        // parts and shows nothing.
        if (parts.length != 2) {
            return null;
        }
        int command;
        switch (parts[0]) {
            case "up":
                command = R.string.cmd_up;
                break;
            case "land":
                command = R.string.cmd_land;
                break;
            case "back":
                command = R.string.cmd_back;
                break;
            case "excute":
                command = R.string.cmd_excute;
                break;
            default:
                return null;
        }
        int result;
        switch (parts[1]) {
            case "success":
                result = R.string.cmd_success;
                break;
            case "fail":
                result = R.string.cmd_fail;
                break;
            case "timeout":
                result = R.string.cmd_timeout;
                break;
            default:
                return null;
        }
        // Example: "back timeout" becomes the cmd_back text, ": ", then the cmd_timeout text.
        return context.getString(command) + ": " + context.getString(result);
    }

    private static void showReport(final String report, boolean warning, Vibrator vibrator,
                                   final TextView statusText, LinearLayout statusLayout, Handler handler,
                                   Context context) {
        // Saved before overwriting so the delayed task can put them back.
        final CharSequence previousText = statusText.getText();
        final int previousColor = statusText.getCurrentTextColor();
        statusLayout.setVisibility(View.VISIBLE);
        statusText.setTextColor(ContextCompat.getColor(context, warning ? R.color.red : R.color.green));
        statusText.setText(report);
        // the screen's status tick leaves the text alone while the report shows
        ActionFlags.statusPaused = true;
        if (warning) {
            // Vibrates for 500 ms.
            vibrator.vibrate(500);
        }
        // Posts to the handler the screen passed in, since this static method cannot reach the
        // instance's handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActionFlags.statusPaused = false;
                // The screen may have written its own status since; that stays.
                if (report.contentEquals(statusText.getText())) {
                    statusText.setTextColor(previousColor);
                    statusText.setText(previousText);
                }
            }
        }, 3000);
    }

    /** The flight screens' shared buttons; the screens call this first from their onClick. */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens a confirmation screen. No command is sent from this button.
            case R.id.tv_launch:
                startActivity(new Intent(this, LaunchActivity.class));
                break;
            case R.id.tv_land:
                startActivity(new Intent(this, LandActivity.class));
                break;
            case R.id.tv_hang:
                // Hover sends loiter mode immediately, with no confirmation step.
                DroneCommands.sendSetMode(drone, ApmModes.ROTOR_LOITER);
                break;
            case R.id.setting:
                openSettings();
                break;
            case R.id.iv_position:
                // Its two rows (tv_positin_fly, tv_positin_my) are the screen's to handle.
                View content = View.inflate(this, R.layout.pop_position, null);
                // These rows' clicks come back into this onClick, where default ignores them. The
                // subclass must handle them after calling super.
                content.findViewById(R.id.tv_positin_fly).setOnClickListener(this);
                content.findViewById(R.id.tv_positin_my).setOnClickListener(this);
                FlightDisplayUtils.showPopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, v, content);
                break;
            case R.id.tvCali:
                // the RTK banner picks the RTK receiver (the screen connects to the one picked)
                new RTKListFragment().show(getSupportFragmentManager(), "rtk");
                break;
            case R.id.first_iv:
                // the first-run guide goes away on a tap
                v.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /** A long press on the connection area connects the drone's link, or disconnects it. */
    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the press so no ordinary click follows. Other views return false
        // and keep their normal handling.
        if (v.getId() == R.id.re_connect) {
            drone.mavClient.toggleConnection();
            return true;
        }
        return false;
    }

    /**
     * Moves the flight screen's panels aside and shows the settings panel over the screen; its
     * back button hides it and calls the screen's showControlPanels.
     */
    private void openSettings() {
        View title = findViewById(R.id.ll_title);
        // ViewPropertyAnimator starts on the next frame even without start(). The title moves up
        // by its own height.
        title.animate().setDuration(300).translationY(-title.getHeight());
        View bottom = findViewById(R.id.ll_bottom_data);
        bottom.animate().translationY(bottom.getHeight()).setDuration(200).start();
        View flyBar = findViewById(R.id.ll_fly_ctrl_bar);
        // Moving left by its right coordinate puts the right edge at x = 0. A bar spanning 0–120
        // px ends at -120.
        flyBar.animate().translationX(-flyBar.getRight()).setDuration(300).start();
        View routePanel = findViewById(R.id.re_route);
        if (routePanel.getVisibility() == View.VISIBLE) {
            // A fixed 1000 px to the right, whatever the panel's width. Hidden panels are left
            // where they are.
            routePanel.animate().setDuration(300).translationX(1000);
        }
        View rangeBar = findViewById(R.id.seekbar_range);
        if (rangeBar.getVisibility() == View.VISIBLE) {
            rangeBar.animate().translationY(rangeBar.getHeight()).setDuration(200).start();
        }
        FragmentManager manager = getSupportFragmentManager();
        // The class name is the tag, so a second tap shows the existing panel instead of adding
        // another.
        Fragment settings = manager.findFragmentByTag(SetFragment.class.getName());
        if (settings == null) {
            // Added over android.R.id.content, so it covers the whole screen.
            // commitAllowingStateLoss avoids an exception after the state is saved, though the
            // change may then be lost on restore.
            manager.beginTransaction().setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out)
                    .add(android.R.id.content, new SetFragment(), SetFragment.class.getName())
                    .commitAllowingStateLoss();
        } else {
            manager.beginTransaction().setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out)
                    .show(settings).commitAllowingStateLoss();
        }
    }
}
