// Stand-in: the phone's launcher and its user for the README's start command (Robolectric is the host).
package standin.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_command_ack;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.MAVLink.Messages.ardupilotmega.msg_mission_count;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.MAVLink.Messages.ardupilotmega.msg_param_request_read;
import com.MAVLink.Messages.ardupilotmega.msg_param_set;
import com.MAVLink.Messages.ardupilotmega.msg_request_data_stream;
import com.MAVLink.Messages.ardupilotmega.msg_set_mode;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.activity.FlightCheckActivity;
import com.calmevel.android.swellpro.http.modle.entity.UserInfo2;
import com.calmevel.android.swellpro.http.util.ApiClient;
import com.calmevel.android.swellpro.main.base.UserPrefs;
import com.calmevel.android.swellpro.util.PrefsHelper;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import ntripcaster.NtripCaster;
import standin.maps.PlayServicesMap;
import standin.rtk.RtkReceiver;
import standin.server.ApiStandInServer;
import standin.usb.UsbFlightController;

/**
 * The README's start command: Robolectric (the host) boots BriteVelApp and the manifest's launcher
 * activity on a landscape phone, with the stand-in API server on this machine, the stand-in flight
 * controller on the USB port and the phone at a location; then makes the user's steps on the
 * screens the app opens, printing each screen it reaches (activity and visible texts) and writing a
 * PNG of it to target/start/. Options (system properties):
 * start.map (the map choice saved before the start), start.account (USER=PASSWORD, an account on
 * the server), start.signedIn (true: the account's user is signed in, the status chosen),
 * start.location (LAT,LON of the phone), start.params (NAME:VALUE,... the flight controller's
 * parameters), start.steps (comma-separated: ID clicks the view of that id (ID#N the N-th one,
 * as in a list's rows), long:ID long-presses
 * it, tap:ID@X Y taps it at that fraction of its size (centre by default), drag:ID@X1 Y1>X2 Y2 presses
 * it at one fraction, moves and lifts at the other, slide:ID drags a slide
 * bar to its end, scroll:ID swipes a list up, ID=TEXT types into it (ID=@code: the last captcha code the
 * server sent), back presses Back (a showing dialog's or popup's first), wait:N lets N seconds pass). While the
 * app's link is connected the flight controller sends its telemetry each second, the drone standing
 * at the phone until it takes off, and answers the parameter reads and writes and the commands. The RTK receiver is a
 * paired Bluetooth device (standin.rtk.RtkReceiver) at the phone's location, its fix quality and
 * satellites given by start.rtk (QUALITY,SATELLITES; default 4,18): the run prints what it gets and
 * answers. start.caster (MOUNT:USER:PASSWORD) is the stand-in NTRIP caster's mount point on
 * 127.0.0.1 (its free port printed), sending its RTCM bytes each second. The Google flight screens get
 * the stand-in for Google Play services' map (PlayServicesMap) once they are up; tap:googlemap@X Y taps it.
 * start.reports (MESSAGE.FIELD:VALUE,...) sets the flight controller's status reports, start.kbox
 * (SIM=DEADLINE) is the K-box's SIM id, registered at the server with that deadline, and
 * start.adb=true turns the phone's USB debugging (Settings ADB_ENABLED) on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class StartApp {

    private final BriteVelApp app = (BriteVelApp) RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final UsbFlightController drone = new UsbFlightController();
    private final ApiStandInServer server = new ApiStandInServer();
    private RtkReceiver receiver;
    private int heard;
    private int shown;
    private Activity lastShown;
    private volatile boolean done;
    private int seen;
    private int toastsShown;
    private final Map<Activity, PlayServicesMap> googleMaps = new HashMap<>();

    @Test
    public void start() throws Exception {
        // the app's clock moves only as the start lets time pass: left running, Robolectric's choreographer moves it a
        // frame ahead whenever a frame is asked for, and an animation that the PNGs draw (a dialog's spinner) chains
        // frames on through one idle, seconds at a time; paused, frames come as the clock passes them
        ShadowChoreographer.setPaused(true);
        String[] account = System.getProperty("start.account", "13800000001=secret1").split("=", 2);
        String[] location = System.getProperty("start.location", "22.54,113.94").split(",");
        double lat = Double.parseDouble(location[0]);
        double lon = Double.parseDouble(location[1]);
        server.start(0);
        server.addAccount(account[0], account[1]);
        System.setProperty(ApiClient.BASE_URL_SETTING, server.getBaseUrl());
        if (System.getProperty("start.map") != null) {
            PrefsHelper.saveMap(app, System.getProperty("start.map"));
        }
        if (Boolean.getBoolean("start.signedIn")) {
            UserPrefs.getInstance().saveUser(new Gson().fromJson(
                    "{\"userName\":\"" + account[0] + "\"}", UserInfo2.class));
        }
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(3);
        fix.setTime(System.currentTimeMillis());
        // The phone's location is given once here and never renewed. A device's GPS provider keeps
        // reporting fixes while it is listened to.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        for (String param : System.getProperty("start.params", "").split(",")) {
            if (param.contains(":")) {
                drone.params.put(param.split(":")[0], Float.parseFloat(param.split(":")[1]));
            }
        }
        String[] kbox = System.getProperty("start.kbox", "89860012345678901234=2030-12-31 23:59:59").split("=", 2);
        server.addKbox(kbox[0], kbox[1]);
        drone.report("kbox_status.sim_id:" + kbox[0]).report(System.getProperty("start.reports", ""));
        Settings.Secure.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, Boolean.getBoolean("start.adb") ? 1 : 0);
        drone.standAt(lat, lon).attach();
        String[] rtk = System.getProperty("start.rtk", "4,18").split(",");
        receiver = new RtkReceiver(lat, lon, Integer.parseInt(rtk[0]), Integer.parseInt(rtk[1])).pair();
        String[] mount = System.getProperty("start.caster", "RTCM3:rover:secret").split(":", 3);
        NtripCaster caster = new NtripCaster(mount[0], mount[1], mount[2], "RTCM3 corrections".getBytes("US-ASCII"), 1000).start();
        System.out.println("NTRIP caster: 127.0.0.1 port " + caster.getPort() + " mount " + mount[0]);
        // Back on a flight screen ends the app's process (System.exit), and this run with it
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (!done) {
                System.out.println("== the app has exited");
            }
        }));
        try {
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            open(launcher);
            String steps = System.getProperty("start.steps",
                    "tv_sign_in,mEtPhoneNo=" + account[0] + ",mEtPassword=" + account[1] + ",tv_sign_in");
            for (String step : steps.split(",")) {
                if (!step.isEmpty()) {
                    step(step.trim());
                }
            }
        } finally {
            done = true;
            receiver.switchOff();
            caster.close();
            server.stop();
            System.clearProperty(ApiClient.BASE_URL_SETTING);
        }
    }

    private void step(String step) throws Exception {
        System.out.println("-- " + step);
        if (screens.isEmpty()) {
            return;
        }
        Activity top = screens.peek().get();
        if (step.equals("back")) {
            // a showing dialog or focusable popup takes Back first, as on a phone
            Dialog dialog = ShadowDialog.getLatestDialog();
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            if (dialog != null && dialog.isShowing()) {
                press(dialog.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
            } else if (popup != null && popup.isShowing() && popup.isFocusable()) {
                press(popup.getContentView().getRootView(), KeyEvent.KEYCODE_BACK);
            } else {
                // Back reaches the activity's handler directly. On a phone, the key goes through
                // the window's key dispatch first.
                top.onBackPressed();
            }
        } else if (step.startsWith("wait:")) {
            settle(Integer.parseInt(step.substring(5)));
            return;
        } else if (step.startsWith("slide:")) {
            View bar = view(top, step.substring(6));
            int[] xs = {bar.getPaddingLeft(), bar.getWidth() / 2, bar.getWidth() - 1, bar.getWidth() - 1};
            int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
            for (int i = 0; i < xs.length; i++) {
                touch(bar, actions[i], xs[i], bar.getHeight() / 2f);
            }
        } else if (step.startsWith("scroll:")) {
            View list = view(top, step.substring(7));
            for (int i = 0; i <= 4; i++) {
                touch(list, i == 0 ? MotionEvent.ACTION_DOWN : i < 4 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
                        list.getWidth() / 2f, list.getHeight() * (0.9f - 0.2f * i));
            }
        } else if (step.startsWith("drag:")) {
            // a finger pressed at one fraction of the view, moved in steps and lifted at the other
            String[] at = step.substring(5).split("[@ >]");
            View view = view(top, at[0]);
            float x1 = Float.parseFloat(at[1]) * view.getWidth(), y1 = Float.parseFloat(at[2]) * view.getHeight();
            float x2 = Float.parseFloat(at[3]) * view.getWidth(), y2 = Float.parseFloat(at[4]) * view.getHeight();
            for (int i = 0; i <= 5; i++) {
                touch(view, i == 0 ? MotionEvent.ACTION_DOWN : i < 5 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
                        x1 + (x2 - x1) * Math.min(i, 4) / 4f, y1 + (y2 - y1) * Math.min(i, 4) / 4f);
            }
        } else if (step.startsWith("tap:")) {
            String[] at = (step.substring(4) + "@0.5 0.5").split("@");
            View view = view(top, at[0]);
            String[] xy = at[1].split(" ");
            float x = Float.parseFloat(xy[0]) * view.getWidth(), y = Float.parseFloat(xy[1]) * view.getHeight();
            touch(view, MotionEvent.ACTION_DOWN, x, y);
            touch(view, MotionEvent.ACTION_UP, x, y);
        } else if (step.startsWith("long:")) {
            // The long press is performed at once, with no touch down and no wait for the
            // long-press timeout, as a finger on a phone would need.
            view(top, step.substring(5)).performLongClick();
        } else if (step.contains("=")) {
            // The whole text is set in one change. A keyboard enters it key by key, so text
            // watchers see each character.
            String[] typed = step.split("=", 2);
            ((EditText) view(top, typed[0])).setText(typed[1].equals("@code") ? server.lastCaptcha() : typed[1]);
        } else {
            // a tap on a view that takes no clicks (a row's text) reaches the view that holds it
            View tapped = view(top, step);
            while (!tapped.isClickable() && tapped.getParent() instanceof View) {
                tapped = (View) tapped.getParent();
            }
            // The click is performed without touch events, so touch listeners and the pressed
            // state never see it, unlike a finger's tap.
            tapped.performClick();
        }
        settle(2);
    }

    /**
     * Each event's down time equals its own event time. On a phone, every event of a gesture
     * carries the time of its first touch. The clock only moves inside settle, so all events of a
     * drag, swipe or tap here also share one time.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void press(View view, int key) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    /** The view of that id (ID#N: the N-th of that id, as in a list's rows), a showing dialog's or popup's first. */
    private View view(Activity top, String idName) {
        String[] name = (idName + "#0").split("#");
        int id = app.getResources().getIdentifier(name[0], "id", app.getPackageName());
        List<View> found = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            find(dialog.getWindow().getDecorView(), id, found);
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            find(popup.getContentView(), id, found);
        }
        find(top.getWindow().getDecorView(), id, found);
        View view = found.size() > Integer.parseInt(name[1]) ? found.get(Integer.parseInt(name[1])) : null;
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + top.getClass().getSimpleName());
        }
        return view;
    }

    private static void find(View view, int id, List<View> found) {
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private void open(Intent intent) throws Exception {
        ActivityController<? extends Activity> below = screens.peek();
        if (below != null) {
            below.pause();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> opened = Robolectric.buildActivity(screen, intent).create();
        if (opened.get() instanceof FlightCheckActivity) {
            // Google Play services hands the screen its map (getMapAsync -> onMapReady) once its MapFragment's view is made
            googleMaps.put(opened.get(), PlayServicesMap.handTo(opened.get(), R.id.googlemap));
        }
        screens.push(opened.start().postCreate(null).resume().visible().topActivityResumed(true));
        // a dialog-themed screen (the slide screens) leaves the one below started, as Android does
        if (below != null && !screens.peek().get().getWindow().isFloating()) {
            below.stop();
        }
        settle(2);
    }

    /** Lets the app's clock run (real time too, for its network threads), following the screens it opens and closes. */
    private void settle(int seconds) throws Exception {
        for (int tenth = 0; tenth < seconds * 10; tenth++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            if (app.droneCommunicator.isConnected()) {
                if (tenth % 10 == 0) {
                    drone.telemetry();
                }
                answer();
            }
            receiver();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                if (lastShown != screens.peek().get()) {
                    show();
                }
                open(next);
                return;
            }
            if (screens.peek().get().isFinishing()) {
                Activity finished = null;
                boolean floating = false;
                while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
                    floating = screens.peek().get().getWindow().isFloating();
                    finished = screens.pop().pause().stop().destroy().get();
                }
                if (screens.isEmpty()) {
                    System.out.println("== the app has closed its last screen");
                    return;
                }
                if (shadowOf(finished).getResultIntent() != null) {
                    // the result of a screen opened for one goes back to its opener
                    shadowOf(screens.peek().get()).receiveResult(finished.getIntent(),
                            shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                }
                (floating ? screens.peek() : screens.peek().restart()).resume();
            }
        }
        show();
    }

    /** The flight controller answers what the app sent; the run prints what it got and the commands' answers. */
    private void answer() throws Exception {
        List<MAVLinkMessage> answers = drone.answer();
        List<MAVLinkMessage> got = drone.received();
        for (; seen < got.size(); seen++) {
            if (!(got.get(seen) instanceof msg_heartbeat || got.get(seen) instanceof msg_request_data_stream)) {
                System.out.println("flight controller got " + got.get(seen).getClass().getSimpleName()
                        + (got.get(seen) instanceof msg_command_long ? " " + (((msg_command_long) got.get(seen)).command & 0xFFFF) : "")
                        + (got.get(seen) instanceof msg_mission_item ? " " + ((msg_mission_item) got.get(seen)).seq : "")
                        + (got.get(seen) instanceof msg_mission_count ? " " + ((msg_mission_count) got.get(seen)).count : "")
                        + (got.get(seen) instanceof msg_param_request_read ? " " + new String(((msg_param_request_read) got.get(seen)).param_id).trim() : "")
                        + (got.get(seen) instanceof msg_set_mode ? " " + ((msg_set_mode) got.get(seen)).custom_mode : "")
                        + (got.get(seen) instanceof msg_param_set ? " " + new String(((msg_param_set) got.get(seen)).param_id).trim()
                                + "=" + ((msg_param_set) got.get(seen)).param_value : ""));
            }
        }
        for (MAVLinkMessage answer : answers) {
            if (answer instanceof msg_command_ack) {
                System.out.println("flight controller answered COMMAND_ACK " + (((msg_command_ack) answer).command & 0xFFFF)
                        + " result " + ((msg_command_ack) answer).result);
            }
        }
    }

    /** The RTK receiver: prints what it got and answered. */
    private void receiver() {
        List<String> exchanges = receiver.exchanges();
        for (; heard < exchanges.size(); heard++) {
            System.out.println("RTK receiver " + exchanges.get(heard));
        }
    }

    /** Prints the screen on top (its dialog too) and writes its PNG. */
    private void show() throws Exception {
        Activity top = screens.peek().get();
        lastShown = top;
        String name = String.format("%02d-%s", ++shown, top.getClass().getSimpleName());
        System.out.println("== " + name);
        View decor = top.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        texts(decor, texts);
        System.out.println(texts);
        View map = top.findViewById(app.getResources().getIdentifier("map", "id", app.getPackageName()));
        if (map instanceof MapView) {
            StringBuilder markers = new StringBuilder();
            for (Marker marker : ((MapView) map).getMap().getMapScreenMarkers()) {
                markers.append(String.format(Locale.US, " (%.6f, %.6f)", marker.getPosition().latitude, marker.getPosition().longitude));
            }
            System.out.println("map markers:" + markers);
            Map<String, Integer> colours = new TreeMap<>();
            for (Polyline line : ReflectionHelpers.<List<Polyline>>getField(((MapView) map).getMap(), "polylines")) {
                colours.merge(String.format("#%08X", line.getColor()), 1, Integer::sum);
            }
            System.out.println("map polylines (colour=count): " + colours);
        }
        if (googleMaps.containsKey(top)) {
            StringBuilder markers = new StringBuilder();
            for (LatLng marker : googleMaps.get(top).getMarkerPositions()) {
                markers.append(String.format(Locale.US, " (%.6f, %.6f)", marker.latitude, marker.longitude));
            }
            StringBuilder lines = new StringBuilder();
            for (List<LatLng> points : googleMaps.get(top).getPolylinePoints()) {
                lines.append(' ').append(points.size());
            }
            System.out.println("map markers:" + markers + "\nmap polylines (points):" + lines);
        }
        Bitmap png = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(png);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            StringBuilder dialogTexts = new StringBuilder();
            texts(dialogView, dialogTexts);
            System.out.println("dialog: " + dialogTexts);
            canvas.translate((png.getWidth() - dialogView.getWidth()) / 2f, (png.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // each toast shown since the last print, in order
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsShown)), "text"));
        }
        File file = new File("target/start", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void texts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = "[" + ((EditText) view).getHint() + "]";
            }
            if (text.length() > 0) {
                texts.append(texts.length() > 0 ? " | " : "").append(text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
